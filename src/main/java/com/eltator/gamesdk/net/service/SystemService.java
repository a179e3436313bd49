/*
 * Uploads SDK log lines and a stats ping over HTTP through the inherited
 * callHttpRequestAndResponse, either on the caller's thread or on a new thread for each call.
 * Every log method builds its body with getLogParamters, which reads app and device data from the
 * static TwBaseInfo fields, so those must be set before any upload. One shared instance is handed
 * out by getInstance.
 */
package com.eltator.gamesdk.net.service;

import android.os.Build;
import android.util.Log;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class SystemService extends BaseService {
    /**
     * Created by getInstance on first use and then reused for every later call.
     */
    private static SystemService mInstance;
    private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";

    public static SystemService getInstance() {
        if (null == mInstance)
            mInstance = new SystemService();
        return mInstance;
    }

    /**
     * Fires a GET on a new thread with the fields put into the URL query and an empty body. aid is
     * sent empty, the remaining fixed values do not depend on the arguments, and the response is
     * ignored.
     */
    public void zhtUpdate(final String agentid, final String siteid,
            final String appid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String parameter =
                        "ref=deeplink&referer=&uid=" + agentid + "&gid=" + appid + "&aid=" +
                                "&sid=" + siteid + "&rand=1&type=1&step=6&cplaceid=0";
                Log.i("gamesdk", "zht parameter : " + parameter);
                callHttpRequestAndResponse("http://stats.gamesdk.example/index.html?"+parameter, "utf8", "", HttpUtility
                        .HttpMethod.GET);
            }
        }).start();

    }
    public void upInfoToServerThread(final String cls, final String info) {
        // The parameter string is built before the thread starts, so TwBaseInfo and the timestamp
        // are read on the calling thread at the moment of the call.
        final String parameter = getLogParamters(cls, info, "info");
        new Thread(new Runnable() {

            @Override
            public void run() {
                callHttpRequestAndResponse("http://api.gamesdk.example/log/sdklog.php", "utf8", parameter, HttpUtility
                        .HttpMethod.POST);
            }
        }).start();

    }

    public void upErrorToServerThread(final String cls, final String info) {
        final String parameter = getLogParamters(cls, info, "error");
        new Thread(new Runnable() {
            @Override
            public void run() {
               callHttpRequestAndResponse("http://api.gamesdk.example/log/sdklog.php", "utf8", parameter, HttpUtility
                        .HttpMethod.POST);

            }
        }).start();
    }

    /**
     * Blocking variant that runs the request on the caller's thread over https, while the other
     * log methods use http; getChargePlatformFlag calls it before and after its query.
     */
    public void upInfoToServer(String cls, String info) {
        String parameter = getLogParamters(cls, info, "info");
        callHttpRequestAndResponse("https://api.gamesdk.example/log/sdklog.php", "utf8", parameter, HttpUtility
                .HttpMethod.POST);
    }

    public void upErrorToServer(String cls, String error) {
        String parameter = getLogParamters(cls, error, "error");
        callHttpRequestAndResponse("http://api.gamesdk.example/log/sdklog.php", "utf8", parameter, HttpUtility
                .HttpMethod.POST);
    }

    /**
     * Builds the form body shared by all log uploads, with time in seconds. Commas in info become
     * dashes before encoding, so "a,b,c" is sent as "a-b-c". info and cls pass through encode,
     * while the Build fields go in unencoded. A null info throws NullPointerException at replace,
     * as does a null TwBaseInfo.gContext at getPackageName.
     */
    private String getLogParamters(String cls, String info, String level) {
        info = info.replace(",", "-");
        while (info.contains(",")) {
            info = info.replace(",", "-");
        }
        long time = System.currentTimeMillis() / 1000;
        return "time=" + time + "&log=" + encode(info)
                + "&loglevel=" + level + "&packagename=" + TwBaseInfo.gContext.getPackageName() +
                "&appid=" + TwBaseInfo.gAppId + "&versionname=" + CommonFunctionUtils
                .getVersion(TwBaseInfo.gContext) + "&versioncode=" + CommonFunctionUtils
                .getVersionCode(TwBaseInfo.gContext) + "&class=" + encode(cls) + "&placeid=" +
                CommonFunctionUtils.getSiteId(TwBaseInfo.gContext) + "&agentid=" +
                CommonFunctionUtils.getAgentId(TwBaseInfo.gContext) + "&mtype=" +
                TwBaseInfo.gChannelId
                + "&androidversion=" + Build.VERSION.RELEASE + "&phonebrand=" + Build.BRAND +
                "&phonemodel=" +
                Build.MODEL;
    }
}
