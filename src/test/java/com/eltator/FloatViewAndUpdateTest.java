/*
 * Checks the floating button the SDK adds as a window-level view, the deep-link return float, the
 * version-update dialog and the forum web page. Floats are found among WindowManagerGlobal's views
 * by their exact text after idling the main looper, and drags are synthesized as down, move and up
 * touches whose outcome is read from the view's WindowManager.LayoutParams. Update tests set the
 * version fields the BackEnd stub answers with, trigger a check, then follow the service and
 * activity intents Robolectric records.
 */
package com.eltator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.gamesdk.Service.TwDownLoadService;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.dialog.VersionUpdateDialog;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewAndUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackEnd() {
        BackEnd.current.stop();
    }

    /** The window-level view showing that word, or null. */
    private static View floatWith(String word) {
        // Idles first so window adds and removes already posted are applied before the views are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        // obtain takes down time, event time, action, x, y and meta state; both times are 0 here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Presses at (100, 100), moves and lifts at (100 + dx, 100), then returns the window x; from x
     * 0 a dx of 200 gives 200.
     */
    private static int dragX(View v, float dx) {
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100);
        touch(v, MotionEvent.ACTION_UP, 100 + dx, 100);
        return ((WindowManager.LayoutParams) v.getLayoutParams()).x;
    }

    private static TwUserCenterDialog tapFloat(ExampleGame game) {
        game.login();
        View button = floatWith("中心");
        // A press and a lift only two and one pixels apart, which the test expects to count as a
        // tap, not a drag.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 12, 11);
        return game.dialog(TwUserCenterDialog.class);
    }

    private VersionUpdateDialog update(ExampleGame game, String type, String downloadType) {
        // Sets the version the back end advertises and the update and download types, then runs
        // the check directly instead of waiting for startup.
        game.backEnd.versionCode = 2;
        game.backEnd.updateType = type;
        game.backEnd.downloadType = downloadType;
        VersionUpdateManager.getDefault().checkVersion(game.activity);
        return game.dialog(VersionUpdateDialog.class);
    }

    @Test
    public void loginShowsTheFloatAndLogoutRemovesIt() {
        ExampleGame game = ExampleGame.start();
        // Before login there is no float at all.
        assertNull(floatWith("中心"));
        game.login();
        assertEquals(View.VISIBLE, floatWith("中心").getVisibility());
        game.activity.logout.performClick();
        game.waitForResult("logout 8");
        assertNull(floatWith("中心"));
    }

    @Test
    public void tapOpensTheUserCenterWhileTheFloatHides() {
        ExampleGame game = ExampleGame.start();
        TwUserCenterDialog center = tapFloat(game);
        // While the center is open the float stays in the window but is GONE; closing the center
        // makes it VISIBLE again.
        assertEquals(View.GONE, floatWith("中心").getVisibility());
        ExampleGame.click(center, "eltator_iv_close_dia");
        assertEquals(View.VISIBLE, floatWith("中心").getVisibility());
    }

    @Test
    public void dragMovesTheFloatAndAConfigurationChangeDocksIt() {
        ExampleGame game = ExampleGame.start();
        game.login();
        View button = floatWith("中心");
        // Screen width and the button's own width bound where docking can put it.
        int width = app.getResources().getDisplayMetrics().widthPixels, size = button.getLayoutParams().width;
        // The float starts at x 0, so a 200-pixel drag puts it at 200.
        assertEquals(200, dragX(button, 200));
        game.activity.onConfigurationChanged(app.getResources().getConfiguration());
        // After the configuration change the float sits against the right edge, at width minus its
        // own width.
        assertEquals(width - size, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
        // Dragging 200 pixels left from the right edge, then docking again, sends it to the left
        // edge at 0.
        assertEquals(width - size - 200, dragX(button, -200));
        game.activity.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(0, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
        // The drags must not have opened the user center.
        assertNull(game.activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));
    }

    @Test
    public void deepLinkShowsTheReturnFloatUntilLoginAndItsTime() {
        ExampleGame game = ExampleGame.start();
        TwControlCenter.getInstance().setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://open?os=1&type=1")));
        // The return float is not shown at once; it appears only after a second of looper time.
        assertNull(floatWith("返回"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, floatWith("返回").getVisibility());
        game.login();
        // Login hides the return float, and after 30 minutes of looper time it is removed.
        assertEquals(View.GONE, floatWith("返回").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertNull(floatWith("返回"));
    }

    @Test
    public void badDeepLinkIsLoggedAndIgnored() {
        ExampleGame.start();
        // The os value is not a number.
        TwControlCenter.getInstance().setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://open?os=one&type=1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(floatWith("返回"));
        // The parse failure is logged under the TwControlCenter tag and no float appears.
        assertTrue(ShadowLog.getLogsForTag("TwControlCenter").stream().anyMatch(l -> l.msg.equals("Uri Parse Error")));
    }

    @Test
    public void olderGameIsOfferedTheUpdateAtStartAndDownloadsIt() throws Exception {
        // Version 0 makes the update check at startup offer an update; launch is used because the
        // dialog is awaited directly, not the init result.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        ExampleGame game = ExampleGame.launch();
        VersionUpdateDialog dialog = game.dialog(VersionUpdateDialog.class);
        assertEquals(game.backEnd.updateTip, ExampleGame.<TextView>view(dialog, "eltator_tv_version_upgrade").getText().toString());
        // The cancel button is visible for this update, as it is not a forced one.
        assertEquals(View.VISIBLE, ExampleGame.view(dialog, "eltator_tv_cancel").getVisibility());
        ExampleGame.click(dialog, "eltator_tv_confirm");
        // Robolectric records a started service without running it, so the test builds and starts
        // the download service itself.
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildService(TwDownLoadService.class, task).create().startCommand(0, 1);
        // The download runs off the main thread, so this polls until the install activity is
        // started.
        ExampleGame.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the body the back end served.
        assertEquals("APK:game.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void forcedUpdateHidesCloseAndCancelAndBrowserTypeOpensTheUrl() {
        ExampleGame game = ExampleGame.start();
        // Update type "3" is forced, and download type "1" hands the link to a browser.
        VersionUpdateDialog dialog = update(game, "3", "1");
        assertEquals(View.GONE, ExampleGame.view(dialog, "eltator_tv_cancel").getVisibility());
        assertEquals(View.GONE, ExampleGame.view(dialog, "eltator_iv_close_dia").getVisibility());
        ExampleGame.click(dialog, "eltator_tv_confirm");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(game.backEnd.origin() + "/download/game.apk", browser.getDataString());
        // With the browser download type, no download service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void forumOpensTheWebPage() {
        ExampleGame game = ExampleGame.start();
        // With this orientation the test expects the web page to request
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        TwControlCenter.getInstance().setScreenOrientation(1);
        TwUserCenterDialog center = tapFloat(game);
        // Waits until the center has filled its getGameCssBean field before tapping the forum
        // entry.
        ExampleGame.waitFor(() -> center.getGameCssBean != null);
        ExampleGame.click(center, "eltator_tv_forum");
        Intent page = shadowOf(app).getNextStartedActivity();
        TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, page).setup().get();
        // The WebView is expected to be the first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(game.backEnd.origin() + "/bbs.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.getRequestedOrientation());
    }
}
