package com.eltator.gamesdk.utils;

public class Constants {

    /** True once the current payment's result reached the game; a repeat is then dropped. */
    public static boolean ISPAYCALLBACK = false;

    /** True while a pay dialog shows. */
    public static boolean TWPAYDIALOGSHOWING = false;
}
