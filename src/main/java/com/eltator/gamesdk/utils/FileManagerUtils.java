package com.eltator.gamesdk.utils;

import android.content.Context;

import java.io.File;

/**
 * The agent (ad placement) and site (channel placement) ids kept in the app's files; see
 * CommonFunctionUtils.
 */
public class FileManagerUtils {

    public static File agentIdFile(Context context) {
        return new File(context.getFilesDir(), "eltator_agent_id");
    }

    public static File siteIdFile(Context context) {
        return new File(context.getFilesDir(), "eltator_site_id");
    }

    public static void delLocalAgentId(Context context) {
        agentIdFile(context).delete();
    }

    public static void delLocalSiteId(Context context) {
        siteIdFile(context).delete();
    }
}
