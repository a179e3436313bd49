/*
 * Acts as a single entry point between the game and the lower TWSDK and Eltator components,
 * routing init, login, pay, logout, exit and Activity lifecycle calls. initSDK reads manifest
 * metadata, configures TwControlCenter, stores the game's TwSDKCallBack and installs mSDKListener
 * on TWSDK, then asks the server for the login platform flag. sdkLogin, sdkPay, sdkExit and
 * sdkLogout branch on isEltator() (channel id 1, 67 or 68) and on that flag. Results raised
 * through TWSDK.onResult come back into mSDKListener, which turns them into calls on the game's
 * callback. Payment runs in two steps: OrderTask creates an order off the main thread, then doPay
 * asks the server for the pay platform before starting the matching pay flow.
 */
package com.eltator.game.sdk.connect;

import static com.eltator.game.sdk.TWCode.CODE_EXIT_SUCCESS;
import static com.eltator.game.sdk.TWCode.CODE_INIT_FAIL;
import static com.eltator.game.sdk.TWCode.CODE_INIT_SUCCESS;
import static com.eltator.game.sdk.TWCode.CODE_LOGOUT_SUCCESS;
import static com.eltator.game.sdk.TWCode.CODE_LOGOUT_SUCCESS_FOR_SPECIL_CODE;
import static com.eltator.game.sdk.TWCode.CODE_PAY_CANCEL;
import static com.eltator.game.sdk.TWCode.CODE_PAY_FAIL;
import static com.eltator.game.sdk.TWCode.CODE_PAY_SUCCESS;
import static com.eltator.game.sdk.TWCode.CODE_PRIVILEGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.order.TWOrder;
import com.eltator.game.sdk.order.TWOrderUtils;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwNoticeBeforeLoginDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.floatView.TwFloatViewOntouch;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.ChackAccountUpgradeBean;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.eltator.gamesdk.net.model.WxPlatform;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.PayResultEvent;
import com.eltator.mobile.eventbus.event.EventBus;
import com.eltator.twsdk.ZFTSdk;

/**
 * One shared instance, created lazily by getInstance. All flags below live on that instance, while
 * the game callback is held in a static field.
 */
public class TwConnectSDK {

    private static TwConnectSDK mInstance;
    private final String TAG = getClass().toString();
    /**
     * Set only by initSDK. Every listener branch calls it without a null check, so initSDK must
     * run before TWSDK delivers any result.
     */
    private static TwSDKCallBack mSDKCallBack;// 回调
    /**
     * doPay compares this against params.getPrice(). A price of 10001 is rejected with a toast,
     * while 10000 goes on to payment.
     */
    private final int mMaxPrice = 10000;
    private final String THIRDPLATFORM = "0";//0代表第三方平台登录，1代表淘玩平台登录
    private final String TWPLATFORM = "1";//0代表第三方平台登录，1代表淘玩平台登录
    /**
     * Starts as THIRDPLATFORM until getLoginType succeeds and replaces it with the server's value.
     * sdkLogin and doPay compare it with TWPLATFORM, and sdkExit and sdkLogout compare it with
     * THIRDPLATFORM.
     */
    private String mLoginPlatformFlag = THIRDPLATFORM;
    /**
     * Allows only one order request at a time. sdkPay sets it when it starts an OrderTask, and
     * onPostExecute clears it whether or not an order came back.
     */
    private boolean isGetOreder = false;
    /**
     * True only after getLoginType's request has succeeded. While it is false, sdkLogin does not
     * log in and instead refetches the type.
     */
    private boolean isGetLoginType = false;
    /**
     * Set by sdkLogin when the login type is still unknown. getLoginType's success callback then
     * runs sdkLogin once and clears it.
     */
    private boolean isLoginAfter = false;//获取登录方式后是否需要继续登录
    /**
     * Last params passed to sdkPay. OrderTask reads this field rather than its execute argument,
     * and getPayParams exposes it.
     */
    private TWPayParams mPayParams;


    /**
     * Receiver for real-name results. setAuthenticationSucc does nothing while it is null.
     */
    private AuthenticationCallBack authenticationCallBack;


