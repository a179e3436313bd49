/*
 * Looks up one key in the meta-data that TWPluginFactory gives for the context, returning the raw
 * object for the caller to cast.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.game.sdk.TWPluginFactory;

public class FromMateDataUtils {

    /** The manifest meta-data value, or null. */
    public static Object getObjectFromMateData(Context context, String key) {
        return TWPluginFactory.getInstance().getMetaData(context).get(key);
    }
}
