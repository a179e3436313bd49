package com.eltator.gamesdk.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A BaseDialogFragment whose window has no frame of its own, so that its layout draws the whole
 * dialog.
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
