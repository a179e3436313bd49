/*
 * Stand-in for the bridge to Tencent's QQ and WeChat sign-in (a sign-in service that can't be
 * had here). It only keeps the activity that would host the sign-in; results would come back
 * through TWSDK.onWXQQLoginResult.
 */
package com.a.b.c.a;

import android.app.Activity;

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
    }
}
