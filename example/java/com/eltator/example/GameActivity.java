/*
 * Example game screen that drives the SDK through TwConnectSDK and records every result it hands
 * back. onCreate builds one button per SDK job, then calls initSDK with the callback and forwards
 * its own onCreate. From then on, each lifecycle override forwards to the SDK after super. The
 * callback turns each result into a short line such as "pay 33", which print both prints and
 * appends to results, so a test can wait on that list.
 */
package com.eltator.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.model.ExtensionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it starts the SDK, prints what the SDK hands back, forwards its lifecycle
 * and has one button for each of the SDK's jobs.
 */
public class GameActivity extends Activity {

    /** What the SDK handed back, in order, as printed. */
    public final List<String> results = new ArrayList<String>();

    /**
     * Public so a test can press them with performClick instead of finding them in the view tree;
     * they are null until onCreate has run.
     */
    public Button login, pay, logout, exit, gameCenter;

    /**
     * Passed to initSDK and reused for every result, so each line added to results comes from
     * exactly one of these six methods.
     */
    private final TwSDKCallBack callBack = new TwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            print("init " + code);
        }

        @Override
        public void onLoginResult(TwUser user) {
            // A user named "player" with id 5 is recorded as "login player 5"; a null user would
            // throw here, so the SDK must pass a non-null one.
            print("login " + user.getUsername() + " " + user.getUserID());
        }

        @Override
        public void onLogoutResult(int code) {
            print("logout " + code);
        }

        @Override
        public void onPayResult(int code) {
            print("pay " + code);
        }

        @Override
        public void onExitResult(boolean exit) {
            print("exit " + exit);
        }

        @Override
        public void onExtension(ExtensionBean extension) {
            print("extension " + extension.getExtension());
        }
    };

    /**
     * Synchronized on the activity because callbacks may run on different threads and results is a
     * plain ArrayList, which concurrent adds could corrupt.
     */
    private synchronized void print(String result) {
        results.add(result);
        System.out.println("SDK: " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        login = button(layout, "Login", new View.OnClickListener() {
            public void onClick(View v) {
                TwConnectSDK.getInstance().sdkLogin(GameActivity.this);
            }
        });
        // Each click builds a fresh TWPayParams, so nothing carries over between payments.
        pay = button(layout, "Pay 6", new View.OnClickListener() {
            public void onClick(View v) {
                TWPayParams params = new TWPayParams();
                params.setProductId("gold60");
                params.setProductName("60元宝");
                // The price is in yuan, so this order is for 6 yuan.
                params.setPrice(6);
                params.setServerId("s1");
                params.setRoleId("r1");
                params.setRoleName("hero");
                TwConnectSDK.getInstance().sdkPay(GameActivity.this, params);
            }
        });
        logout = button(layout, "Logout", new View.OnClickListener() {
            public void onClick(View v) {
                TwConnectSDK.getInstance().sdkLogout(GameActivity.this);
            }
        });
        exit = button(layout, "Exit", new View.OnClickListener() {
            public void onClick(View v) {
                TwConnectSDK.getInstance().sdkExit(GameActivity.this);
            }
        });
        gameCenter = button(layout, "Game center", new View.OnClickListener() {
            public void onClick(View v) {
                TwConnectSDK.getInstance().startGameCenter();
            }
        });
        // The layout is set before the SDK starts, so the buttons already exist if the SDK shows
        // anything over the activity.
        setContentView(layout);
        // initSDK receives the callback before the SDK's own onCreate is forwarded on the next
        // line, so results from start-up reach print.
        TwConnectSDK.getInstance().initSDK(this, savedInstanceState, callBack);
        TwConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Creates the button, wires its listener and appends it to the vertical layout, so buttons
     * appear top to bottom in the order onCreate creates them.
     */
    private Button button(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    /**
     * This override and every one below it call super before forwarding, so the SDK sees each
     * event only after the framework has handled it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwConnectSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
