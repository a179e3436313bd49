package com.eltator.gamesdk.deeplink.floatlink;
import android.app.Activity;
/** SKELETON */
public class TwDeeplinkFloat {
    private static TwDeeplinkFloat instance;
    public static TwDeeplinkFloat getInstance() { if (instance == null) instance = new TwDeeplinkFloat(); return instance; }
    public void createFloat(Activity activity) { }
    public void destroyLinkFloat() { }
    public void hideLinkFloat() { }
}
