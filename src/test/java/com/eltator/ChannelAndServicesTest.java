/*
 * Exercises the SDK end to end under Robolectric. Each test starts the example game against the
 * BackEnd stub through ExampleGame, drives it by button clicks or direct SDK and service calls,
 * then checks the result strings the game activity collects, the SDK's getters, or the requests
 * the back end recorded. Manifest meta-data is edited in place, before launch to pick a channel or
 * proxy list, or afterwards for getters that read it again. The back end is stopped after every
 * test so the next test starts its own.
 */
package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.b.c.a.RecordingApp;
import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackEnd() {
        // BackEnd.current is the instance the last ExampleGame launch started.
        BackEnd.current.stop();
    }

    /**
     * Returns the package's live meta-data Bundle rather than a copy; the tests put keys into it
     * and the SDK sees them when it next reads the manifest.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * True when any recorded request has a "log" parameter containing the text; the request list
     * is locked for the whole scan.
     */
    private boolean logged(String text) {
        synchronized (BackEnd.current.requests) {
            return BackEnd.current.requests.stream().anyMatch(r -> String.valueOf(r.get("log")).contains(text));
        }
    }

    @Test
    public void thirdPartyChannelLogsInExitsAndLogsOutThroughItsPlugin() {
        // Set before start so the init run inside launch already sees channel 12.
        metaData().putString("ELTATOR_CHANNELID", "12");
        ExampleGame game = ExampleGame.start();
        // frequency checks init reported success exactly once, not merely first.
        assertEquals(1, Collections.frequency(game.activity.results, "init 1"));
        game.activity.login.performClick();
        // The channel plugin's login result starts with "login ch"; the SDK user counts as
        // successful while the control center has no user ID, so the platform login path was not
        // taken.
        ExampleGame.waitFor(() -> game.activity.results.stream().anyMatch(r -> r.startsWith("login ch")));
        assertTrue(TWSDK.getInstance().getUser().isSuc());
        assertNull(TwControlCenter.getInstance().getUserID());
        game.activity.exit.performClick();
        game.waitForResult("exit true");
        game.activity.logout.performClick();
        game.waitForResult("logout 8");
    }

    @Test
    public void missingPluginConfigIsLoggedAndTheSdkStillStarts() {
        ExampleGame.launch();
        // Attaching with a context whose AssetManager has no files makes the plugin config
        // unreadable; the test expects init to carry on, exit to be unsupported and the app key to
        // read as empty.
        TWSDK.getInstance().onAppAttachBaseContext(app, new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        });
        EltatorUser.getInstance().init();
        assertFalse(EltatorUser.getInstance().isSupport("exit"));
        assertEquals("", TWSDK.getInstance().getAppKey());
    }

    @Test
    public void platformLogoutClearsTheUserAndExitIsReported() {
        ExampleGame game = ExampleGame.start();
        // A platform login first, so logout has a user, a dialog and the auto-login flag to clear.
        game.login();
        game.activity.logout.performClick();
        game.waitForResult("logout 8");
        assertEquals("", TWSDK.getInstance().getUser().getUsername());
        // The latest dialog must be closed by the logout.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse((Boolean) SPUtils.get(app, "isautologin", true));
        game.activity.exit.performClick();
        game.waitForResult("exit true");
        // The exit must also reach the back end as a log request.
        ExampleGame.waitFor(() -> logged("exit"));
    }

    @Test
    public void applicationProxiesAreBuiltInOrderAndGetEachCall() {
        ExampleGame.launch();
        // Cleared first because the list is static and may hold calls from earlier runs.
        RecordingApp.CALLS.clear();
        // Four entries: a name starting with a dot, an empty one, a class that does not exist, and
        // a fully qualified nested class. The expected calls show the first two kinds of bad entry
        // are skipped without failing, the dotted name resolves to RecordingApp, and the $ name
        // loads Second.
        metaData().putString("ELTATOR_APPLICATION_PROXY_NAME", ".RecordingApp,,.Missing,com.a.b.c.a.RecordingApp$Second");
        TWSDK.getInstance().onAppAttachBaseContext(app, app);
        TWSDK.getInstance().onAppCreate(app);
        TWSDK.getInstance().onAppConfigurationChanged(app, new Configuration());
        // Each hook reaches the proxies in list order, and attach, create and config run in the
        // order they are called.
        assertEquals(Arrays.asList("RecordingApp attach", "Second attach", "RecordingApp create", "Second create",
                "RecordingApp config", "Second config"), RecordingApp.CALLS);
    }

    @Test
    public void paramsFileAndLogicChannelAnswerTheGetters() {
        ExampleGame.launch();
        TWSDK sdk = TWSDK.getInstance();
        // No twchannel_ key is present yet, so the logic channel reads 0.
        assertEquals(0, sdk.getLogicChannel());
        // Only the key matters, its value is empty; the test expects the channel number to come
        // from the key's suffix, so twchannel_12 yields 12.
        metaData().putString("twchannel_12", "");
        assertEquals(12, sdk.getLogicChannel());
        // Integers and strings are mixed in one list, so the getters' return types matter as much
        // as their values.
        assertEquals(Arrays.asList(1, 1001, "examplekey", "330"),
                Arrays.asList(sdk.getCurrChannel(), sdk.getAppID(), sdk.getAppKey(), sdk.getSDKVersionCode()));
        assertTrue(sdk.isAuth("{\"openid\":\"a\"}"));
        // Replacing the params with empty Properties shows a platflag of "1" alone is enough for
        // isAuth; text that is not JSON is refused.
        sdk.developInfo = new TWSDKParams(new Properties());
        assertTrue(sdk.isAuth("{\"platflag\":\"1\"}"));
        assertFalse(sdk.isAuth("not json"));
    }

    @Test
    public void lifecycleExtraAndPrivilegeCallsReachTheirListeners() {
        ExampleGame game = ExampleGame.start();
        List<String> calls = new ArrayList<>();
        for (String name : new String[] {"a", "b"}) {
            // Two dynamic-proxy callbacks are registered. equals answers by identity so the two
            // stay distinct, and every other method is logged as the proxy's name plus the method
            // name.
            TWSDK.getInstance().setActivityCallback((TWActivityCallback) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {TWActivityCallback.class},
                    (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                            : calls.add(name + " " + method.getName())));
        }
        // Pause then resume: each event reaches both callbacks in registration order before the
        // next event.
        game.controller.pause().resume();
        assertEquals(Arrays.asList("a onPause", "b onPause", "a onResume", "b onResume"), calls);
        TWSDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int channelid, String result, Bundle data) {
                calls.add("extra " + channelid + " " + result);
            }
        });
        TwConnectSDK.getInstance().extraChanged(3, "share", new Bundle());
        // Index 4 because the four lifecycle entries come first.
        assertEquals("extra 3 share", calls.get(4));
        // Result 36 with "vip" is expected to reach the game as "extension vip".
        TWSDK.getInstance().onResult(36, "vip");
        game.waitForResult("extension vip");
    }

    /**
     * Runs a call that reports through a main-looper Handler and polls until the message arrives.
     * A positive what yields msg.obj and any other what yields the code itself, so a failure shows
     * up as a boxed Integer. A positive what with a null obj leaves got empty and the wait times
     * out.
     */
    private static Object answer(java.util.function.Consumer<Handler> call) {
        Object[] got = new Object[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.what > 0 ? msg.obj : msg.what;
            }
        });
        ExampleGame.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void phoneBindingPhoneLoginAndSmsLoginGoThroughLoginService() throws Exception {
        ExampleGame game = ExampleGame.start();
        game.login();
        LoginService service = new LoginService();
        String session = TWSDK.getInstance().getUser().getToken();
        // Asking for a bind code returns 1, a wrong code returns 3, and the code the back end last
        // sent to that phone binds it with 1.
        assertEquals(1, service.bindPhoneCode("player", "1001", "13800000000", session));
        assertEquals(3, service.bindPhone("1001", "000000x", session));
        assertEquals(1, service.bindPhone("1001", game.backEnd.lastCode("13800000000"), session));
        // The session from the code request must go with the code into phoneLogin.
        CommenHttpResult sent = (CommenHttpResult) answer(h -> service.getLoginVerificationCode("13800000000", h));
        String code = game.backEnd.lastCode("13800000000");
        LoginReturn phoneLogin = (LoginReturn) answer(h -> service.phoneLogin(code, sent.getSessionid(), "0", "0", h));
        assertEquals("player", phoneLogin.getUname());
        // Appending "1" turns the right code into a wrong one, and the login comes back with ret
        // 0.
        assertEquals(0, ((LoginReturn) answer(h -> service.phoneLogin(code + "1", sent.getSessionid(), "0", "0", h))).getRet());
        // The "reg" guest path is expected to create a user whose name starts with g.
        LoginReturn guest = (LoginReturn) answer(h -> service.sendMsgToLogin("reg", "0", "0", h));
        assertTrue(guest.getUname().startsWith("g"));
    }

    @Test
    public void registerFindAndChangePasswordGoThroughLoginService() throws Exception {
        ExampleGame game = ExampleGame.start();
        LoginService service = new LoginService();
        // The register call is synchronous and returns the session the register step needs.
        CommenHttpResult sent = service.getRegisterVerificationCode("1001", "13900000000");
        assertEquals(1, service.registerByPhone("1001", sent.getSessionid(), "pass&9=%", game.backEnd.lastCode("13900000000")).getRet());
        // A password holding &, = and % must reach the back end unchanged, so the form parameters
        // are encoded.
        assertEquals("pass&9=%", game.backEnd.account("13900000000").pwd);
        // The find-password session from this call is reused by the check and the reset.
        CommenHttpResult find = service.findPasswordCode("13900000000", "13900000000", "1001");
        assertEquals(1, service.findPasswordCodeCheck("13900000000", game.backEnd.lastCode("13900000000"), "1001", find.getSessionid()));
        assertEquals(1, service.findPassword("13900000000", "pass10", "1001", find.getSessionid()));
        assertEquals("pass10", game.backEnd.account("13900000000").pwd);
        assertEquals(1, service.bindMail("13900000000", "pass10", "a@b.c"));
        game.login();
        String session = TWSDK.getInstance().getUser().getToken();
        // A wrong old password returns 4, and the right one returns 1.
        assertEquals(4, service.changePassword("player", "wrong", "secret2", "1001", session));
        assertEquals(1, service.changePassword("player", "secret1", "secret2", "1001", session));
        assertEquals(1, service.uploadGameInfo("13900000000", "1001", "s1"));
        assertEquals(1, service.logout("1001"));
    }

    @Test
    public void logsActivationAndCrashesAreReportedThroughSystemService() throws Exception {
        // Cleared before start so the SDK installs its own crash handler; the original is put back
        // right after the crash is simulated.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ExampleGame game = ExampleGame.start();
        // Startup sends an activation log and an init log naming the game activity.
        ExampleGame.waitFor(() -> logged("activate game") && logged("init com.eltator.example.GameActivity"));
        EltatorManage.getInstance().activateGame(game.activity);
        // The expected text shows the comma arriving as a hyphen.
        SystemService.getInstance().upInfoToServer("test", "one, two");
        assertTrue(logged("one- two"));
        // Calling the installed default handler directly stands in for an uncaught crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Thread.setDefaultUncaughtExceptionHandler(original);
        assertTrue(logged("boom"));
        SystemService.getInstance().zhtUpdate("7", "8", "1001");
        ExampleGame.waitFor(() -> game.backEnd.requests.stream().anyMatch(r -> "7".equals(r.get("uid"))));
        // activateGame was called once more after startup, yet exactly one activation log was
        // recorded.
        assertEquals(1, game.backEnd.requests.stream().filter(r -> "activate game".equals(r.get("log"))).count());
    }
}
