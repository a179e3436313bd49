/*
 * Shows a "返回" text label floating at the top left of an activity's window after a deep link,
 * through one shared instance. createFloat removes any earlier label before adding a new one.
 * hideLinkFloat only hides the label, and destroyLinkFloat takes it out of the window.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The small float shown after a deep link opened the game.
 */
public class TwDeeplinkFloat {
    private static TwDeeplinkFloat instance;
    private Activity activity;
    private View linkFloat;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(Activity activity) {
        // Runs before activity is replaced, because destroyLinkFloat removes the old label through
        // the activity it was added to.
        destroyLinkFloat();
        this.activity = activity;
        TextView view = new TextView(activity);
        view.setText("返回");
        view.setTextColor(Color.WHITE);
        // This is 8dp in pixels. At density 2, padding is 16, which gives 32px of side padding,
        // 16px top and bottom, and y = 64px below the top.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_deeplink_bg"));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = padding * 4;
        activity.getWindowManager().addView(view, params);
        linkFloat = view;
    }

    public void hideLinkFloat() {
        if (linkFloat != null) {
            linkFloat.setVisibility(View.GONE);
        }
    }

    public void destroyLinkFloat() {
        if (linkFloat != null) {
            activity.getWindowManager().removeView(linkFloat);
            linkFloat = null;
        }
    }
}
