/*
 * Account menu dialog: initView wires each entry to this fragment's onClick and hides the upgrade
 * entry unless TwBaseInfo.isHaveAccountUpgrade is set when the view is built. onClick tells the
 * entries apart by identity and shows the matching follow-up dialog, or for logout calls sdkLogout
 * and then the listener. Every click, the close button included, ends by dismissing this dialog.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 账号: change password, bind phone, real-name, the guest upgrade when there is one, and logout.
 * An entry's dialog replaces this one.
 */
public class TwAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private View eltator_iv_close_dia;
    private View eltator_tv_change_psd;
    private View eltator_tv_bind_phone;
    private View eltator_tv_authentication;
    private View eltator_tv_account_upgrade;
    private View eltator_btn_logout;
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = find(view, "eltator_iv_close_dia");
        eltator_tv_change_psd = find(view, "eltator_tv_change_psd");
        eltator_tv_bind_phone = find(view, "eltator_tv_bind_phone");
        eltator_tv_authentication = find(view, "eltator_tv_authentication");
        eltator_tv_account_upgrade = find(view, "eltator_tv_account_upgrade");
        eltator_tv_account_upgrade.setVisibility(TwBaseInfo.isHaveAccountUpgrade ? View.VISIBLE : View.GONE);
        eltator_btn_logout = find(view, "eltator_btn_logout");
    }

    /**
     * Each looked-up view, the close button too, gets this fragment as its click listener. The
     * layout must hold every id: a missing one gives null, and setOnClickListener then throws.
     */
    private View find(View view, String id) {
        View v = view.findViewById(TwUtils.addRInfo("id", id));
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        DialogFragment next = null;
        if (v == eltator_tv_change_psd) {
            next = new TwChangePsdDialog();
        } else if (v == eltator_tv_bind_phone) {
            next = new TwBindingPhoneDialog();
        } else if (v == eltator_tv_authentication) {
            next = new TwAuthenticationDialog();
        } else if (v == eltator_tv_account_upgrade) {
            next = new TwAccountUpgradeHintDialog();
        } else if (v == eltator_btn_logout) {
            TwConnectSDK.getInstance().sdkLogout(getActivity());
            if (logOutListern != null) {
                logOutListern.logOut();
            }
        }
        // The close button leaves next null, so it only reaches the dismiss below. A follow-up
        // dialog is tagged with its class's simple name.
        if (next != null) {
            next.show(getFragmentManager(), next.getClass().getSimpleName());
        }
        dismiss();
    }
}
