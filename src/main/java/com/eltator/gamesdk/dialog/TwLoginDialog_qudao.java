package com.eltator.gamesdk.dialog;
/** SKELETON */
public class TwLoginDialog_qudao extends TwLoginDialog { }
