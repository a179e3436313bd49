/*
 * Shows an update prompt whose text, kind and target come from fragment arguments keyed by the
 * constants below. Confirm opens DOWNLOADPATH in a browser when DOWNLOADTYPE is "1", or hands it
 * to TwDownLoadService otherwise, and then closes; cancel and close just close. Back and outside
 * touches cannot cancel the dialog, and UPDATETYPE "3" also hides cancel and close, which leaves
 * confirm as the only way out.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.Service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;

public class VersionUpdateDialog extends BaseDialogFragment {
    private TextView eltator_tv_version_upgrade;
    /**
     * The caller must put UpdateTip, UpdateType, downloadType and downloadPath in the arguments,
     * because their values are read directly and compared with equals.
     */
    public  final static String UPDATETYPE="UpdateType";
    public  final static String DOWNLOADPATH="downloadPath";
    public  final static String UPDATETIP="UpdateTip";
    public  final static String VERSIONNAME="versionName";
    public  static String DOWNLOADTYPE="downloadType";
    private TextView eltator_tv_confirm;
    private TextView eltator_tv_cancel;
    private ImageView eltator_iv_close_dia;
    @Override
    public String getLayoutId() {
        return "tw_view_versionundate";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        eltator_tv_version_upgrade = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        eltator_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        eltator_tv_confirm = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any downloadType other than "1" starts the in-app download.
                if(getArguments().getString(DOWNLOADTYPE).equals("1")){
                    openBrowser();
                }else {
                    startDownLoad();
                }
                // dismissAllowingStateLoss lets the dialog close even after the activity's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        eltator_tv_cancel = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_cancel"));
        eltator_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Type "3" removes both close routes, so together with setCancelable(false) the update can
        // only be confirmed.
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            eltator_iv_close_dia.setVisibility(View.GONE);
            eltator_tv_cancel.setVisibility(View.GONE);
        }
    }

    private void openBrowser() {
        try{
            Intent intent = new Intent();
            // ACTION_VIEW lets the system pick an app for the URL; failures, such as no app being
            // able to handle it, are printed and ignored.
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getArguments().getString(DOWNLOADPATH));
            intent.setData(content_url);
            getActivity().startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void startDownLoad() {
        Intent intent = new Intent(mContext, TwDownLoadService.class);
        // The service receives the download path and the update type as extras.
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }

}
