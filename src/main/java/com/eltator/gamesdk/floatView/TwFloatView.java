package com.eltator.gamesdk.floatView;
import android.app.Activity;
/** SKELETON */
public class TwFloatView {
    private static TwFloatView instance;
    public static TwFloatView getInstance() { if (instance == null) instance = new TwFloatView(); return instance; }
    public void startFloatView(Activity activity) { }
    public void onDestroyFloatView() { }
    public void ondismiss() { }
    public void resumePop() { }
}
