/*
 * Shows one shared 48dp label, 中心, floating over an activity's window. startFloatView removes any
 * previous label and adds a new one that TwFloatViewOntouch drags and taps. ondismiss and
 * resumePop only hide and show it, and onDestroyFloatView removes it. activity and floatView are
 * package-visible because the touch handler reads them.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The round button over the game after login; TwFloatViewOntouch drags it and opens the user
 * center on a tap.
 */
public class TwFloatView {
    private static TwFloatView instance;
    Activity activity;
    View floatView;

    public static TwFloatView getInstance() {
        if (instance == null) {
            instance = new TwFloatView();
        }
        return instance;
    }

    public void startFloatView(Activity activity) {
        // Must run before activity is replaced, since removal goes through the activity the view
        // was added to.
        onDestroyFloatView();
        this.activity = activity;
        // At density 3 this gives a 144px square. On a 1920px tall screen, y = 640 puts it a third
        // of the way down.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        TextView view = new TextView(activity);
        view.setText("中心");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_float_bg"));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        view.setOnTouchListener(TwFloatViewOntouch.getInstance());
        activity.getWindowManager().addView(view, params);
        floatView = view;
    }

    public void onDestroyFloatView() {
        if (floatView != null) {
            activity.getWindowManager().removeView(floatView);
            floatView = null;
        }
    }

    public void ondismiss() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void resumePop() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }
}
