package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Implemented by the proxy applications in ELTATOR_APPLICATION_PROXY_NAME and the game
 * application in TW_Game_Application; TWSDK builds them and forwards the application's calls.
 */
public interface TWApplicationListener {

	void onTwProxyCreate();

	void onTwProxyAttachBaseContext(Context context);

	void onTwProxyConfigurationChanged(Configuration newConfig);
}
