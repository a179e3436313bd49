/*
 * Shows a "logging in" dialog that greets the optional "name" argument and offers a button to
 * switch accounts. initView starts a one-second Timer whose ticks are posted to mHandler, which
 * counts down duration. Once duration drops below zero, it stops the timer, dismisses and reports
 * timeOutLogin to the callback. Pressing the button instead cancels the countdown, turns
 * auto-login off in SPUtils and reports swiAccount. onClick calls the callback directly, so
 * setTwSwiAccountCallBack has to be called before the dialog is shown.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TwSwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button eltator_btn_swi_account;
    private TextView eltator_tv_loading_text;
    private TimerTask mTask;
    private Timer mTimer;
    private String name;
    /**
     * Milliseconds left before timeout. Each tick removes 1000, and the timeout fires only once
     * the value is negative: with 2000 the ticks at 0 s, 1 s and 2 s leave 1000, 0 and -1000, so
     * the third tick ends the dialog.
     */
    private long duration = 2000;
    private TwSwiAccountCallBack twSwiAccountCallBack;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the dialog. The Timer thread only sends empty messages here, which keeps the
     * countdown and the dismiss off the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                setDialogdismiss();
            }
        }
    };

    private void setDialogdismiss() {
        try {
            // Stopping first keeps later ticks from calling this again after the dialog is gone.
            stopTimer();
            // Only a dialog still on screen is dismissed, but the callback is reported either way;
            // any exception here is printed and ignored.
            if (getDialog().isShowing()) {
                dismiss();
            }
            if (twSwiAccountCallBack != null) {
                twSwiAccountCallBack.timeOutLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimer() {
        // Both references are cleared after cancelling, so a second call, from the click or the
        // timeout, does nothing.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            name = arguments.getString("name");
        }
        eltator_btn_swi_account = (Button) view.findViewById(TwUtils.addRInfo("id","eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);
        eltator_tv_loading_text =(TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
        // With an empty or absent name, only the plain loading text is shown.
        if (!TextUtils.isEmpty(name)) {
            eltator_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        } else {
            eltator_tv_loading_text.setText("登陆中");
        }
        startTimer();
    }

    @Override
    public void onClick(View v) {
        // The countdown is cancelled before reporting, so timeOutLogin does not follow a manual
        // switch.
        stopTimer();
        // Stored as false so this account is not logged in automatically later.
        SPUtils.put(getActivity(), "isautologin", false);
        twSwiAccountCallBack.swiAccount();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            if (getDialog().getWindow() != null) {
                // Landscape takes half the screen width and portrait takes 80 percent; the height
                // is always the full screen height. For example, a 1920x1080 landscape screen
                // gives a 960x1080 window.
                if (dm.widthPixels > dm.heightPixels) {
                    int width = (int) (dm.widthPixels * 0.5);
                    getDialog().getWindow().setLayout(width, dm.heightPixels);
                } else {
                    int width = (int) (dm.widthPixels * 0.8);
                    getDialog().getWindow().setLayout(width, dm.heightPixels);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Each call creates a new Timer and replaces the references, so stopTimer only cancels the
        // latest one.
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // There is no initial delay and then a tick every 1000 ms, so the first tick arrives at
        // once.
        mTimer.schedule(mTask, 0, 1000);
    }
}
