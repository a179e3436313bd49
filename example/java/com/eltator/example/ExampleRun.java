package com.eltator.example;

import android.app.Fragment;

import com.eltator.ExampleGame;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.stubs.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the example game under Robolectric against the stand-in back end, as a player would:
 * start, log in as "player", pay by Alipay (the stand-in answers unpaid), log out and exit. The
 * game prints each result the SDK hands back ("SDK: init 1" first). Run it with JUnitCore (see
 * README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() {
        ExampleGame game = ExampleGame.start();
        game.login();
        game.activity.pay.performClick();
        Fragment payDialog = game.dialog(TwPayNewDialog.class);
        ExampleGame.click(payDialog, "eltator_btn_pay_alipay");
        game.waitForResult("pay 33");
        game.activity.logout.performClick();
        game.waitForResult("logout 8");
        game.activity.exit.performClick();
        game.waitForResult("exit true");
        BackEnd.current.stop();
    }
}
