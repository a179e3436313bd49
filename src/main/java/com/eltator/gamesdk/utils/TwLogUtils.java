/*
 * Installs a process-wide uncaught-exception handler. It uploads the crashing thread's name and
 * stack trace through SystemService, then passes the crash on to the handler installed before it.
 */
package com.eltator.gamesdk.utils;

import android.app.Application;
import android.util.Log;

import com.eltator.gamesdk.net.service.SystemService;

public class TwLogUtils {

    /** Uploads a crash of the game through SystemService before the default handler runs. */
    public static void init(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init finds its own handler already in place and returns, so reports are not
        // chained twice.
        if (previous instanceof CrashReporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous));
    }

    static class CrashReporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashReporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Upload errors are swallowed so that the previous handler still runs and the process
            // ends as it would without this hook.
            try {
                SystemService.getInstance().upErrorToServer(t.getName(), Log.getStackTraceString(e));
            } catch (Exception ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
