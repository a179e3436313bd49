/*
 * Robolectric tests of the SDK's user-center dialogs, checked both on screen and in BackEnd's
 * tables. Before each test a fresh ExampleGame starts, and after it the BackEnd stored in
 * BackEnd.current is stopped. Helpers log in once, show the user center, click view ids to reach
 * child dialogs, wait for list rows or a toast, and take started activities from the Robolectric
 * shadow. Assertions then read BackEnd's accounts, orders and recorded requests to confirm what
 * the SDK sent.
 */
package com.eltator;

import static com.eltator.ExampleGame.click;
import static com.eltator.ExampleGame.type;
import static com.eltator.ExampleGame.view;
import static com.eltator.ExampleGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.*;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private ExampleGame game;

    @Before
    public void start() {
        game = ExampleGame.start();
    }

    @After
    public void stopBackEnd() {
        BackEnd.current.stop();
    }

    private TwUserCenterDialog uc() {
        // Logs in only when the game has not yet recorded the login result, so tests that log in
        // first (or stop the server after logging in) are not logged in twice.
        if (!game.activity.results.contains("login player 1001")) {
            game.login();
        }
        // Shown directly under the tag "uc", not through a game button.
        new TwUserCenterDialog().show(game.activity.getFragmentManager(), "uc");
        return game.dialog(TwUserCenterDialog.class);
    }

    private <T extends Fragment> T open(Fragment from, String id, Class<T> type) {
        // The clicked view must open the dialog of the given type; game.dialog returns it.
        click(from, id);
        return game.dialog(type);
    }

    private <T extends Fragment> T fromAccount(String id, Class<T> type) {
        // Each step needs the dialog from the step before: user center, then account, then the
        // target.
        return open(open(uc(), "eltator_tv_account", TwAccountDialog.class), id, type);
    }

    private static void toast(String text) {
        // Compares only the latest toast, so a later toast hides an earlier one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private LinearLayout list(Fragment f, int rows) {
        LinearLayout list = view(f, "eltator_ll_list");
        // Waits for exactly the expected row count before any row is read.
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private Intent started() {
        // Robolectric removes each intent as it returns it and gives null when none is left, so
        // every call sees only the activity started since the last call.
        return shadowOf(game.activity).getNextStartedActivity();
    }

    @Test
    public void redDotShowsUnreadNoticesAndGoesOffWhenOneIsRead() {
        TwUserCenterDialog uc = uc();
        assertEquals("player", text(view(uc, "eltator_tv_user_account")));
        View dot = view(uc, "eltator_iv_red_dot");
        // BackEnd marks a notice read only after read_gg, so the seeded notice starts unread.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        TwNoticeDialog notices = open(uc, "eltator_tv_announcement", TwNoticeDialog.class);
        View row = list(notices, 1).getChildAt(0);
        assertEquals("[未读] 欢迎来到游戏", text(row));
        // Clicking the row sends read_gg; the red dot then hides and the "[未读]" prefix goes, on
        // the same row view.
        row.performClick();
        assertTrue(text(view(notices, "eltator_tv_content")).contains("开服活动进行中"));
        waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals("欢迎来到游戏", text(row));
    }

    @Test
    public void officialSiteOpensItsPage() {
        TwUserCenterDialog uc = uc();
        click(uc, "eltator_tv_official_website");
        Intent site = started();
        assertEquals(TwCommonWebActivity.class.getName(), site.getComponent().getClassName());
        // The session id and user 1001 are fixed for the test, but the time is not, so only the
        // prefix is checked.
        assertTrue(site.getStringExtra("url").startsWith("https://www.portal.example/api/hdlogin/sdk_android.php?phpsessid="
                + TwBaseInfo.gSessionObj.getSessionid() + "&userid=1001&time="));
    }

    private Fragment customerService() {
        TwUserCenterDialog uc = uc();
        // The contact dialog takes its contacts from the getGameCss answer, so the test waits for
        // it first.
        waitFor(() -> uc.getGameCssBean != null);
        return open(uc, "eltator_tv_customer_service", TwContactCustomerServicesDialog.class);
    }

    @Test
    public void customerServiceStartsEachContact() {
        Fragment cs = customerService();
        // The phone, QQ, online chat and group values come from BackEnd's css table; the group
        // number appears URL-encoded inside "&k=...".
        click(cs, "eltator_tv_call_phone");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(cs, "eltator_tv_add_qq");
        assertTrue(started().getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=800000001&"));
        click(cs, "eltator_tvcontact_online");
        assertEquals(game.backEnd.origin() + "/kf.html", started().getStringExtra("url"));
        click(cs, "eltator_tv_add_qq_group");
        assertTrue(started().getDataString().endsWith("%26k%3D123456789"));
    }

    @Test
    public void customerServiceHidesWhatGetGameCssLacks() {
        // A "0" for kfq and no onkf entry should hide only those two rows.
        game.backEnd.css.put("kfq", "0");
        game.backEnd.css.remove("onkf");
        Fragment cs = customerService();
        assertEquals(View.GONE, view(cs, "eltator_tv_add_qq").getVisibility());
        assertEquals(View.GONE, view(cs, "eltator_tvcontact_online").getVisibility());
        assertEquals(View.VISIBLE, view(cs, "eltator_tv_call_phone").getVisibility());
        assertEquals(View.VISIBLE, view(cs, "eltator_tv_add_qq_group").getVisibility());
    }

    @Test
    public void customerServiceWithoutAnAnswerToastsDataError() {
        game.login();
        // Stopping the server after login makes the user center's getGameCss request fail; uc()
        // does not log in again because the login result is already recorded.
        game.backEnd.stop();
        TwUserCenterDialog uc = uc();
        Fragment cs = open(uc, "eltator_tv_customer_service", TwContactCustomerServicesDialog.class);
        toast("网络异常，请检查网络");
        click(cs, "eltator_tv_call_phone");
        // With no contact data the phone button only toasts, and no activity starts.
        toast("数据异常");
        assertEquals(null, started());
    }

    @Test
    public void giftIsClaimedAndItsCodeShown() {
        TwGiftBagDialog gifts = open(uc(), "eltator_tv_gift_bag", TwGiftBagDialog.class);
        View row = list(gifts, 1).getChildAt(0);
        assertTrue(text(row).endsWith("点击领取"));
        row.performClick();
        // The claimed row shows the gift name, its contents and an 8-character code drawn by
        // BackEnd from A-Z and 0-9.
        waitFor(() -> text(row).matches("新手礼包\n.*\n礼包码：[A-Z0-9]{8}"));
    }

    @Test
    public void payRecordListsTheOrder() throws Exception {
        game.login();
        // The same reset of the static fast-click time as in PayTest.
        Field last = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L); // the SDK drops a pay within 300 ms of the login
        game.activity.pay.performClick();
        // Waits until BackEnd has made the order before the record list is opened.
        waitFor(() -> !game.backEnd.orders().isEmpty());
        TwPayRecordFrgment records = open(uc(), "eltator_btn_pay_record", TwPayRecordFrgment.class);
        String order = game.backEnd.orders().keySet().iterator().next();
        // The record row shows product, price, the unpaid state of a new order, and its id.
        assertTrue(text(list(records, 1).getChildAt(0)).matches("60元宝  6元  未支付\n订单号：" + order + "\n.*"));
    }

    @Test
    public void logoutClosesTheUserCenterAndTellsTheGame() {
        TwUserCenterDialog uc = uc();
        TwAccountDialog account = open(uc, "eltator_tv_account", TwAccountDialog.class);
        click(account, "eltator_btn_logout");
        // Both the user center and the account dialog must close when the game gets "logout 8".
        game.waitForResult("logout 8");
        assertFalse(uc.isAdded());
        assertFalse(account.isAdded());
    }

    @Test
    public void upgradeHintLeadsToBindingThePhone() {
        game.login();
        // BackEnd's accountUp answer has state true while the account has no phone, and the test
        // waits for the SDK to record that.
        waitFor(() -> TwBaseInfo.isHaveAccountUpgrade);
        Fragment hint = fromAccount("eltator_tv_account_upgrade", TwAccountUpgradeHintDialog.class);
        Fragment bind = open(hint, "eltator_btn_upgrade_account", TwBindingPhoneDialog.class);
        type(bind, "eltator_account_phone", "13800000000");
        click(bind, "eltator_btn_get_code");
        toast("验证码已发送");
        // After a code is sent the button stays disabled, unlike the failed attempt in
        // bindingPhoneBranches.
        assertFalse(view(bind, "eltator_btn_get_code").isEnabled());
        // lastCode returns the code BackEnd generated for this phone, so the test types the real
        // one.
        type(bind, "eltator_et_input_code", game.backEnd.lastCode("13800000000"));
        click(bind, "eltator_btn_bind_phone");
        toast("手机绑定成功");
        assertEquals("13800000000", game.backEnd.account("player").phone);
    }

    @Test
    public void bindingPhoneBranches() {
        // With a phone already set, accountUp answers false; waiting for that request makes the
        // hidden upgrade row meaningful.
        game.backEnd.account("player").phone = "13900000000";
        game.login();
        waitFor(() -> game.backEnd.requests.stream().anyMatch(r -> "accountUp".equals(r.get("do"))));
        TwAccountDialog account = open(uc(), "eltator_tv_account", TwAccountDialog.class);
        assertEquals(View.GONE, view(account, "eltator_tv_account_upgrade").getVisibility());
        Fragment bind = open(account, "eltator_tv_bind_phone", TwBindingPhoneDialog.class);
        click(bind, "eltator_btn_get_code");
        toast("请输入手机号");
        type(bind, "eltator_account_phone", "123");
        click(bind, "eltator_btn_get_code");
        toast("手机号码格式错误");
        assertTrue(view(bind, "eltator_btn_get_code").isEnabled());
        click(bind, "eltator_btn_bind_phone");
        toast("请输入验证码");
        // No code was ever sent (the only request used a bad number), so BackEnd has no pending
        // bind and rejects any code.
        type(bind, "eltator_et_input_code", "000000");
        click(bind, "eltator_btn_bind_phone");
        toast("验证码错误");
        assertTrue(bind.isAdded());
    }

    @Test
    public void changedPasswordIsSavedAndLogsOutToLogInAgain() {
        TwUserCenterDialog uc = uc();
        // BackEnd checks the old password against the account's stored one, which is "secret1"
        // here.
        Fragment psd = open(open(uc, "eltator_tv_account", TwAccountDialog.class), "eltator_tv_change_psd", TwChangePsdDialog.class);
        type(psd, "eltator_old_psd", "secret1");
        type(psd, "eltator_new_psd", "secret2");
        type(psd, "eltator_again_new_psd", "secret2");
        click(psd, "eltator_btn_login_account");
        TwLogoutAfterUpdataAccountDialog again = game.dialog(TwLogoutAfterUpdataAccountDialog.class);
        assertEquals("secret2", game.backEnd.account("player").pwd);
        assertTrue(text(view(again, "eltator_tv_hint")).startsWith("密码修改成功!"));
        // The dialog can't be dismissed, so leaving it means pressing the back-to-login button,
        // which logs out.
        assertFalse(again.isCancelable());
        click(again, "eltator_btn_back_login");
        game.waitForResult("logout 8");
        assertFalse(uc.isAdded());
        assertFalse(psd.isAdded());
    }

    @Test
    public void changePasswordBranches() {
        Fragment psd = fromAccount("eltator_tv_change_psd", TwChangePsdDialog.class);
        click(psd, "eltator_btn_login_account");
        toast("请输入原密码");
        // The field drops the typed "密" wherever it appears, so both inputs read "wrong".
        type(psd, "eltator_old_psd", "wrong密");
        assertEquals("wrong", text(view(psd, "eltator_old_psd")));
        type(psd, "eltator_old_psd", "wr密ong");
        assertEquals("wrong", text(view(psd, "eltator_old_psd")));
        // The checks run in order: old password, new password, repeated password, match, and
        // finally BackEnd's check of the old password, which fails because "wrong" is not
        // "secret1".
        click(psd, "eltator_btn_login_account");
        toast("请输入新密码");
        type(psd, "eltator_new_psd", "secret2");
        click(psd, "eltator_btn_login_account");
        toast("请再次输入新密码");
        type(psd, "eltator_again_new_psd", "secret3");
        click(psd, "eltator_btn_login_account");
        toast("您两次输入的密码不一致!");
        type(psd, "eltator_again_new_psd", "secret2");
        click(psd, "eltator_btn_login_account");
        toast("原密码错误");
        assertEquals("secret1", game.backEnd.account("player").pwd);
        assertTrue(psd.isAdded());
    }

    @Test
    public void realNameIsSentAndTheGameTold() {
        // fcm is set before any login, so the session starts as "0".
        game.backEnd.account("player").fcm = "0";
        List<String> told = new ArrayList<>();
        TwConnectSDK.getInstance().setAuthenticationCallBack((code, msg) -> told.add(code + " " + msg));
        Fragment auth = fromAccount("eltator_tv_authentication", TwAuthenticationDialog.class);
        click(auth, "eltator_btn_submit");
        toast("请输入真实姓名");
        type(auth, "eltator_et_authentication", "张三");
        // BackEnd's setFcm accepts 17 digits followed by a digit or X; "123" fails with the same
        // toast.
        type(auth, "eltator_et_input_id", "123");
        click(auth, "eltator_btn_submit");
        toast("身份证号码格式错误");
        assertTrue(auth.isAdded());
        assertEquals("0", TwBaseInfo.gSessionObj.getFcm());
        type(auth, "eltator_et_input_id", "11010519491231002X");
        click(auth, "eltator_btn_submit");
        toast("认证成功");
        assertEquals("1", TwBaseInfo.gSessionObj.getFcm());
        assertEquals("1", game.backEnd.account("player").fcm);
        // The callback must fire once, with the code and message from a successful submit only.
        assertEquals(List.of("1 认证成功"), told);
    }
}
