/*
 * Device-side values for requests: agent and site ids stored in files on first read and then
 * reused, plus the app's version name and code from the package manager. Every method falls back
 * to "0", "" or 0 instead of throwing.
 */
package com.eltator.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.FileManagerUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommonFunctionUtils {

    /** The agent id kept locally; the first read keeps the manifest's ELTATOR_AGENT_ID, else "0". */
    public static String getAgentId(Context context) {
        return localId(FileManagerUtils.agentIdFile(context), TWHttpUtils.getStringFromMateData(context, "ELTATOR_AGENT_ID"));
    }

    /** The site id kept locally; the first read keeps the manifest's ELTATOR_SITE_ID, else "0". */
    public static String getSiteId(Context context) {
        return localId(FileManagerUtils.siteIdFile(context), TWHttpUtils.getStringFromMateData(context, "ELTATOR_SITE_ID"));
    }

    /**
     * The file wins once it exists: if the manifest gives "A" on first read, "A" is written and
     * later reads return "A" even after the manifest changes.
     */
    private static String localId(File file, String fromManifest) {
        try {
            if (!file.exists()) {
                // An absent or empty manifest value is stored as "0".
                Files.write(file.toPath(), (fromManifest.isEmpty() ? "0" : fromManifest).getBytes(StandardCharsets.UTF_8));
            }
            // trim drops any whitespace or newline an edited file may carry.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // Any I/O failure reads as "0", the same as an unset id.
            return "0";
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Null when the package lookup fails, which the two callers turn into "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
