/*
 * Runs the login flows on one shared instance. The three entry points (login, twTencentLogin,
 * qudao_login) first clear the floating views. Each then either starts an automatic login from
 * stored credentials behind a non-cancelable loading dialog, or shows a login dialog. A successful
 * login request stores its LoginReturn in TwBaseInfo.gSessionObj. startFloatViewService then reads
 * that session, optionally saves the credentials, starts the float view and reports a JSON payload
 * through TWSDK.onLoginResult. The session must therefore be set before startFloatViewService
 * runs. The dialog field and the agent, site and device ids are shared across calls.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwLoginDialog;
import com.eltator.gamesdk.dialog.TwLoginDialog_qudao;
import com.eltator.gamesdk.dialog.TwLoginDialog_tencent;
import com.eltator.gamesdk.dialog.TwRegisterQuickDialog;
import com.eltator.gamesdk.dialog.TwSwiAccountLoadingDialog;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import org.json.JSONObject;

public class TwLoginControl {

    private static final String TAG = "TwLoginControl";
    private static TwLoginControl mLoginControl = null;
    private static SystemService mSystemService;
    private Fragment prev;
    /**
     * Created by whichever entry point first needs a dialog, then reused by all three, so its
     * concrete type depends on which entry point ran first.
     */
    private DialogFragment loginDialog;
    private boolean isautologin;
    /**
     * A static Handler that is only stored and returned here.
     */
    private static Handler mHandler;

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        TwLoginControl.mHandler = mHandler;
    }

    /**
     * The constructor is private, so the instance must come from getInstance; each construction
     * also replaces the static mSystemService.
     */
    private TwLoginControl() {

        mSystemService = new SystemService();
    }

    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }
        return mLoginControl;
    }

    private String mAgentId, mSiteId;
    private String mDeviceId;
    private boolean issavePsd = true;

    /**
     * Precondition: TwBaseInfo.gSessionObj is non-null, because its name and session id are read
     * below. platID must also be non-null whenever both credentials are non-empty, since equals is
     * called on it.
     */
    public void startFloatViewService(Activity activity, String account, String password, boolean issave, String platID) {

        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        Log.i("eltator", "mAgentId = " + mAgentId);
        Log.i("eltator", "mSiteId = " + mSiteId);
        mDeviceId = Util.getDeviceParams(activity);
        // Closes the loading dialog and any login dialog before the float view appears.
        TwLoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            Log.e("eltator", "no save ac");
            // Credentials are written to the SD card only for platID "1" or "68"; issave is passed
            // along to that call.
            if (platID.equals("1") || platID.equals("68")) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, issave);
            }
        }
        TwFloatView.getInstance().startFloatView(activity);

        LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "eltator_dialog_swiaccountloading"), null);
        // The payload pairs the session from the login reply with the ids read just above, so it
        // needs both a fresh session and those ids.
        String result = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId);
        TWSDK.getInstance().onLoginResult(result, platID);
        // The authentication notice check runs only after TWSDK has received the login result.
        TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(activity);
    }

    /**
     * Fills the agent, site and device ids that the phone and SMS logins send.
     */
    public void init(Context context) {
        mAgentId = CommonFunctionUtils.getAgentId(context);
        mSiteId = CommonFunctionUtils.getSiteId(context);
        mDeviceId = Util.getDeviceParams(context);
    }


    /**
     * Builds a flat JSON string such as
     * {"openid":"u","sessionid":"s","uuid":"d","agent_id":"a","site_id":"b","platflag":"1"}. On
     * Android, put with a null value drops that key instead of failing.
     */
    private String getEltatorLoginParam(String userName, String sessionId, String deviceid, String agentId, String siteId) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", userName);
            ext.put("sessionid", sessionId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", agentId);
            ext.put("site_id", siteId);
            ext.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();

    }


    public void startAutoLogin(final Context context, final String account, final String password, final boolean isdirect, final String platID) {
        try {
            // A password of exactly 32 characters is sent with type 2, and any other length with
            // type 1; for example, "abc123" gives 1. A null password throws here, and the catch
            // below only prints it.
            int type = password.length() == 32 ? 2 : 1;
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            // The session is stored first so that startFloatViewService can read
                            // it.
                            TwBaseInfo.gSessionObj = results;
                            if (isdirect) {
                                //快速注册弹窗
                                TwRegisterQuickDialog.startDialog((Activity) TwBaseInfo.gContext,account,password);
                                // The "savepsd" preference decides whether the credentials are
                                // saved; it defaults to true when unset.
                                startFloatViewService((Activity) TwBaseInfo.gContext, account, password, (Boolean) SPUtils.get(TwBaseInfo.gContext, "savepsd", true), platID);
                            }
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // On failure, the loading dialog is closed and the server message is
                            // shown; gSessionObj is left as it was.
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(TwBaseInfo.gContext, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(final Activity activity, final String platID) {
        TwFloatView.getInstance().onDestroyFloatView();
        TwDeeplinkFloat.getInstance().hideLinkFloat();

        // Auto-login needs the "isautologin" flag, a stored account and password, and an SD-card
        // record for that account. The other two entry points skip the SD-card check.
        if ((Boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))
                && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password")) && LoginInfoUtils.isHaveAccountFormSDCard(TwUtils.getStringKeyForValue(activity, "eltator_account"))) {

            initAutoLogin(activity, platID);

        } else {
            FragmentManager ft = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new TwLoginDialog();
            }
            // If the reused dialog is already attached, it is shown again; otherwise it is added
            // under the tag "logindialog".
            if (loginDialog.isAdded() || loginDialog.isVisible() || loginDialog.isRemoving()) {
                ft.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            } else {
                ft.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }
    }
    public void twTencentLogin(final Activity activity, final String platID) {
        TwFloatView.getInstance().onDestroyFloatView();
        TwDeeplinkFloat.getInstance().hideLinkFloat();

        if ((Boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))
                && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {

            initAutoLogin(activity, platID);

        } else {
            FragmentManager ft = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new TwLoginDialog_tencent();
            }
            if (loginDialog.isAdded() || loginDialog.isVisible() || loginDialog.isRemoving()) {
                ft.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            } else {
                ft.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }
    }


    public void qudao_login(final Activity activity, final String platID) {
        TwFloatView.getInstance().onDestroyFloatView();
        TwDeeplinkFloat.getInstance().hideLinkFloat();
        Log.i("eltator",SPUtils.get(activity, "isautologin", false)+"----"+TwUtils.getStringKeyForValue(activity, "eltator_account"));
        if ((Boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))
                && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {

            initAutoLogin(activity, platID);

        } else {
            FragmentManager ft = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new TwLoginDialog_qudao();
            }
            // Only this entry point catches fragment transaction errors, and it just prints them.
            try {
                if (loginDialog.isAdded() || loginDialog.isVisible() || loginDialog.isRemoving()) {
                    ft.beginTransaction().show(loginDialog).commitAllowingStateLoss();
                } else {
                    ft.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The loading dialog shows the stored account name. Its callback then either logs in with the
     * stored credentials or falls back to manual login.
     */
    private void initAutoLogin(final Activity activity, final String platID) {
        TwSwiAccountLoadingDialog twSwiAccountLoadingDialog = new TwSwiAccountLoadingDialog();
        Bundle arguments = new Bundle();
        arguments.putString("name", TwUtils.getStringKeyForValue(activity, "eltator_account"));
        twSwiAccountLoadingDialog.setArguments(arguments);
        twSwiAccountLoadingDialog.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {

                final String uname = TwUtils.getStringKeyForValue(activity, "eltator_account");
                final String psd = TwUtils.getStringKeyForValue(activity, "eltator_password");
                // Uses the same 32-character rule as startAutoLogin. Saving is always requested on
                // success, but startFloatViewService saves only for platID "1" or "68".
                int type = psd.length() == 32 ? 2 : 1;
                TwHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn results) {
                                TwBaseInfo.gSessionObj = results;
                                getInstance().startFloatViewService(activity, uname, psd, true, platID);
                            }

                            @Override
                            protected void onError(int ret, String msg) {
                                TwLoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, msg);
                            }
                        });
            }

            @Override
            public void swiAccount() {
                TwFloatView.getInstance().onDestroyFloatView();
                // Turning the flag off makes the entry point called below skip auto-login and show
                // a dialog, instead of coming straight back here.
                SPUtils.put(activity, "isautologin", false);
                // If gChannelId is "67" or isEltator() is false, qudao_login runs. Otherwise the
                // ELTATOR_ISTENCENT meta-data chooses between twTencentLogin and login.
                if (!TwBaseInfo.gChannelId.equals("67") && TwConnectSDK.getInstance().isEltator()) {
                if (TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_ISTENCENT")) {
                    twTencentLogin(activity, platID);
                } else {
                    login(activity, platID);
                }
                } else {
                    //原有渠道模式登录
                    qudao_login(activity, platID);
                }
            }
        });
        // Back presses and outside taps cannot close the dialog, so only the two callbacks move
        // the flow forward.
        twSwiAccountLoadingDialog.setCancelable(false);
        twSwiAccountLoadingDialog.show(activity.getFragmentManager(), "twSwiAccountLoadingDialog");
    }


}
