/*
 * Shows a short toast from any thread by posting to the main looper. A null context or message is
 * ignored. Because the post runs later, the toast appears after the caller returns, even when
 * called on the main thread.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the message on the main thread, from any thread. */
    public static void toastShow(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
