/*
 * Every test begins here. launch resets the SDK's static state by reflection, runs the application
 * hooks again, starts a fresh BackEnd holding one account and builds GameActivity through create,
 * start and resume; start also waits for the init result. waitFor runs the main looper until a
 * condition holds, and the other helpers build on it to find shown dialog fragments, reach their
 * views by resource-id name, and type and click the way a player would.
 */
package com.eltator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.example.GameActivity;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.stubs.BackEnd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in back end and the example game under Robolectric, as a player would meet
 * them, and waits for what the SDK does off the main thread.
 */
public class ExampleGame {

    /** The SDK's singletons and switches; Robolectric keeps static state from test to test. */
    private static final String[] STATE = {"com.eltator.game.sdk.TWSDK", "com.eltator.game.sdk.TWPluginFactory",
            "com.eltator.game.sdk.connect.TwConnectSDK", "com.eltator.gamesdk.TwControlCenter",
            "com.eltator.gamesdk.TwLoginControl", "com.eltator.game.sdk.plugin.EltatorUser",
            "com.eltator.game.sdk.plugin.EltatorPay", "com.eltator.gamesdk.floatView.TwFloatView",
            "com.eltator.gamesdk.floatView.TwFloatViewOntouch", "com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat",
            "com.eltator.gamesdk.dialog.TwCommomDialog", "com.eltator.mobile.eventbus.event.EventBus",
            "com.eltator.gamesdk.utils.IsFastClickUtils", "com.eltator.gamesdk.statistics.util.Util",
            "com.eltator.gamesdk.utils.Constants", "com.alipay.sdk.app.PayTask",
            "com.eltator.gamesdk.net.status.TwBaseInfo", "com.eltator.stubs.ChannelSdk"};

    public final BackEnd backEnd;
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;

    private ExampleGame(BackEnd backEnd, ActivityController<GameActivity> controller) {
        this.backEnd = backEnd;
        this.controller = controller;
        // The activity is taken after setup, so it has already passed create, start and resume.
        this.activity = controller.get();
    }

    /** The back end with account "player" / "secret1", and the game after its init result. */
    public static ExampleGame start() {
        ExampleGame game = launch();
        game.waitForResult("init 1");
        return game;
    }

    /** The back end and the game, without waiting for init. */
    public static ExampleGame launch() {
        // The reset runs before the back end and activity start, so no singleton from an earlier
        // test survives into this one.
        resetSdk();
        BackEnd backEnd = BackEnd.start();
        backEnd.addAccount("player", "secret1");
        // setup drives the activity to resumed, which is where the game asks the SDK to init.
        return new ExampleGame(backEnd, Robolectric.buildActivity(GameActivity.class).setup());
    }

    /**
     * For each class named in STATE, every static field that is neither final nor interface-typed
     * is reset: booleans to false, longs to 0, Strings and other reference types to null. Other
     * primitives are read and written back unchanged, so a static int keeps its value.
     * Interface-typed fields, such as listeners, are kept.
     */
    static void resetSdk() {
        try {
            for (String name : STATE) {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isInterface()) {
                        f.setAccessible(true);
                        Class<?> t = f.getType();
                        f.set(null, t == boolean.class ? false : t == long.class ? 0L : t == String.class ? null
                                : t.isPrimitive() ? f.get(null) : null);
                    }
                }
            }
        } catch (Exception e) {
            // A class in STATE that cannot be found or a field that cannot be set fails the test.
            throw new AssertionError(e);
        }
        // Set after the loop, which had nulled these fields, so they start from these fixed values
        // instead.
        TwBaseInfo.gChannelId = "";
        TwBaseInfo.gTencentMtype = "69";
        TwBaseInfo.screenOrientation = 4;
        com.alipay.sdk.app.PayTask.setAnswer(null);
        Application app = RuntimeEnvironment.getApplication();
        // Attach comes before create, as for a real Application.
        TWSDK.getInstance().onAppAttachBaseContext(app, app);
        TWSDK.getInstance().onAppCreate(app);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task already due, then checks. The 20 ms sleep between passes
            // gives work on other threads time to post its results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public void waitForResult(String result) {
        // The result may be anywhere in the list, not only last.
        waitFor(() -> activity.results.contains(result));
    }

    /** The shown fragment of that class, once it is there. */
    public <T extends Fragment> T dialog(Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // Pending transactions are run on each pass so a fragment committed just before is
            // already counted.
            activity.getFragmentManager().executePendingTransactions();
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded()) {
                    // If several fragments match, the last one added in the manager's list wins.
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static <T extends View> T view(Fragment fragment, String id) {
        // The id is looked up by name in the activity's package, so a layout id can be given as
        // the plain string used in the SDK's resources.
        return fragment.getView().findViewById(fragment.getResources().getIdentifier(id, "id",
                fragment.getActivity().getPackageName()));
    }

    public static void type(Fragment fragment, String id, String text) {
        ExampleGame.<TextView>view(fragment, id).setText(text);
    }

    public static void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
    }

    /** Logs "player" in through the login button and the login dialog, until the game has the user. */
    public void login() {
        // Waits for the dialog to be shown before typing, since the click only starts opening it.
        activity.login.performClick();
        Fragment dialog = dialog(com.eltator.gamesdk.dialog.TwLoginDialog.class);
        type(dialog, "eltator_et_account", "player");
        type(dialog, "eltator_et_password", "secret1");
        click(dialog, "eltator_btn_login");
        // The result carries the account name and the user ID the back end assigns.
        waitForResult("login player 1001");
    }
}
