/*
 * Records each application-proxy callback it gets into one shared static list, tagged with the
 * runtime class's simple name, so calls reaching the nested subclass can be told apart from its
 * parent's.
 */
package com.a.b.c.a;

import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWApplicationListener;

import java.util.ArrayList;
import java.util.List;

/** A proxy application under the default package, recording the calls it gets. */
public class RecordingApp implements TWApplicationListener {

    /**
     * Static and never cleared here, so it outlives every instance; a test must clear it before
     * the calls it wants to check.
     */
    public static final List<String> CALLS = new ArrayList<>();

    public static class Second extends RecordingApp {
    }

    public void onTwProxyCreate() {
        CALLS.add(getClass().getSimpleName() + " create");
    }

    public void onTwProxyAttachBaseContext(Context context) {
        CALLS.add(getClass().getSimpleName() + " attach");
    }

    public void onTwProxyConfigurationChanged(Configuration newConfig) {
        CALLS.add(getClass().getSimpleName() + " config");
    }
}
