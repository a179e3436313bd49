/*
 * Shared touch handler of the float view: it drags the view and opens TwUserCenterDialog on a tap.
 * downX/downY and startX/startY record the touch point and the view position at ACTION_DOWN. moved
 * turns true once the finger passes the touch slop. floatViewToGo docks the view to the nearer
 * side.
 */
package com.eltator.gamesdk.floatView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.eltator.gamesdk.dialog.TwUserCenterDialog;

/**
 * Drags the float view; a touch that barely moved is a tap and opens the user center.
 */
public class TwFloatViewOntouch implements View.OnTouchListener {
    private static TwFloatViewOntouch instance;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public static TwFloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new TwFloatViewOntouch();
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TwFloatView floatView = TwFloatView.getInstance();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        // Offsets from the last down point. On ACTION_DOWN they are computed from the old values
        // and not used.
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the touch stays a drag. With a slop of 24px, a move of (10,
                // 10) is about 14px and still counts as a tap.
                moved |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (moved) {
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    floatView.activity.getWindowManager().updateViewLayout(v, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    new TwUserCenterDialog().show(floatView.activity.getFragmentManager(), "twUserCenterDialog");
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this listener.
        return true;
    }

    /** Docks the float view to the nearer left or right edge of the screen. */
    public void floatViewToGo() {
        TwFloatView floatView = TwFloatView.getInstance();
        if (floatView.floatView == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.floatView.getLayoutParams();
        int width = floatView.activity.getResources().getDisplayMetrics().widthPixels;
        // Compares the view's centre with the screen's. With width 1080 and view width 144, x 400
        // gives 472 < 540, so x becomes 0; x 500 gives 572, so the view docks at 936.
        params.x = params.x + params.width / 2 < width / 2 ? 0 : width - params.width;
        floatView.activity.getWindowManager().updateViewLayout(floatView.floatView, params);
    }
}
