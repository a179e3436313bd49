package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwUtils {

    /** The id of the resource of that type and name in the game's package. */
    public static int addRInfo(String type, String name) {
        Context context = TwBaseInfo.gContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The saved string under key, or "". */
    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }
}
