/*
 * Typed readers over the manifest meta-data Bundle that TWPluginFactory returns. Each looks a key
 * up and coerces the value, falling back to 0, "" or false when the key is absent or cannot be
 * converted.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.eltator.game.sdk.TWPluginFactory;

/**
 * Readers of the application's manifest meta-data: 0, "" or false when absent.
 */
public class TWHttpUtils {

	private static Object get(Context context, String key) {
		Bundle metaData = TWPluginFactory.getInstance().getMetaData(context);
		return metaData.get(key);
	}

	/**
	 * An Integer is returned as is; anything else is parsed from its text, so " 12 " gives 12 and
	 * "abc" gives 0.
	 */
	public static int getIntFromMateData(Context context, String key) {
		Object value = get(context, key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getStringFromMateData(Context context, String key) {
		Object value = get(context, key);
		return value == null ? "" : value.toString();
	}

	public static boolean getBooleanFromMateData(Context context, String key) {
		Object value = get(context, key);
		// An absent key becomes the text "null", which parses to false; parseBoolean ignores case,
		// so "TRUE" gives true.
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}
}
