package com.eltator.game.sdk;

import java.util.Properties;

/**
 * The developer params (TW_Channel, TW_APPID, TW_APPKEY, TW_AUTH_URL, TW_SDK_VERSION_CODE)
 * from the params file in assets.
 */
public class TWSDKParams {

	private final Properties params;

	public TWSDKParams(Properties params) {
		this.params = params;
	}

	public boolean contains(String key) {
		return params.containsKey(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	public String getString(String key) {
		return params.getProperty(key, "").trim();
	}
}
