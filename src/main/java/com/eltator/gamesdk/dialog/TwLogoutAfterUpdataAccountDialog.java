/*
 * Forces a fresh login after an account change. The dialog cannot be cancelled, and its single
 * button logs out, calls the listener and closes.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * After the account changed: tells the player to log in again; its one button logs out.
 */
public class TwLogoutAfterUpdataAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private LogOutListern logOutListern;
    private String backLoginNotifyText;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_logout_after_update";
    }

    @Override
    public void initView(View view) {
        // Back and outside taps do nothing, so the button is the only way out. backLoginNotifyText
        // must be set before the view is built, as initView reads it here.
        setCancelable(false);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"))).setText(backLoginNotifyText);
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_back_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // sdkLogout runs before the listener, as in TwAccountDialog.
        TwConnectSDK.getInstance().sdkLogout(getActivity());
        if (logOutListern != null) {
            logOutListern.logOut();
        }
        dismiss();
    }
}
