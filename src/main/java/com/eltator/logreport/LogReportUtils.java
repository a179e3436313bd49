/*
 * A singleton that turns the game's lifecycle events into short text lines and hands them to
 * SystemService. Informational events go through upInfoToServerThread under one tag. Pay errors go
 * through upErrorToServerThread with the message, URL and parameters. Each method only builds its
 * text.
 */
package com.eltator.logreport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.gamesdk.net.service.SystemService;

/**
 * Reports the game's start, lifecycle, pay errors and exit to the back end's log.
 */
public class LogReportUtils {

    private static final String TAG = "LogReportUtils";

    private static LogReportUtils defaultInstance;

    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new LogReportUtils();
        }
        return defaultInstance;
    }

    private void report(String info) {
        SystemService.getInstance().upInfoToServerThread(TAG, info);
    }

    public void initLogReport(Activity activity, Bundle savedInstanceState) {
        // The class name shows which activity started. " restored" marks an activity recreated
        // from saved state, for example after a configuration change.
        report("init " + activity.getClass().getName() + (savedInstanceState == null ? "" : " restored"));
    }

    public void onPauseReport() {
        report("onPause");
    }

    public void onResumeReport() {
        report("onResume");
    }

    public void onNewIntentReport(Intent newIntent) {
        // Intent.toString puts the intent's action, data and component into the report.
        report("onNewIntent " + newIntent);
    }

    public void onStopReport() {
        report("onStop");
    }

    public void onDestroyReport() {
        report("onDestroy");
    }

    public void onRestartReport() {
        report("onRestart");
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        // orientation is the Configuration constant: 1 means portrait and 2 means landscape.
        report("onConfigurationChanged orientation " + newConfig.orientation);
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        report("onSaveInstanceState");
    }

    public void doPayErrorReport(String msg, String url, String params) {
        // params is the encoded form body, so it appears URL-encoded in the report.
        SystemService.getInstance().upErrorToServerThread(TAG, "pay error " + msg + " url " + url + " params " + params);
    }

    public void onExitResult() {
        report("exit");
    }
}
