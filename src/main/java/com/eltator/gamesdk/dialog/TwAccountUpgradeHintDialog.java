/*
 * Shows a prompt that back press or an outside touch cannot close: the upgrade button opens
 * TwBindingPhoneDialog and closes this prompt, and the close icon only closes it. The layout and
 * each view are found by resource name through TwUtils.addRInfo, so these names must match the
 * layout file.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * @Description 名称：游客升级提示框
 */
public class TwAccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView eltator_tv_top_title;
    private Button eltator_btn_upgrade_account;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_hint;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        eltator_btn_upgrade_account = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_upgrade_account"));
        eltator_btn_upgrade_account.setOnClickListener(this);
        // For any channel id other than "1" or "68", the title's background drawable is dropped,
        // and the title and button get the flat color 0xff3389ec (opaque ARGB).
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")){
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_upgrade_account.setBackgroundColor(0xff3389ec);
        }
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_hint = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"));
        // Without this, a back press or outside touch could close the prompt, so only the two
        // click handlers dismiss it.
        setCancelable(false);
    }
    
    @Override
    public void onClick(View v) {
        if(v == eltator_btn_upgrade_account){
            TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
            twBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
            dismiss();
        }else if(v == eltator_iv_close_dia){
            dismiss();
        }
    }
}
