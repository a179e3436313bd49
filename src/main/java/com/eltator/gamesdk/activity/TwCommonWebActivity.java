package com.eltator.gamesdk.activity;
import android.app.Activity;
/** SKELETON */
public class TwCommonWebActivity extends Activity { }
