/*
 * Drives the login flows a player meets: the platform login dialog with its empty-field and
 * wrong-password messages, the saved-password loading dialog and its 300 ms tap guard, the
 * login-type fetch with its notice page, channel builds and ELTATOR_ISTENCENT builds that swap in
 * other dialogs, and results fed straight into TWSDK or TwControlCenter. Each test starts the game
 * through ExampleGame, then checks toasts, shown dialog fragments, the results the game collects
 * and the parameters the BackEnd stub recorded.
 */
package com.eltator;

import static com.eltator.ExampleGame.click;
import static com.eltator.ExampleGame.type;
import static com.eltator.ExampleGame.view;
import static com.eltator.ExampleGame.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.dialog.*;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopBackEnd() {
        BackEnd.current.stop();
    }

    private static Bundle metaData() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static void toast(String text) {
        // Polls until the latest toast has exactly this text, since messages come back
        // asynchronously.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean sent(ExampleGame game, String key, String value) {
        // Locked so the scan does not run while the list is being changed under the same lock.
        synchronized (game.backEnd.requests) {
            return game.backEnd.requests.stream().anyMatch(r -> value.equals(r.get(key)));
        }
    }

    /**
     * Returns the dialog so a test can check which dialog class the login used.
     */
    private static TwLoginDialog login(ExampleGame game, String account, String password) {
        game.activity.login.performClick();
        TwLoginDialog dialog = game.dialog(TwLoginDialog.class);
        type(dialog, "eltator_et_account", account);
        type(dialog, "eltator_et_password", password);
        click(dialog, "eltator_btn_login");
        return dialog;
    }

    /** A login keeping its password, then a tap past the 300 ms guard. */
    private static TwSwiAccountLoadingDialog savedLogin(ExampleGame game) {
        game.login();
        // Cleared so the next wait sees the second login's result, not the first.
        game.activity.results.clear();
        long t = System.currentTimeMillis();
        // Waits past 300 ms of real time so the second tap is not taken as a fast repeat.
        waitFor(() -> System.currentTimeMillis() - t > 300);
        game.activity.login.performClick();
        return game.dialog(TwSwiAccountLoadingDialog.class);
    }

    @Test
    public void platformLoginTellsTheCallbackAndChecksForUpgrade() {
        ExampleGame game = ExampleGame.start();
        boolean[] told = {false};
        // The callback gets whether the token was obtained.
        TWSDK.getInstance().setGetToketResultCallBack(b -> told[0] = b);
        game.login();
        assertTrue(told[0]);
        assertEquals("player", SPUtils.get(game.activity, "eltator_account", ""));
        // The account-upgrade flag is set later, off the login itself, so it is polled.
        waitFor(() -> TwBaseInfo.isHaveAccountUpgrade);
    }

    @Test
    public void wrongPasswordShowsTheBackEndMessageAndNoLogin() {
        ExampleGame game = ExampleGame.start();
        TwLoginDialog dialog = login(game, "player", "wrong");
        toast("账号或密码错误");
        // The dialog stays open and the game receives no login result.
        assertTrue(dialog.isAdded());
        assertEquals(List.of("init 1"), game.activity.results);
    }

    @Test
    public void emptyFieldsShowTheirHintAndSendNothing() {
        ExampleGame game = ExampleGame.start();
        TwLoginDialog dialog = login(game, "", "");
        // An empty account is caught first; with the account filled, the empty password gets its
        // own hint.
        toast("请输入账号");
        type(dialog, "eltator_et_account", "player");
        click(dialog, "eltator_btn_login");
        toast("请输入密码");
        // Neither attempt sent the account to the back end.
        assertFalse(sent(game, "uname", "player"));
    }

    @Test
    public void failedVerificationTitleTappedSixTimesDeletesLocalIds() {
        ExampleGame game = ExampleGame.start();
        // Called so the SDK has looked up its local agent and site IDs before the deletion.
        CommonFunctionUtils.getAgentId(game.activity);
        CommonFunctionUtils.getSiteId(game.activity);
        // A titled common dialog is shown and dismissed first, so the test can check the failure
        // dialog does not carry that title over.
        TwCommomDialog.getDefault().setTitle("公告").show(game.activity.getFragmentManager(), "notice");
        game.dialog(TwCommomDialog.class).dismiss();
        // The session is one the back end does not know, so verification fails.
        TWSDK.getInstance().onLoginResult("{\"platflag\":\"1\",\"openid\":\"player\",\"sessionid\":\"gone\"}", "1");
        TwCommomDialog dialog = game.dialog(TwCommomDialog.class);
        assertEquals("二次验证失败", ExampleGame.<TextView>view(dialog, "eltator_tv_dialog_content").getText().toString());
        assertNotEquals("公告", ExampleGame.<TextView>view(dialog, "eltator_tv_dialog_title").getText().toString());
        // Six taps on the failure dialog's title delete the local ID files, confirmed by a toast;
        // the failure gives the game no login result.
        for (int i = 0; i < 6; i++) click(dialog, "eltator_tv_dialog_title");
        toast("您已删除本地广告位和渠道位");
        assertFalse(FileManagerUtils.agentIdFile(game.activity).exists() || FileManagerUtils.siteIdFile(game.activity).exists());
        assertEquals(List.of("init 1"), game.activity.results);
    }

    @Test
    public void unverifiedAccountGetsTheRealNameNoticeAfterLogin() {
        ExampleGame game = ExampleGame.start();
        // With fcm "0" and isVerify 1, the test expects the real-name notice right after login,
        // and submitting the empty form asks for a name.
        game.backEnd.account("player").fcm = "0";
        game.backEnd.account("player").isVerify = 1;
        game.login();
        click(game.dialog(TwAuthenticationNoticeDialog.class), "eltator_btn_authenticate");
        click(game.dialog(TwAuthenticationDialog.class), "eltator_btn_submit");
        toast("请输入真实姓名");
    }

    @Test
    public void savedPasswordLogsInAfterTheLoadingDialog() {
        ExampleGame game = ExampleGame.start();
        savedLogin(game);
        game.waitForResult("login player 1001");
        // Logging in from the saved password writes no account file to external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "eltator/accounts.txt").exists());
    }

    @Test
    public void switchAccountTurnsAutoLoginOff() {
        ExampleGame game = ExampleGame.start();
        // The switch button opens the login dialog and turns auto-login off.
        click(savedLogin(game), "eltator_btn_swi_account");
        game.dialog(TwLoginDialog.class);
        assertEquals(false, SPUtils.get(game.activity, "isautologin", true));
    }

    @Test
    public void aSecondTapWithin300msIsIgnored() {
        ExampleGame game = ExampleGame.start();
        savedLogin(game);
        // This tap comes straight after the one in savedLogin, inside 300 ms, so only one loading
        // dialog may exist.
        game.activity.login.performClick();
        game.activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, game.activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TwSwiAccountLoadingDialog).count());
        game.waitForResult("login player 1001");
    }

    /**
     * Sets TwConnectSDK's private isGetLoginType to false, so the next login fetches the login
     * type first.
     */
    private static void loginTypeNotFetched() throws Exception {
        Field fetched = TwConnectSDK.class.getDeclaredField("isGetLoginType");
        fetched.setAccessible(true);
        fetched.set(TwConnectSDK.getInstance(), false);
    }

    @Test
    public void loginBeforeTheLoginTypeFetchesItThenLogsIn() throws Exception {
        ExampleGame game = ExampleGame.start();
        loginTypeNotFetched();
        // With news on, fetching the login type first shows the notice page loading the back end's
        // news URL, then the login dialog.
        game.backEnd.showNews = true;
        game.activity.login.performClick();
        WebView page = view(game.dialog(TwNoticeBeforeLoginDialog.class), "eltator_wv_notice");
        assertEquals(game.backEnd.newsUrl, shadowOf(page).getLastLoadedUrl());
        game.dialog(TwLoginDialog.class);
    }

    @Test
    public void channel67LogsInThroughTheChannelDialogUnderItsId() {
        metaData().putString("ELTATOR_CHANNELID", "67");
        ExampleGame game = ExampleGame.start();
        // Channel 67 logs in through TwLoginDialog_qudao, and its requests carry 67 as both mtype
        // and channel.
        assertTrue(login(game, "player", "secret1") instanceof TwLoginDialog_qudao);
        game.waitForResult("login player 1001");
        assertTrue(sent(game, "mtype", "67") && sent(game, "channel", "67"));
    }

    @Test
    public void thirdPartyChannelWithPlatformLoginTypeUsesTheChannelDialog() throws Exception {
        metaData().putString("ELTATOR_CHANNELID", "12");
        ExampleGame game = ExampleGame.launch();
        // Waits for the startup news request so startup's login-type fetch is done before the back
        // end's answer for channel 12 is changed.
        waitFor(() -> sent(game, "do", "news"));
        game.backEnd.loginType.put("12", "1");
        // Marked unfetched, so the login fetches the type again and gets "1" for channel 12.
        loginTypeNotFetched();
        assertTrue(login(game, "player", "secret1") instanceof TwLoginDialog_qudao);
        game.waitForResult("login player 1001");
        assertTrue(sent(game, "mtype", "12"));
    }

    @Test
    public void tencentBuildLogsInThroughTheTencentDialog() {
        metaData().putBoolean("ELTATOR_ISTENCENT", true);
        ExampleGame game = ExampleGame.start();
        // An ELTATOR_ISTENCENT build opens TwLoginDialog_tencent instead of the platform dialog.
        assertTrue(login(game, "player", "secret1") instanceof TwLoginDialog_tencent);
        game.waitForResult("login player 1001");
    }

    @Test
    public void verifiedQqResultGetsItsSessionAndTheFloat() {
        metaData().putBoolean("ELTATOR_ISTENCENT", true);
        metaData().putString("ELTATOR_QQAPPID", "qq1");
        metaData().putString("ELTATOR_WXAPPID", "wx1");
        ExampleGame game = ExampleGame.start();
        // A login result given straight to the SDK gets a session from the back end, user ID 1002
        // and the float.
        TWSDK.getInstance().onWXQQLoginResult("{\"openid\":\"qq7\",\"token\":\"t7\"}", TwBaseInfo.gTencentMtype);
        game.waitForResult("login qq7 1002");
        assertEquals("qq7", TwBaseInfo.gSessionObj.getUname());
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().stream()
                .anyMatch(v -> v instanceof TextView && "中心".contentEquals(((TextView) v).getText())));
        List<Boolean> results = new ArrayList<>();
        TWSDK.getInstance().setGetToketResultCallBack(results::add);
        // The session is one the back end does not know, so the token callback is told false.
        TWSDK.getInstance().onLoginResult("{\"platflag\":\"1\",\"openid\":\"qq7\",\"sessionid\":\"gone\"}", TwBaseInfo.gTencentMtype);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
    }

    @Test
    public void registerSuccessShowsTheAccountAndLogsIn() {
        ExampleGame game = ExampleGame.start();
        TwControlCenter center = TwControlCenter.getInstance();
        assertFalse(center.isLogin(game.activity));
        // Register success shows the quick-register dialog with the password, then logs in.
        center.registerSuccess(game.activity, "player", "secret1", true, "1");
        TwRegisterQuickDialog dialog = game.dialog(TwRegisterQuickDialog.class);
        assertEquals("密码：secret1", ExampleGame.<TextView>view(dialog, "eltator_tv_password").getText().toString());
        game.waitForResult("login player 1001");
        assertTrue(center.isLogin(game.activity));
        assertEquals("player", center.getAccount(game.activity));
        assertEquals("1001", center.getUserID());
        // The control center's getters report the account, the user ID and the session from the
        // login.
        assertEquals(TwBaseInfo.gSessionObj.getSessionid(), center.getSessionId(game.activity));
    }
}
