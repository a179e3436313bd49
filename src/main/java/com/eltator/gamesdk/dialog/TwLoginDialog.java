/*
 * Account and password login. A tap checks both fields, then posts a login request with type 1 and
 * the channel id from platId. On success the reply is stored as TwBaseInfo.gSessionObj, which
 * later requests read the user name from. Subclasses change only platId.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

/**
 * Account and password login on the platform. The save-password choice (savepsd) also turns
 * auto-login on for the next start.
 */
public class TwLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText eltator_et_account;
    private CustomEditText eltator_et_password;
    private CheckBox eltator_cb_savepsd;
    private Button eltator_btn_login;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    /** The channel id the login is made under. */
    protected String platId() {
        // Default channel id; TwLoginDialog_qudao returns TwBaseInfo.gChannelId instead.
        return "1";
    }

    @Override
    public void initView(View view) {
        eltator_et_account = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_account"));
        eltator_et_password = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_password"));
        eltator_cb_savepsd = (CheckBox) view.findViewById(TwUtils.addRInfo("id", "eltator_cb_savepsd"));
        eltator_btn_login = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_login"));
        eltator_btn_login.setOnClickListener(this);
        eltator_et_account.setText(TwUtils.getStringKeyForValue(mContext, "eltator_account"));
        // Defaults to checked when nothing is stored. The stored value must be a Boolean for the
        // cast.
        eltator_cb_savepsd.setChecked((Boolean) SPUtils.get(mContext, "savepsd", true));
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so a field of only spaces counts as empty, and the password is
        // sent without its outer spaces.
        final String account = eltator_et_account.getText().toString().trim();
        final String password = eltator_et_password.getText().toString().trim();
        // The fields are checked in order with one toast per tap, using the empty field's hint as
        // the message.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), eltator_et_account.getHint(), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), eltator_et_password.getHint(), Toast.LENGTH_SHORT).show();
        } else {
            // Read once at tap time, so toggling the box while the request runs does not change
            // what is saved.
            final boolean savepsd = eltator_cb_savepsd.isChecked();
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", "1")
                    .addParams("mtype", platId())
                    .isShowprogressDia(true, getActivity(), "登录中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            TwBaseInfo.gSessionObj = results;
                            // Both preferences take the same value, so unchecking save-password
                            // also turns auto-login off. On a failed login neither is written, and
                            // CallBackAdapter shows the message.
                            SPUtils.put(mContext, "savepsd", savepsd);
                            SPUtils.put(mContext, "isautologin", savepsd);
                            TwLoginControl.getInstance().startFloatViewService(getActivity(), account, password, savepsd, platId());
                        }
                    });
        }
    }
}
