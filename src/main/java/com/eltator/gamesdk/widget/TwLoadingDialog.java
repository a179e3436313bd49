/*
 * Keeps one static ProgressDialog. Showing closes any current dialog first and skips a null or
 * finishing Activity. Cancelling dismisses the dialog and forgets it.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog the SDK shows; a new one replaces the last.
 */
public class TwLoadingDialog {

    private static ProgressDialog dialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // The old dialog is dismissed even when the new Activity cannot be used, so a skipped show
        // leaves no dialog up.
        cancelDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            // dismiss can throw when the dialog's window is already gone. The reference is cleared
            // either way.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