    //获取支付传参信息
    public TWPayParams getPayParams(){
        return mPayParams;
    }

    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    /**
     * Receives every result TWSDK reports and maps each code to one TwSDKCallBack method. Codes
     * that no case matches are ignored.
     */
    private TWSDKListener mSDKListener = new TWSDKListener() {
        @Override
        public void onResult(int code, String message) {
            Log.i("eltator", "code : " + code + ",message : " + message);

            // For Eltator channels, a pay code that arrives while Constants.ISPAYCALLBACK is
            // already true is dropped here. Non-Eltator channels are never filtered.
            if (isEltatorPayCallBack(code)) {
                Log.e("eltator", "pay not callback,return");
                return;
            }
            switch (code) {
                case CODE_INIT_SUCCESS:
                case CODE_INIT_FAIL: {
                    mSDKCallBack.onInitResult(code);
                    break;
                }
                // Auto-login is turned off, the float view is removed and the user fields are
                // cleared before the game is told, so the game's handler already sees an empty
                // user.
                case CODE_LOGOUT_SUCCESS: {
                    if (TwBaseInfo.gContext != null)
                        SPUtils.put(TwBaseInfo.gContext, "isautologin", false);
                    TwFloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                }
                case CODE_PAY_SUCCESS://支付成功
                case CODE_PAY_FAIL://支付失败
                case CODE_PAY_CANCEL: {//支付取消
                    // Setting this flag makes isEltatorPayCallBack swallow later pay codes on
                    // Eltator channels while it stays true.
                    Constants.ISPAYCALLBACK=true;
                    mSDKCallBack.onPayResult(code);
                    break;
                }
                case CODE_PRIVILEGE:{
                    // The privilege message is passed on together with the current channel id.
                    mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId,message));
                    break;
                }
                case CODE_EXIT_SUCCESS: {
                    // If the game's exit handler throws, the exception is logged and the exit
                    // report is skipped, rather than the exception reaching TWSDK.
                    try {
                        mSDKCallBack.onExitResult(true);
                        LogReportUtils.getDefault().onExitResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("eltator", "退出异常");
                    }
                    break;
                }
                // This logout code is forwarded as is, without clearing the user or the float
                // view.
                case CODE_LOGOUT_SUCCESS_FOR_SPECIL_CODE:
                    mSDKCallBack.onLogoutResult(code);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAuthResult(TwUser authResult) {
            // On failure only an error is sent to the server, so the game gets no login callback.
            // On success, Eltator channels also start the account-upgrade check.
            if (authResult.isSuc()) {
                mSDKCallBack.onLoginResult(authResult);
                if(isEltator()){
                    chackAccountUpgrade();
                }
            } else {
                SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final TWUToken authResult) get Token fail !");
            }
        }
    };

    /**
     * 检测是否有账号升级
     */
    protected void chackAccountUpgrade() {
        // Sends type=1 with the current token and user id, so it needs a logged-in user. On
        // success the returned state is stored in TwBaseInfo.isHaveAccountUpgrade. Errors are
        // ignored and leave that value unchanged.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("accountUp")
                .addParams("type", "1")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TWSDK.getInstance().getUser().getUserID() + "")
                .build().execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
            @Override
            protected void onError(int ret, String msg) {

            }

            @Override
            protected void onNext(ChackAccountUpgradeBean t) {
                TwBaseInfo.isHaveAccountUpgrade = t.getState();// 判断是否有账号升级
            }
        });
    }

    /**
     * True only when all three hold: an Eltator channel, one of the three pay codes, and
     * ISPAYCALLBACK set. For example, channel "68" with CODE_PAY_FAIL while the flag is true gives
     * true, and the result is dropped.
     */
    private boolean isEltatorPayCallBack(int code) {
        return isEltator() && (code == CODE_PAY_SUCCESS || code == CODE_PAY_CANCEL || code == CODE_PAY_FAIL)&&Constants.ISPAYCALLBACK;
    }

    /**
     * 初始化方法
     *
     * @param activity
     * @param savedInstanceState
     * @param listener
     */
    public void initSDK(final Activity activity, Bundle savedInstanceState, final TwSDKCallBack listener) {


        int appid = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID");
        String appkey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");

        // If the game id reads as 0 or the app key is empty, a dialog that cannot be cancelled is
        // shown, and its only button finishes the activity. The initialization below still runs
        // either way.
        if (appid == 0 || TextUtils.isEmpty(appkey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");

            builder.setMessage("appid : " + appid + "\n" + "appkey : " + appkey
            );
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    activity.finish();

                }
            });
            builder.show();
        } else {
            Log.i("eltator", "appid : " + appid);


        }
        TwLogUtils.init(activity.getApplication());
        setAppInfo(activity);
        // The callback is stored and the listener installed before TWSDK.init, so init results
        // produced by that call already have a target.
        mSDKCallBack = listener;
        TWSDK.getInstance().setSDKListener(mSDKListener);

        // Non-Eltator channels start TWSDK directly and get their init result from it. Eltator
        // channels only create ZFTSdk when ELTATOR_CHANNELID metadata exists; their init success
        // is raised later by getLoginType.
        if (!isEltator()) {
            Log.e("eltator", "init thrid");
            TWSDK.getInstance().init(activity);
        }else {//淘玩平台
            if(FromMateDataUtils.getObjectFromMateData(activity, "ELTATOR_CHANNELID")!=null){
                Log.i("eltator","init zftsdk");
                ZFTSdk.create(activity);
            }else {
                Log.i("eltator","ELTATOR_CHANNELID is null");
            }
        }
        // This starts a network request, and the result arrives asynchronously. A login attempt
        // made before it succeeds is deferred through isLoginAfter.
        getLoginType(activity);
        LogReportUtils.getDefault().initLogReport(activity, savedInstanceState);
        VersionUpdateManager.getDefault().checkVersion(activity);//检查版本信息
    }


    /**
     * 获取并显示登录前公告
     */
    private void startAnnouncementDia() {

        // Asks for the pre-login notice for this device. A show value of 1 opens the dialog with
        // the returned URL; any other value, or an error, is only logged. TwBaseInfo.gContext must
        // be an Activity for the cast to work.
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("news")
                .addParams("device_id", Util.getDeviceParams(TWSDK.getInstance().getContext()))
                .build().execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
            @Override
            protected void onNext(ShowPopImgData results) {
                Log.e("eltator", "公告结果已获取");
                if (results.getShow() == 1) {
                    TwNoticeBeforeLoginDialog twNoticeDialog = new TwNoticeBeforeLoginDialog();
                    twNoticeDialog.show(((Activity)TwBaseInfo.gContext).getFragmentManager(), results.getUrl());
                }else {
                    Log.e("eltator","no news");
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                Log.e("eltator","no news");
            }
        });

    }

    private void setAppInfo(Activity activity) {
        TwAppInfo appInfo = new TwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID") + "");
        appInfo.setAppKey(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY"));
        // A channel id that reads as 0 falls back to "67". For example, ELTATOR_CHANNELID=5 gives
        // "5", and an unset value read as 0 gives "67".
        appInfo.setChannelId((TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID") == 0 ? 67 : TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID")) + "");
        appInfo.setQqAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_QQAPPID"));
        appInfo.setWxAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WXAPPID"));
        // Control center setup runs before activation, so activateGame runs after the app info has
        // been handed over.
        TwControlCenter.getInstance().inital(appInfo);

        //激活数据
        EltatorManage.getInstance().activateGame(activity);


    }


    /**
     * 判断当前行为以何种方式登录
     *
     * @param activity
     */
    private void getLoginType(final Activity activity) {
        // Asks the server which login platform this channel uses. On success it shows the notice,
        // marks the type as known and stores the flag.
        TwHttpUtils.getInstance().post()
                .url("http://api.sdk.example/state.php")
                .addDo("login")
                .addParams("json", "1")
                .addParams("platform", TwBaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
            @Override
            protected void onNext(WxPlatform result) {
                startAnnouncementDia();
                isGetLoginType = true;
                mLoginPlatformFlag = result.getPlatform();
                Log.i("eltator", "mLoginPlatformFlag is " + mLoginPlatformFlag);
                // Init success is raised here only for flag "1" or an Eltator channel. A
                // non-Eltator channel with flag "0" relies on TWSDK.init for its init result.
                if (mLoginPlatformFlag.equals(TWPLATFORM) || isEltator()) {
                    TWSDK.getInstance().onResult(CODE_INIT_SUCCESS, "init success");
                    Log.i("eltator", "mLoginPlatformFlag is TW_PLATFORM");
                }
                // Picks up a login that sdkLogin deferred while the type was unknown. The flag is
                // cleared after that call, so the pending login runs once.
                if (isLoginAfter) {
                    sdkLogin(activity);
                    isLoginAfter = false;

                }


            }

            @Override
            protected void onError(int ret, String msg) {
                // Stays false so that the next sdkLogin call fetches the type again.
                isGetLoginType = false;
                ToastUtils.toastShow(activity, msg);
            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void sdkLogin(Activity activity) {
        // A call made before the type is known only queues a retry and skips the fast-click check.
        // The actual login happens in getLoginType's success callback.
        if (!isGetLoginType) {
            SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail");
            isLoginAfter = true;
            getLoginType(activity);
            return;
        }
        // Calls closer together than isFastClick(300) allows are ignored without feedback.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("eltator", "多次点击，返回...................");
            return;
        }


        // && binds tighter than ||, so this means channel "67", or a non-Eltator channel with flag
        // "1". For example, channel "5" with flag "1" uses qudaoLogin, channel "5" with flag "0"
        // uses EltatorUser.login, and channel "1" goes to eltatorLogin or twTencentLogin.
        if (TwBaseInfo.gChannelId.equals("67") || !isEltator() && mLoginPlatformFlag.equals(TWPLATFORM)) {//渠道登录方式
            qudaoLogin(activity);
        } else {
            if (isEltator()) {
                Log.i("eltator", "is tencent : " + TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_ISTENCENT"));
                // The ELTATOR_ISTENCENT metadata flag chooses between two TwLoginControl entry
                // points. Both are passed channel id "1".
                if (TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_ISTENCENT")) {//是否走腾讯自己的登录方式
                    twTencentLogin(activity, "1");
                } else {
                    eltatorLogin(activity, "1");
                }
            } else {
                EltatorUser.getInstance().login();
            }
        }
    }

    /**
     * 淘玩账号登录方式
     *
     * @param activity
     * @param channelId
     */
    private void eltatorLogin(Activity activity, String channelId) {
        TwLoginControl.getInstance().login(activity, channelId);

    }

    //腾讯自己的登录平台
    private void twTencentLogin(Activity activity, String channelId) {
        TwLoginControl.getInstance().twTencentLogin(activity, channelId);
    }

    /**
     * 渠道登录
     *
     * @param activity
     */
    private void qudaoLogin(Activity activity) {
        TwLoginControl.getInstance().qudao_login(activity, TwBaseInfo.gChannelId);
    }

    /**
     * sdk支付方法
     *
     * @param activity
     * @param params   支付接口所需参数
     */
    public void sdkPay(Activity activity, TWPayParams params) {
        // First repeated taps are dropped, then a second order is refused while one is still in
        // flight.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("eltator", "多次点击，返回...................");
            return;
        }
        if (isGetOreder == false) {
            isGetOreder = true;
            mPayParams = params;
            OrderTask orderTask = new OrderTask(activity);
            // OrderTask shows a loading dialog, creates the order in the background, then hands
            // the result to onGetOrder.
            orderTask.execute(params);//支付前先下单
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }

    }

    public void extraChanged(int requestCode, String result, Bundle data) {
        TWSDK.getInstance().extraChanged(requestCode, result, data);
    }


    /**
     * 实名制回调
     *
     * @param authenticationCallBack
     */
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    /**
     * 完成实名制认证
     *
     * @param code
     * @param msg
     */
    public void setAuthenticationSucc(int code, String msg) {
        if (authenticationCallBack != null)
            authenticationCallBack.realNameAuthenticatSucc(code, msg);
    }


    /**
     * A null order is ignored here; OrderTask reports that case itself. The order id and extension
     * are written into params before payment starts.
     */
    public void onGetOrder(final Activity activity, final TWPayParams params, TWOrder order) {
        if (order != null) {
            params.setOrderID(order.getOrder());
            params.setExtension(order.getExtension());
            // runOnUiThread makes doPay run on the main thread. When called from onPostExecute,
            // which is already on that thread, it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(activity, params);
                }
            });
        }
    }

    /**
     * Asks the server for the pay platform using the logged-in username, so a user must be set.
     */
    private void doPay(final Activity activity, final TWPayParams params) {
        TwLoadingDialog.showDialogForLoading(activity, "下单成功，正在启动支付", true);


        TwHttpUtils.getInstance().post()
                .url("http://api.sdk.example/state.php")
                .addDo("pay")
                .addParams("json", "1")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .addParams("platform", TwBaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {//获取支付方式

            @Override
            protected void onNext(WxPlatform result) {
                TwLoadingDialog.cancelDialogForLoading();
                Log.i("eltator", "result: " + result.getPlatform());
                // The price limit is checked only after the order already exists. A rejected price
                // gets a toast and no payment.
                if (params.getPrice() > mMaxPrice) {
                    ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
                } else {
                    // Eltator channels, or flag "1", use the built-in pay screens. Otherwise the
                    // EltatorPay plugin receives params, which now carry the order id.
                    if (isEltator() || result.getPlatform().equals(TWPLATFORM)) {
                        eltatorPay(activity, result);
                    } else {
                        EltatorPay.getInstance().pay(params);
                    }
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                TwLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(activity, msg);
            }

            // Only sends the error details to the log report. It does not close the dialog or show
            // a toast itself.
            @Override
            public void onErrorData(int ret, String msg, String url, String mParameters) {
                LogReportUtils.getDefault().doPayErrorReport(msg, url, mParameters);
            }
        });
    }

    private void eltatorPay(Activity activity, WxPlatform result) {
        // 实名认证提示框
        if (!TwAuthenticationNoticeDialog.checkAuthenticationBeforePay(activity)) {
            if (result.getPlatform().equals(TWPLATFORM)) {
                TwControlCenter.getInstance().newPay(activity);
            } else {
                TwControlCenter.getInstance().pay(activity);
            }
        }
    }


    /**
     * 游戏厅
     */
    public void startGameCenter() {
        Log.i("eltator", "startGameCenter");
        // Does nothing on Eltator channels.
        if (!isEltator()) {
            EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId);
        }
    }

    /**
     * 退出游戏
     */
    public void sdkExit(Activity activity) {
        Log.i("eltator", "exit");
        // This reads as (Eltator and not supporting exit) or flag not "0". isSupportExit is always
        // false for Eltator channels, so they always report exit directly. A non-Eltator channel
        // with flag "0" delegates to EltatorUser.exit.
        if (isEltator() && !isSupportExit() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            Log.i("eltator", "onResultExit");
            TWSDK.getInstance().onResult(CODE_EXIT_SUCCESS, "exit success");
        } else {
            Log.i("eltator", "isSupportExit");
            EltatorUser.getInstance().exit();
        }


    }

    /**
     * 注销
     */
    public void sdkLogout(Activity activity) {
        Log.i("eltator", "logout");
        // Eltator channels, or any flag other than "0", log out through the server's "unlogin"
        // request. The loading dialog is closed in onNext.
        if (isEltator() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            Log.i("eltator", "logout game inner");
            TwLoadingDialog.showDialogForLoading(activity, "正在注销", true);
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn results) {
                    TwLoadingDialog.cancelDialogForLoading();
                    // Going through TWSDK sends the code into mSDKListener, which clears the user
                    // and the float view and notifies the game. The user is then cleared once
                    // more.
                    TWSDK.getInstance().onResult(CODE_LOGOUT_SUCCESS, "logout success");
                    setUserInfoNull();
                }
            });

        } else {
            EltatorUser.getInstance().logout();
        }
    }

    /**
     * Only non-Eltator channels ask the plugin. Eltator channels always get false.
     */
    private boolean isSupportExit() {
        if (!isEltator()) {
            return EltatorUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * Resets the existing user object in place instead of discarding it. Does nothing when there
     * is no user.
     */
    private void setUserInfoNull() {
        // 注销之后去掉账号信息等
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension("");
            TWSDK.getInstance().getUser().setSdkUserID("");
            TWSDK.getInstance().getUser().setSdkUsername("");
            TWSDK.getInstance().getUser().setSuc(false);
            TWSDK.getInstance().getUser().setToken("");
            TWSDK.getInstance().getUser().setUserID(0);
            TWSDK.getInstance().getUser().setUsername("");
        }
    }

    /**
     * 处理支付回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("eltator", "requestCode : " + requestCode);
        Log.e("eltator", "resultCode : " + resultCode);
        // Acts only while the pay dialog flag is set and the channel is "1" or "68". Channel "67"
        // is excluded even though isEltator accepts it.
        if (!Constants.TWPAYDIALOGSHOWING ||
                !(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68"))) {
            return;
        }

        if (data == null) {
            Log.i("eltator", "data == null");
        } else {
            String msg = "";
            int code = 10033;
            // The result is read from the "resultCode" extra first, falling back to "pay_result"
            // when that is empty.
            String respCode = data.getExtras().getString("resultCode");
            Log.i("eltator", "requestCode : " + requestCode);
            Log.i("eltator", "resultCode : " + resultCode);
            Log.i("eltator", "respCode : " + respCode);
            // 没有resultCode时改取pay_result
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getExtras().getString("pay_result");
            }
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                msg = "支付成功";
                code = CODE_PAY_SUCCESS;
                TWSDK.getInstance().onResult(CODE_PAY_SUCCESS, "pay success");
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                TWSDK.getInstance().onResult(CODE_PAY_CANCEL, "pay cancel");
                msg = "支付取消";
                code = CODE_PAY_CANCEL;
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                TWSDK.getInstance().onResult(CODE_PAY_FAIL, "pay fail");
                msg = "支付失败";
                code = CODE_PAY_FAIL;
            }
            // The event is posted for every branch. An unmatched value such as "PROCESSING" posts
            // code 10033 with an empty message and raises no TWSDK result.
            EventBus.getDefault().post(new PayResultEvent(code, msg));
        }

    }

    public boolean isEltator() {
        // A null or empty channel id counts as non-Eltator. Otherwise only the exact strings "1",
        // "67" and "68" match.
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            return false;
        } else {
            return TwBaseInfo.gChannelId.equals("1") ||
                    TwBaseInfo.gChannelId.equals("67") ||
                    TwBaseInfo.gChannelId.equals("68");
        }
    }


    /**
     * The methods below must be called from the game Activity's matching callbacks. Each forwards
     * to TWSDK, and most also report to LogReportUtils.
     */
    public void onCreate(Bundle savedInstanceState) {
        TWSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The local pay result handling runs before TWSDK sees the same result.
        payActivityResult(requestCode, resultCode, data);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    public void onStart() {
        TWSDK.getInstance().onStart();
    }

    public void onPause() {
        TWSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onResume() {
        TWSDK.getInstance().onResume();
        LogReportUtils.getDefault().onResumeReport();

    }

    public void onNewIntent(Intent newIntent) {
        TWSDK.getInstance().onNewIntent(newIntent);
        LogReportUtils.getDefault().onNewIntentReport(newIntent);

    }

    public void onStop() {
        TWSDK.getInstance().onStop();
        LogReportUtils.getDefault().onStopReport();

    }

    public void onDestroy() {
        TWSDK.getInstance().onDestroy();
        LogReportUtils.getDefault().onDestroyReport();

    }

    public void onRestart() {
        TWSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TWSDK.getInstance().onConfigurationChanged(newConfig);
        // On Eltator channels the float view is repositioned after a configuration change.
        if(isEltator()){
            TwFloatViewOntouch.getInstance().floatViewToGo();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        TWSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    /**
     * Each sdkPay call that passes the guards creates one OrderTask. It keeps the activity for its
     * dialogs and toasts.
     */
    class OrderTask extends AsyncTask<TWPayParams, Void, TWOrder> {

        private Activity activity;

        public OrderTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            TwLoadingDialog.showDialogForLoading(activity, "正在下单，请稍后", false);
        }

        @Override
        protected TWOrder doInBackground(TWPayParams... args) {
            // Uses the shared mPayParams, which sdkPay set to the same object it passed to
            // execute.
            return TWOrderUtils.getOrder(activity, mPayParams);
        }

        @Override
        protected void onPostExecute(TWOrder order) {

            TwLoadingDialog.cancelDialogForLoading();
            // Cleared before the result is checked, so a failed order can be tried again at once.
            isGetOreder = false;
            if (order == null) {
                ToastUtils.toastShow(activity, "下单失败，请重试");
                // Besides the toast, the failure is reported together with the params used.
                LogReportUtils.getDefault().doPayErrorReport("下单失败","",mPayParams.toString());
            } else {
                onGetOrder(activity, mPayParams, order);

            }
        }

    }

}
