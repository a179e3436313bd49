/*
 * A singleton that reports the game's first activation to the back end through SystemService. A
 * saved preference flag limits the report to once per install, until the app's data is cleared.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.service.SystemService;

public class EltatorManage {

    private static EltatorManage instance;

    public static EltatorManage getInstance() {
        if (instance == null) {
            instance = new EltatorManage();
        }
        return instance;
    }

    /** Reports the install once. */
    public void activateGame(Context context) {
        if (!(Boolean) SPUtils.get(context, "eltator_activated", false)) {
            // The flag is saved before the report is requested, so a report that fails is not
            // attempted again on later launches.
            SPUtils.put(context, "eltator_activated", true);
            SystemService.getInstance().upInfoToServerThread("EltatorManage", "activate game");
        }
    }
}
