/*
 * Stand-in for a third-party channel's SDK (its sign-in and billing, which can't be had here),
 * named as the user and pay plug-in in eltator_plugin_config.xml. Like a channel's SDK it reports
 * its own init, once, when the SDK first builds it on a third-party channel (on the platform's
 * own channels the SDK reports init itself). Login answers with a token built from the
 * device id; pay always answers unpaid.
 */
package com.eltator.stubs;

import android.util.Log;

import com.eltator.game.sdk.TWCode;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.IEltatorPay;
import com.eltator.game.sdk.plugin.IEltatorUser;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.Util;

public class ChannelSdk implements IEltatorUser, IEltatorPay {

    private static boolean initReported;

    public ChannelSdk() {
        if (!initReported && !TwConnectSDK.getInstance().isEltator()) {
            initReported = true;
            TWSDK.getInstance().onResult(TWCode.CODE_INIT_SUCCESS, "channel init success");
        }
    }

    @Override
    public void login() {
        String openid = "ch" + MD5.getMD5String(Util.getDeviceParams(TwBaseInfo.gContext)).substring(0, 8);
        String token = MD5.getMD5String(openid + TwBaseInfo.gAppKey);
        TWSDK.getInstance().onLoginResult("{\"openid\":\"" + openid + "\",\"token\":\"" + token + "\"}");
    }

    @Override
    public void logout() {
        TWSDK.getInstance().onResult(TWCode.CODE_LOGOUT_SUCCESS, "channel logout");
    }

    @Override
    public void exit() {
        TWSDK.getInstance().onResult(TWCode.CODE_EXIT_SUCCESS, "channel exit");
    }

    @Override
    public boolean isSupport(String method) {
        return "exit".equals(method) || "logout".equals(method);
    }

    @Override
    public void startGameCenter(String channelId) {
        Log.i("eltator", "channel " + channelId + " has no game center here");
    }

    @Override
    public void pay(TWPayParams params) {
        TWSDK.getInstance().onResult(TWCode.CODE_PAY_FAIL, "channel pay unpaid : " + params.getOrderID());
    }
}
