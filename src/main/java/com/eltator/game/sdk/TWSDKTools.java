package com.eltator.game.sdk;

import android.content.Context;
import android.os.Bundle;

public class TWSDKTools {

	/**
	 * The rest of the first manifest meta-data name that starts with prefix: twchannel_12 gives
	 * "12". Empty when there is none.
	 */
	public static String getLogicChannel(Context context, String prefix) {
		Bundle metaData = TWPluginFactory.getInstance().getMetaData(context);
		for (String key : metaData.keySet()) {
			if (key.startsWith(prefix)) {
				return key.substring(prefix.length());
			}
		}
		return "";
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
