/*
 * Keeps one shared, lazily created instance that a game calls into for SDK setup, login status,
 * payment dialogs, screen orientation and deeplink handling. inital copies the app settings into
 * static TwBaseInfo fields, clears any earlier session and may start TencentLoginControl. Later
 * calls read that shared state: gContext is cast to Activity when the deeplink float is shown, and
 * gSessionObj supplies the account and uid. Login itself is passed to TwLoginControl, so inital
 * should run before the other calls.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a.b.c.a.TencentLoginControl;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 控制中心
 */
public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    private static TwControlCenter instance;
    private Activity mActivity;
    private boolean isContinue = true;

    //Deeplink悬浮窗显示时长（毫秒）
    private int showDeeplinkFloatTime =1800000;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }


    /**
    * @desc 判断当前是否登录
    * @param  context 当前上下文
    * @return boolean
    */
    public boolean isLogin(Context context) {
        // Returns true only when TWSDK holds a user and that user's isSuc() is true; the context
        // argument is not read.
        return TWSDK.getInstance().getUser() != null && TWSDK.getInstance().getUser().isSuc();
    }


    /**
    * @desc 获取当前登录账户
    * @param  context 当前上下文
    * @return String
    */
    public String getAccount(Context context) {
        // The name comes from gSessionObj, which is set by a successful login request in
        // TwLoginControl; with no session, or if reading it throws, the result is an empty string.
        try {
            if (TwBaseInfo.gSessionObj != null) {
                return  TwBaseInfo.gSessionObj.getUname();
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e("eltator","getAccount:LoginReturn is null");
        }
        return "";
    }


    /**
    * @desc 显示支付弹窗
    * @param  ctx 当前游戏Activity上下文
    * @return void
    */
    public void pay(final Context ctx) {
        // ctx is cast to Activity, so it must be one. The dialog is attached under the tag
        // "twPayDialog", and commitAllowingStateLoss lets the commit go through even after the
        // activity has saved its state.
        final TwPayDialog twPayDialog = new TwPayDialog();
        if (twPayDialog.isAdded() || twPayDialog.isVisible() || twPayDialog.isRemoving()) {
            ((Activity) ctx).getFragmentManager().beginTransaction().show(twPayDialog).commitAllowingStateLoss();
        } else {
            ((Activity) ctx).getFragmentManager().beginTransaction().add(twPayDialog, "twPayDialog").commitAllowingStateLoss();
        }
    }
    /**
    * @desc 显示新版支付弹窗
    * @param  ctx 当前游戏Activity上下文
    * */
    public void newPay(final Context ctx) {
        // Works like pay, but with TwPayNewDialog attached under the tag "twPayNewDialog".
        final TwPayNewDialog twPayNewDialog = new TwPayNewDialog();
        if (twPayNewDialog.isAdded() || twPayNewDialog.isVisible() || twPayNewDialog.isRemoving()) {
            ((Activity) ctx).getFragmentManager().beginTransaction().show(twPayNewDialog).commitAllowingStateLoss();
        } else {
            ((Activity) ctx).getFragmentManager().beginTransaction().add(twPayNewDialog, "twPayNewDialog").commitAllowingStateLoss();
        }
    }

    /**
    * @desc 初始化SDK配置
    * @param appInfo 游戏的AppId、AppKey、渠道号、上下文、微信及QQ AppId
    * @return void
    * */
    public  void inital(TwAppInfo appInfo){
        // These static fields are read throughout the SDK, so each call to inital replaces the
        // whole configuration.
        TwBaseInfo.gAppId = appInfo.getAppId();
        TwBaseInfo.gAppKey = appInfo.getAppKey();
        // gContext is later cast to Activity, here, in the deeplink handler and in TwLoginControl,
        // so the context inside appInfo must be an Activity.
        TwBaseInfo.gContext = appInfo.getCtx();
        TwBaseInfo.gWXAppId = appInfo.getWxAppId();
        TwBaseInfo.gQQAppId = appInfo.getQqAppId();
        TwBaseInfo.gChannelId=appInfo.getChannelId();
        // Clearing the session means getAccount and getUserID report no user until a new login
        // succeeds.
        TwBaseInfo.gSessionObj=null;
        try {
            // Setup runs only when both ids are non-empty and the manifest meta-data
            // ELTATOR_ISTENCENT is true; any exception here is logged and not rethrown.
            if (!TextUtils.isEmpty(TwBaseInfo.gWXAppId) && !TextUtils.isEmpty(TwBaseInfo.gQQAppId) && TWHttpUtils.getBooleanFromMateData(TwBaseInfo.gContext, "ELTATOR_ISTENCENT")) {
                Log.i("qqlogin", "inital qqappid : " + appInfo.getQqAppId());
                Log.i("qqlogin", "inital wxqppid : " + appInfo.getWxAppId());
                TencentLoginControl.getInstance().initQqAndQxLogin((Activity) TwBaseInfo.gContext);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("eltator", "initQqAndQxLogin:"+e.getMessage());
        }
    }


    /**
    * @desc 设置sdk启动屏幕方向
    * @param screenOrientation 0为竖屏、1为横屏，2为跟随重力感应
    * @return void
    * */
    public void setScreenOrientation(int screenOrientation) {
        // Any value other than 0, 1 or 2 keeps this default; for example, 5 gives
        // SCREEN_ORIENTATION_SENSOR.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (screenOrientation) {
            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        TwBaseInfo.screenOrientation = orientation;
    }

    /**
    * @desc 游戏自动登录接口
    * @param  context 当前游戏上下文
    * @param account 账号
    * @param password 密码
    * @param isdirect 登录成功后是否弹窗并进入游戏
    * @param platID TW_QD值
    * */
    public void autoLogin(Context context, String account, String password, boolean isdirect, String platID) {
        // With isdirect false, a successful login only stores the session and opens no dialog or
        // float view.
        TwLoginControl.getInstance().startAutoLogin(context, account, password, isdirect, platID);

    }


    /**
    * @desc 获取当前登录账户登录令牌sessionid值
    * @param context当前游戏上下文
    * @return String
    * */
    public String getSessionId(Context context) {
        // Returns the TWSDK user's token only while isLogin holds, and null otherwise.
        if (isLogin(context) && TWSDK.getInstance().getUser() != null) {
            return TWSDK.getInstance().getUser().getToken();
        }
        return null;
    }

    /**
     * @return String
     * @desc 获取当前登录账户uid值
     */
    public String getUserID() {

        // The uid is turned into a String by concatenating it with an empty string; null comes
        // back when either the user or the session is missing.
        if (TWSDK.getInstance().getUser() != null && TwBaseInfo.gSessionObj != null) {
            return TwBaseInfo.gSessionObj.getUid() + "";
        }
        return null;
    }

    /**
     * @return String
     * @desc 获取当前sdk版本号
     */
    public String getVersion() {
        return "3.3.0";
    }

    public void registerSuccess(Context context, String account, String password, boolean isInput, String channelId) {
        // isInput is passed on as isdirect, so it decides whether the quick-register dialog and
        // float view follow the login.
        autoLogin(mActivity, account, password, isInput, channelId);
    }


    public void setDeeplink(Intent intent){
        Uri uri=intent.getData();
        if(uri!=null) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                // A missing or non-numeric os or type makes Integer.valueOf throw; the catch logs
                // it, so such a URI schedules nothing.
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink","dispatchUribuffer:"+os+"type:"+type);
                // For a URI such as ...?os=1&type=1, message 0 shows the float after 1000 ms and
                // message 1 removes it after showDeeplinkFloatTime, which is 1800000 ms, or 30
                // minutes.
                if (os == 1 && type == 1) {
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception ex) {
                Log.e(TAG,"Uri Parse Error");
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Message 0
     * creates the float on the Activity in TwBaseInfo.gContext, and message 1 destroys it.
     */
    private Handler popupHandler=new Handler(){
        @Override
        public  void handleMessage(Message msg){
            if(msg.what==0){
                TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
            }else if(msg.what==1){
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

}
