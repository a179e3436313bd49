package com.eltator.gamesdk.floatView;
/** SKELETON */
public class TwFloatViewOntouch {
    private static TwFloatViewOntouch instance;
    public static TwFloatViewOntouch getInstance() { if (instance == null) instance = new TwFloatViewOntouch(); return instance; }
    public void floatViewToGo() { }
}
