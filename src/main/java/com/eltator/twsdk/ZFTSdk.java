package com.eltator.twsdk;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;

/**
 * The platform's start for the game's activity.
 */
public class ZFTSdk {

	public static void create(Activity activity) {
		TWSDK.getInstance().init(activity);
	}
}
