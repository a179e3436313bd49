/*
 * Subclasses receive each extra change as a channel id, a result text and a data Bundle.
 */
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * Receives TwConnectSDK.extraChanged calls.
 */
public abstract class ExtraChangedCallBackAdapter {

    public abstract void onExtraChanged(int channelid, String result, Bundle data);
}
