package com.eltator.gamesdk.utils;

public class IsFastClickUtils {

    private static long lastClickTime;

    /** True when the last call was less than ms ago. */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}
