package com.eltator.gamesdk.versionupdates;
import android.app.Activity;
/** SKELETON */
public class VersionUpdateManager {
    private static VersionUpdateManager instance;
    public static VersionUpdateManager getDefault() { if (instance == null) instance = new VersionUpdateManager(); return instance; }
    public void checkVersion(Activity activity) { }
}
