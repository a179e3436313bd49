/*
 * Game-side application listener that only prints one line when the create, attach-base-context or
 * configuration-change call is forwarded to it.
 */
package com.eltator.example;

import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWApplicationListener;

/**
 * The game's application, named in TW_Game_Application: the SDK's application forwards to it.
 */
public class GameApplication implements TWApplicationListener {

    @Override
    public void onTwProxyCreate() {
        System.out.println("game application onCreate");
    }

    @Override
    public void onTwProxyAttachBaseContext(Context context) {
        System.out.println("game application attachBaseContext");
    }

    @Override
    public void onTwProxyConfigurationChanged(Configuration newConfig) {
        System.out.println("game application onConfigurationChanged");
    }
}
