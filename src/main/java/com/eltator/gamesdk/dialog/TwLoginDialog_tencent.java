package com.eltator.gamesdk.dialog;
/** SKELETON */
public class TwLoginDialog_tencent extends TwLoginDialog { }
