package com.eltator.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

/**
 * Process-wide state: the game's ids and activity from initSDK, and the logged-in session.
 */
public class TwBaseInfo {

    public static Context gContext;

    public static String gAppId;

    public static String gAppKey;

    public static String gWXAppId;

    public static String gQQAppId;

    public static String gChannelId = "";

    /** The channel id that QQ and WeChat sign-in results are verified under. */
    public static String gTencentMtype = "69";

    public static LoginReturn gSessionObj;

    public static boolean isHaveAccountUpgrade;

    /** An ActivityInfo screen orientation for the SDK's screens. */
    public static int screenOrientation = 4;
}
