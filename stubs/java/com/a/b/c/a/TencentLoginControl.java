/*
 * Stand-in for the bridge to Tencent's QQ and WeChat sign-in (a sign-in service that can't be
 * had here). It keeps the activity that would host the sign-in and, as the bridge that waits on
 * a QQ/WeChat verification, registers TWSDK's token callback and logs its result; results would
 * come back through TWSDK.onWXQQLoginResult.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;

public class TencentLoginControl {

    private static TencentLoginControl instance;

    private Activity activity;

    public static TencentLoginControl getInstance() {
        if (instance == null) {
            instance = new TencentLoginControl();
        }
        return instance;
    }

    public void initQqAndQxLogin(Activity activity) {
        this.activity = activity;
        TWSDK.getInstance().setGetToketResultCallBack(new TWSDK.GetToketResultCallBack() {
            @Override
            public void getTokenResult(boolean b) {
                Log.i("qqlogin", "token result : " + b);
            }
        });
    }
}
