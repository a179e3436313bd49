package com.eltator.gamesdk.dialog;
/** SKELETON */
public class TwPayNewDialog extends TwPayDialog { }
