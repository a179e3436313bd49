/*
 * Sends the installed version code to the base URL with do=version. When the answer's update is 1,
 * it builds the argument Bundle for VersionUpdateDialog and shows the dialog on the given
 * activity. Any other answer ends quietly, and errors are only logged. The request runs
 * asynchronously through TwHttpUtils, so the callback runs later on the main thread.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.dialog.VersionUpdateDialog;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;

/**
 * Asks the back end for a newer version of the game and offers it in VersionUpdateDialog.
 */
public class VersionUpdateManager {
    private static VersionUpdateManager instance;

    public static VersionUpdateManager getDefault() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void checkVersion(final Activity activity) {
        // Example: version code 12 sends do=version&versioncode=12 as the form body. The code is
        // appended to "" to turn it into a string.
        TwHttpUtils.getInstance().postBASE_URL().addDo("version")
                .addParams("versioncode", CommonFunctionUtils.getVersionCode(activity) + "")
                .build().execute(new Callback<VersionBean>(VersionBean.class) {
            @Override
            protected void onNext(VersionBean v) {
                if (v.update != 1) {
                    return;
                }
                Bundle arguments = new Bundle();
                arguments.putString(VersionUpdateDialog.UPDATETIP, v.tip);
                arguments.putString(VersionUpdateDialog.UPDATETYPE, v.type);
                arguments.putString(VersionUpdateDialog.DOWNLOADTYPE, v.downloadtype);
                arguments.putString(VersionUpdateDialog.DOWNLOADPATH, v.url);
                arguments.putString(VersionUpdateDialog.VERSIONNAME, v.version);
                VersionUpdateDialog dialog = new VersionUpdateDialog();
                dialog.setArguments(arguments);
                // Uses the platform FragmentManager, so VersionUpdateDialog has to be an
                // android.app DialogFragment for this call to compile.
                dialog.show(activity.getFragmentManager(), "versionUpdateDialog");
            }

            @Override
            protected void onError(int ret, String msg) {
                Log.e("eltator", "checkVersion " + ret + ": " + msg);
            }
        });
    }

    /**
     * The answer fills these fields. If it is parsed by Gson, the field names must match the
     * answer's keys. Every value except update reaches the dialog as a string under its constant.
     */
    static class VersionBean {
        int update;
        String version, tip, type, downloadtype, url;
    }
}
