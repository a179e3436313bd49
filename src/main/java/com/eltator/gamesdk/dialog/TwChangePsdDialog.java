/*
 * Shows a change-password form with old, new and confirm fields and submits the change to the
 * server. initView binds the views, restyles the header for most channels and attaches
 * ChineseCharFilterWatcher to the old-password field. onClick checks the three fields in order and
 * then posts a "password" request. On success it turns off auto-login, saves the new credentials
 * and opens TwLogoutAfterUpdataAccountDialog, whose logOut callback posts an AccountChangeEvent
 * and closes this dialog.
 */
package com.eltator.gamesdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import com.eltator.mobile.eventbus.event.EventBus;

public class TwChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Package-private rather than private so that ChineseCharFilterWatcher can rewrite this
     * field's text and cursor.
     */
    CustomEditText eltator_old_psd;
    private CustomEditText eltator_new_psd;
    private CustomEditText eltator_again_new_psd;
    private ImageView eltator_iv_close_dia;
    private Button eltator_btn_login_account;
    private TextView eltator_tv_top_title;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        eltator_old_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_old_psd"));
        eltator_new_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
        eltator_again_new_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        eltator_btn_login_account = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        eltator_btn_login_account.setOnClickListener(this);

        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channel ids "1" and "68" keep the layout's own header and button styling. Every other
        // channel gets a flat blue (0xff3389ec) title bar and submit button.
        if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68")) {

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            } else {
                eltator_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            // This solid colour replaces whatever background the branch above left, so the title
            // ends up blue on every API level.
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_login_account.setBackgroundColor(0xff3389ec);

        }

        initListern();
    }

    private void initListern() {
        // Only the old-password field is filtered; the new and confirm fields accept any
        // characters.
        eltator_old_psd.addTextChangedListener(new ChineseCharFilterWatcher(this));
    }

    @Override
    public void onClick(View v) {

        if (v == eltator_btn_login_account) {
            // Fields are checked top to bottom, and the first empty one stops the flow with that
            // field's hint shown as the toast text.
            if (TextUtils.isEmpty(eltator_old_psd.getText())) {
                Toast.makeText(getActivity(), eltator_old_psd.getHint(), Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(eltator_new_psd.getText())) {
                Toast.makeText(getActivity(), eltator_new_psd.getHint(), Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(eltator_again_new_psd.getText())) {
                Toast.makeText(getActivity(), eltator_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();

            } else {
                // Values are trimmed before they are compared and sent, so "abc " and "abc" count
                // as matching and the server receives "abc".
                String oldpwd = eltator_old_psd.getText().toString().trim();
                String newpwd = eltator_new_psd.getText().toString().trim();
                String confirmpwd = eltator_again_new_psd.getText().toString().trim();
                if (!newpwd.equals(confirmpwd)) {
                    Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                } else if (!Util.isFastDoubleClick(300)) {
                    // Posts action "password" with the session user name, the old and new
                    // passwords, and the SDK user token as phpsessid, showing a progress dialog
                    // while it runs.
                    TwHttpUtils.getInstance().postBASE_URL().addDo("password")
                            .isShowprogressDia(true, getActivity(), "密码修改中...")
                            .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                            .addParams("pwd", oldpwd)
                            .addParams("newpwd", newpwd)
                            .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                            .build()
                            .execute(new Callback<BaseData>(BaseData.class) {
                                @Override
                                protected void onNext(BaseData t) {
                                    Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
                                    // Auto-login is switched off and the stored login info gets
                                    // the new password, so a later login does not reuse the old
                                    // one.
                                    SPUtils.put(mContext, "isautologin", false);
                                    LoginInfoUtils.addLoginInfoToSDCard(mContext, TwBaseInfo.gSessionObj.getUname(), newpwd, true);
                                    initLoginOut();
                                }

                                @Override
                                protected void onError(int ret, String msg) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

        } else if (eltator_iv_close_dia == v) {
            dismiss();
        }

    }

    /**
     * Opens a follow-up dialog that tells the user to log in again. This dialog stays open until
     * that dialog calls logOut.
     */
    private void initLoginOut() {
        TwLogoutAfterUpdataAccountDialog twLogoutAfterUpdataAccountDialog = new TwLogoutAfterUpdataAccountDialog();
        twLogoutAfterUpdataAccountDialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {
                // Announces the account change for the current user name before this dialog is
                // dismissed.
                EventBus.getDefault().post(new AccountChangeEvent(TwBaseInfo.gSessionObj.getUname()));
                dismiss();
            }
        });
        twLogoutAfterUpdataAccountDialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        twLogoutAfterUpdataAccountDialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
