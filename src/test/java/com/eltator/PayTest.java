/*
 * Robolectric tests of the SDK's payment flow, run through ExampleGame against BackEnd, the local
 * HTTP server whose tables the assertions read. Each test logs in, opens a pay dialog with the
 * game's pay button or TwConnectSDK.sdkPay, loads an answer into PayTask, clicks the Alipay
 * button, and compares the strings that reach game.activity.results. Three static values carry
 * over between calls and tests: IsFastClickUtils.lastClickTime, reset by reflection before each
 * pay; Constants.TWPAYDIALOGSHOWING, which result() waits on; and PayTask's answer, which stays
 * set until the next setAnswer. A pay needs a logged-in game first.
 */
package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.gamesdk.net.service.PayService;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Set by loggedIn, or directly by tests that change the account or channel before logging in.
     */
    private ExampleGame game;

    @After
    public void stopBackEnd() {
        // BackEnd.start stores each new server in the static current, so this stops the server of
        // the test that just ran, along with its executor threads.
        BackEnd.current.stop();
    }

    private void loggedIn() {
        game = ExampleGame.start();
        game.login();
    }

    /** The SDK drops a second pay or login within 300 ms; tests act faster than a player. */
    private static void noFastClick() throws Exception {
        // lastClickTime is static, so the value is set with a null target; 0 makes the next click
        // look far from any earlier one.
        Field f = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    private TwPayDialog payDialog() throws Exception {
        noFastClick();
        // The game's own pay button; the dialog it opens may be the TwPayNewDialog subclass, so
        // callers check getClass.
        game.activity.pay.performClick();
        return game.dialog(TwPayDialog.class);
    }

    /** What reached the game from the dialog's payment, once it has closed. */
    private String result() {
        // The flag goes false once the dialog closes, so results read after this hold everything
        // the payment sent to the game. Clearing them lets the next call see only its own results,
        // for example "pay 10".
        ExampleGame.waitFor(() -> !Constants.TWPAYDIALOGSHOWING);
        String r = String.join(",", game.activity.results);
        game.activity.results.clear();
        return r;
    }

    private String alipay(TwPayDialog dialog, String answer) {
        // Drops anything left from login or an earlier payment, so result() holds only this
        // click's strings.
        game.activity.results.clear();
        // The answer must be set before the click, since the pay started by the click reads it;
        // null restores PayTask's default answer, status 6001.
        PayTask.setAnswer(answer);
        ExampleGame.click(dialog, "eltator_btn_pay_alipay");
        return result();
    }

    private static String answer(String status, String result) {
        // Builds the text PayTask.pay returns; answer("4000", "") gives
        // "resultStatus={4000};memo={};result={}".
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }

    private static String signed(String content, String key) {
        // Appends the MD5 of content followed by key, in quotes: signed("trade_no=1",
        // "examplekey") gives trade_no=1&sign="<MD5 of trade_no=1examplekey>". The tests expect a
        // payment to succeed with "examplekey" and fail with any other key.
        return content + "&sign=\"" + MD5.getMD5String(content + key) + "\"";
    }

    /**
     * Pays straight through TwConnectSDK without the game's button; the product name carries the
     * price, so assertions can tell two payments apart.
     */
    private void sdkPay(int price) throws Exception {
        noFastClick();
        TWPayParams params = new TWPayParams();
        params.setProductName("gem" + price);
        params.setPrice(price);
        TwConnectSDK.getInstance().sdkPay(game.activity, params);
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        ExampleGame.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gamePaysByAlipayInTheNewPayDialog() throws Exception {
        loggedIn();
        TwPayDialog dialog = payDialog();
        // BackEnd's pay flag for platform "1" defaults to "1", and with that flag the button opens
        // the new dialog.
        assertEquals(TwPayNewDialog.class, dialog.getClass());
        assertEquals("商品：60元宝", ExampleGame.<TextView>view(dialog, "eltator_tv_pay_product").getText().toString());
        assertEquals("金额：6元", ExampleGame.<TextView>view(dialog, "eltator_tv_pay_price").getText().toString());
        assertTrue(Constants.TWPAYDIALOGSHOWING);
        // Status 9000 with a result signed by the matching key reaches the game as "pay 10".
        assertEquals("pay 10", alipay(dialog, answer("9000", signed("trade_no=1", "examplekey"))));
        String id = TwConnectSDK.getInstance().getPayParams().getOrderID();
        // BackEnd keys orders by order id; the order's "price" field is the price sent when the
        // order was made.
        assertEquals("6", game.backEnd.orders().get(id).get("price"));
        // BackEnd.requests records the parameters of every request, so this checks that the Alipay
        // request named the same order.
        assertTrue(game.backEnd.requests.stream().anyMatch(r -> "alipay_aop".equals(r.get("do")) && id.equals(r.get("orderid"))));
    }

    @Test
    public void payTypeZeroPaysInTheOldDialogAndTheStandInCancels() throws Exception {
        loggedIn();
        // An entry in payType overrides BackEnd's default flag for platform "1", and with "0" the
        // button opens the plain TwPayDialog.
        game.backEnd.payType.put("1", "0");
        TwPayDialog dialog = payDialog();
        assertEquals(TwPayDialog.class, dialog.getClass());
        // The default answer, status 6001, reaches the game as "pay 33".
        assertEquals("pay 33", alipay(dialog, null));
    }

    @Test
    public void failedStatusesAndBadSignsGivePayFail() throws Exception {
        loggedIn();
        // Three failing cases: status 4000, status 9000 with no sign, and status 9000 signed with
        // the wrong key. Each case opens a fresh dialog, and the case text is the assertion
        // message so a failure names it.
        for (String a : new String[] {answer("4000", ""), answer("9000", "trade_no=1"),
                answer("9000", signed("trade_no=1", "otherkey"))}) {
            assertEquals(a, "pay 11", alipay(payDialog(), a));
        }
    }

    @Test
    public void noAlipayOrderStringToastsAndFails() throws Exception {
        loggedIn();
        TwPayDialog dialog = payDialog();
        // "none" matches no order, so BackEnd answers alipay_aop with ret 0 and no orderString;
        // the test expects a toast and "pay 11".
        TwConnectSDK.getInstance().getPayParams().setOrderID("none");
        assertEquals("pay 11", alipay(dialog, null));
        waitForToast("支付订单获取失败，请重试");
    }

    @Test
    public void activityResultsReachTheGameOnceWhileTheDialogShows() throws Exception {
        loggedIn();
        // Each row lists the extra's key, its value, and the string the game should receive.
        String[][] cases = {{"resultCode", "success", "pay 10"}, {"pay_result", "cancel", "pay 33"},
                {"resultCode", "NOTPAY", "pay 33"}, {"pay_result", "fail", "pay 11"}};
        for (String[] c : cases) {
            payDialog();
            game.activity.results.clear();
            // -1 is Activity.RESULT_OK; the dialog is showing, so each intent should produce
            // exactly one result.
            TwConnectSDK.getInstance().onActivityResult(1, -1, new Intent().putExtra(c[0], c[1]));
            assertEquals(c[2], result());
        }
        // The last result() left the list empty with the dialog closed, so neither this intent nor
        // a direct TWSDK.onResult may add anything.
        TwConnectSDK.getInstance().onActivityResult(1, -1, new Intent().putExtra("resultCode", "success"));
        TWSDK.getInstance().onResult(10, "repeat");
        assertEquals(List.of(), game.activity.results);
    }

    @Test
    public void secondPayWhileOrderingIsRefused() throws Exception {
        loggedIn();
        // Fast-click is reset before each call, so the refusal of the second pay must come from
        // the pending order, not from click timing.
        sdkPay(60);
        sdkPay(120);
        waitForToast("订单获取中，请勿重复下单");
        TwPayDialog dialog = game.dialog(TwPayDialog.class);
        assertEquals("商品：gem60", ExampleGame.<TextView>view(dialog, "eltator_tv_pay_product").getText().toString());
        alipay(dialog, null);
        assertTrue(game.backEnd.requests.stream().anyMatch(r -> "alipay_aop".equals(r.get("do")) && "60".equals(r.get("paymoney"))));
    }

    @Test
    public void priceOverTheCapIsRefused() throws Exception {
        loggedIn();
        // The test expects 10001 to be refused with a toast before any pay dialog opens.
        sdkPay(10001);
        waitForToast("充值金额过大，请重新选择");
        assertFalse(Constants.TWPAYDIALOGSHOWING);
    }

    @Test
    public void failedOrderToastsAndReports() throws Exception {
        loggedIn();
        // BackEnd answers an order whose price is not above 0 with ret 0 and "下单失败". The SDK
        // should then toast and send a log request whose "log" parameter begins "pay error 下单失败".
        sdkPay(0);
        waitForToast("下单失败，请重试");
        ExampleGame.waitFor(() -> game.backEnd.requests.stream()
                .anyMatch(r -> r.getOrDefault("log", "").startsWith("pay error 下单失败")));
    }

    @Test
    public void unverifiedPlayerGetsThePayNoticeInstead() throws Exception {
        game = ExampleGame.start();
        BackEnd.Account a = game.backEnd.account("player");
        // These fields reach the SDK at login as fcm, is_verify and is_force.p of BackEnd's login
        // answer, so they must be set before game.login().
        a.fcm = "0";
        a.isVerify = 1;
        a.forcePay = 1;
        game.login();
        sdkPay(6);
        FragmentManager fm = game.activity.getFragmentManager();
        ExampleGame.waitFor(() -> fm.getFragments().stream().anyMatch(
                f -> f instanceof TwAuthenticationNoticeDialog && ((TwAuthenticationNoticeDialog) f).isTips_Pay()));
        assertFalse(Constants.TWPAYDIALOGSHOWING);
    }

    @Test
    public void thirdPartyChannelPaysThroughItsPlugIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Channel id 12 goes into the app's meta-data before launch, so the SDK sees it when it
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("ELTATOR_CHANNELID", 12);
        game = ExampleGame.launch();
        game.activity.login.performClick();
        // Login goes through the channel, so the test waits for a result starting "login ch"
        // rather than calling game.login().
        ExampleGame.waitFor(() -> game.activity.results.stream().anyMatch(r -> r.startsWith("login ch")));
        game.activity.results.clear();
        sdkPay(6);
        game.waitForResult("pay 11");
    }

    @Test
    public void payServiceAnswersFromTheRequest() throws Exception {
        loggedIn();
        PayService s = new PayService();
        // The SDK's upload calls, made directly; per the order assertion below, the fourth
        // argument becomes the order's price.
        assertEquals(1, s.UpmpUpload("1001", "1001", "s1", "6", "player", "0", "r1", "", "0").getRet());
        assertEquals(1, s.wechatUpload("1001", "1001", "s1", "7", "player", "0", "r1", "", "0").getRet());
        assertEquals(1, s.heepayWechatUpload("1001", "1001", "s1", "8", "player", "0", "r1", "", "0").getRet());
        Map<String, Map<String, String>> orders = game.backEnd.orders();
        // BackEnd keeps orders in a LinkedHashMap, so they list in call order, each as its do
        // value plus its price.
        assertEquals(List.of("unionpay6", "wft_wx7", "sdk_heepay_wx8"),
                orders.values().stream().map(o -> o.get("do") + o.get("price")).collect(Collectors.toList()));
        String id = orders.keySet().iterator().next();
        // The first order (unionpay, 6): its orderString carries the id and, with no paymoney, the
        // order's stored price.
        assertTrue(s.alipayUpload("1001", "1001", "s1", "6", "player", "0", "r1", id, "0")
                .contains("out_trade_no=" + id + "&total_amount=6"));
        // With no override, BackEnd's flag is "1" for platforms 1, 67 and 68 and "0" otherwise, so
        // platform "1" gives "1" and "12" gives "0".
        assertTrue(s.getChargePlatformFlag("1001", "1", "player", "0", "0").contains("\"platform\":\"1\""));
        assertTrue(s.getLoginPlatformFlag("1001", "12", "0", "0").contains("\"platform\":\"0\""));
        // getorderresult answers "0" until markPaid sets the order's state to "1".
        assertEquals(0, s.getPayResult(id));
        game.backEnd.markPaid(id);
        assertEquals(1, s.getPayResult(id));
        // A p_change.php request with do=wft_wx and no paymoney gets way "wft" instead of a new
        // order.
        assertTrue(s.getWftPayWay("1001").contains("\"way\":\"wft\""));
    }
}
