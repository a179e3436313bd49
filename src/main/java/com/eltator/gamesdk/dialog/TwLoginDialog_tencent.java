package com.eltator.gamesdk.dialog;

/** The platform login of Tencent builds; QQ and WeChat sign-in come back through TWSDK.onWXQQLoginResult. */
public class TwLoginDialog_tencent extends TwLoginDialog {
}
