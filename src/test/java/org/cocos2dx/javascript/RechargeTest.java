/*
 * Exercises the recharge path: GameUtil.recharge with a JSON ext, the sdk/phsw pay switch that
 * chooses a web pay URL or a store order, purchase/orderCheckPay, a store purchase set through
 * BillingClient.setTestPurchase, verification at purchase/googlePayVerify, and the analytics
 * events and toasts that follow. It also covers the refund dialog, whose rules come from the
 * sdk/rPCg reply. setUp clears static SDK state, registers default replies and waits until the
 * product list has loaded; most tests then log in through login(). Checks read the recorded forms,
 * bridge and analytics log lines, OrderSyncManager's pending orders and AppState's paid order ids.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.branefen.core.ordersync.OrderSyncManager;
import com.sdk.core.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * The same reply serves device lookup, registration and refresh, so every login path ends as
     * user 7, user name "u", token "t".
     */
    private static final String LOGIN = "{\"code\":1,\"data\":{\"user_id\":\"7\",\"user_name\":\"u\",\"token\":\"t\","
            + "\"login_channel\":\"4\",\"login_type\":4,\"is_new\":0}}";
    /**
     * ext fields read by recharge; the checks show zoneID sent as cp_sid, userID as role_id,
     * roleName as role_name, and serverName inside extension.
     */
    private static final String EXT = "{\"zoneID\":\"z1\",\"userID\":\"r1\",\"productID\":\"g1\",\"serverName\":\"s1\","
            + "\"userName\":\"un\",\"roleName\":\"rn\"}";
    private static final String VERIFY = "purchase/googlePayVerify";
    private static final String REFUND = "ljqfibe_refund_dialog";
    private TestServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        // A single product p1 priced 0.99; getProductPriceByRegion returns that price and null for
        // unknown ids such as p2.
        server.reply("purchase/getProductList", "{\"code\":1,\"data\":[{\"product_id\":\"p1\",\"amount\":\"0.99\"}]}");
        server.reply("sdk/getNameByDevice", LOGIN);
        server.reply("sdk/register", LOGIN);
        server.reply("sdk/refreshToken", LOGIN);
        // The refund check is off by default, so no refund dialog appears in tests that do not
        // enable it.
        refund("\"is_on\":0");
        // Status 0 with an empty path means no web payment, so recharge goes on to orderCheckPay.
        server.reply("sdk/phsw", "{\"code\":1,\"data\":{\"status\":0,\"path\":\"\"}}");
        order("o1", "");
        // pay_user_count 1 with user_purchase_3 0 reaches none of the 3rd, 6th or 10th purchase
        // events.
        server.reply(VERIFY, "{\"code\":1,\"data\":{\"pay_three\":0,\"pay_user_count\":1,\"user_purchase_3\":0}}");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Recharge needs the product list, so tests begin only once AppState holds it.
        TestServer.await(() -> AppState.getInstance().getProductList() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * is_open_ad carries adUnit; an empty string gives the store flow, while "unit1" makes the SDK
     * send sdk/startAd instead.
     */
    private void order(String orderId, String adUnit) {
        server.reply("purchase/orderCheckPay", "{\"code\":1,\"data\":{\"order_id\":\"" + orderId + "\",\"productid\":\"p1\",\"pay_token\":\"pt\","
                + "\"first_pay\":1,\"product_price\":\"0.99\",\"is_open_ad\":\"" + adUnit + "\"}}");
    }

    private void refund(String fields) {
        // fields are raw JSON members placed inside data: refund("\"is_on\":1,\"show_once\":1")
        // gives {"code":1,"data":{"is_on":1,"show_once":1}}.
        server.reply("sdk/rPCg", "{\"code\":1,\"data\":{" + fields + "}}");
    }

    private void login() {
        // A login is taken as finished once it sends one more rPCg request than before; counting
        // first lets repeated logins each wait for their own request.
        int checks = server.count("sdk/rPCg");
        GameUtil.startLogin("l1");
        TestServer.await(() -> server.count("sdk/rPCg") > checks);
        // Lets the rest of the login finish, including any refund dialog it shows.
        TestServer.settle();
    }

    private void recharge(String ext) {
        // Always callback id c1 with product p1 at 0.99; only ext varies.
        GameUtil.recharge("c1", "g1", "p1", "0.99", ext);
    }

    private Fragment refundDialog() {
        // Applies pending commits first, so a dialog shown or removed a moment ago is already
        // reflected by findFragmentByTag.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(REFUND);
    }

    private void dismissRefund() {
        TestServer.await(() -> refundDialog() != null);
        // Removes the fragment directly instead of clicking a button, so no button handler runs.
        activity.getFragmentManager().beginTransaction().remove(refundDialog()).commit();
    }

    @Test
    public void rechargeOrdersWithTheExtFieldsAndAnswersCode1() {
        login();
        recharge(EXT);
        // No test purchase is set, so the flow ends with the "Purchase not completed" toast.
        TestServer.await(() -> "Purchase not completed".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> form = server.last("purchase/orderCheckPay");
        assertEquals("p1", form.get("product_id"));
        assertEquals("z1", form.get("cp_sid"));
        assertEquals("r1", form.get("role_id"));
        assertEquals("rn", form.get("role_name"));
        assertEquals("7", form.get("user_id"));
        // serverName is sent inside extension as "serverName:s1|" rather than as a separate field.
        assertTrue(form.get("extension").contains("serverName:s1|"));
        // The game is answered with code=1 exactly once for the order.
        assertEquals(1, TestServer.logCount("Cocos2dxJavascriptJavaBridge", "nativeHandler('c1', 'code=1')"));
        // The stand-in store answers unpaid: the order is dropped and the player told.
        assertTrue(OrderSyncManager.getInstance().getOrders().isEmpty());
        assertEquals(0, server.count(VERIFY));
        assertEquals(1, TestServer.logCount("FirebaseAnalytics", "logEvent initiate_payment "));
    }

    @Test
    public void rechargeWithoutLoginOrWithAKeyMissingStartsNoOrderAndAPayUrlOrAdTakesTheirPaths() {
        // Without a login, recharge stops before the pay switch and only shows a toast.
        recharge(EXT);
        TestServer.settle();
        assertEquals(0, server.count("sdk/phsw"));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        login();
        // With zoneID removed, no phsw request is sent either; the game still gets code=1, which
        // makes two such answers in total.
        recharge(EXT.replace("\"zoneID\":\"z1\",", ""));
        TestServer.settle();
        assertEquals(0, server.count("sdk/phsw"));
        assertEquals(2, TestServer.logCount("Cocos2dxJavascriptJavaBridge", "nativeHandler('c1', 'code=1')"));

        // Status 1 with a path gives the web payment: the URL takes the path plus a query with
        // product_id=p1 and username=u, and no order is created.
        server.reply("sdk/phsw", "{\"code\":1,\"data\":{\"status\":1,\"path\":\"http://pay.test/p\"}}");
        recharge(EXT);
        TestServer.await(() -> AppState.getInstance().getPayUrl() != null);
        assertEquals(0, server.count("purchase/orderCheckPay"));
        String url = AppState.getInstance().getPayUrl();
        assertTrue(url, url.startsWith("http://pay.test/p?") && url.contains("product_id=p1") && url.contains("username=u"));

        server.reply("sdk/phsw", "{\"code\":1,\"data\":{\"status\":0,\"path\":\"\"}}");
        // A non-empty is_open_ad sends sdk/startAd with the order id as order_sn and the unit as
        // advertising_id, and keeps no pending order.
        order("o1", "unit1");
        recharge(EXT);
        TestServer.await(() -> server.count("sdk/startAd") == 1);
        assertEquals("o1", server.last("sdk/startAd").get("order_sn"));
        assertEquals("unit1", server.last("sdk/startAd").get("advertising_id"));
        assertTrue(OrderSyncManager.getInstance().getOrders().isEmpty());
    }

    @Test
    public void aFailedPaySwitchOrOrderRequestHidesTheLoadingDialog() {
        login();
        // TestServer answers "HTTP 500 {}" with status 500 and body {}.
        server.reply("sdk/phsw", "HTTP 500 {}");
        recharge(EXT);
        TestServer.await(() -> server.count("sdk/phsw") == 1);
        TestServer.settle();
        // After the failed request, the loading dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.reply("sdk/phsw", "{\"code\":1,\"data\":{\"status\":0,\"path\":\"\"}}");
        server.reply("purchase/orderCheckPay", "HTTP 500 {}");
        recharge(EXT);
        TestServer.await(() -> server.count("purchase/orderCheckPay") == 1);
        TestServer.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPurchaseIsVerifiedAndReportedOnceAndASecondReplyForTheOrderIsADuplicate() {
        assertEquals("0.99", GameUtil.getProductPriceByRegion("p1"));
        assertNull(GameUtil.getProductPriceByRegion("p2"));
        login();
        int toasts = ShadowToast.shownToastCount();
        // Makes the next store purchase succeed for p1; it is set again before each later
        // recharge.
        BillingClient.setTestPurchase("p1");
        recharge(EXT);
        // The purchase event report is the last step of a paid flow, so waiting for it covers
        // verification too.
        TestServer.await(() -> server.last("sdk/eventReport") != null
                && "sdk_event/purchase".equals(server.last("sdk/eventReport").get("event_type")));
        assertTrue(AppState.getInstance().hasPaidOrder("o1"));
        Map<String, String> form = server.last(VERIFY);
        assertTrue(form.get("inapp_purchase_data").contains("\"productId\":\"p1\""));
        assertFalse(form.get("inapp_data_signature").isEmpty());
        // The order id from orderCheckPay travels as developer_payload.
        assertEquals("o1", form.get("developer_payload"));
        assertTrue(form.get("product_data").contains("0.99"));
        assertTrue(form.get("consumer_data").contains("z1"));
        assertTrue(OrderSyncManager.getInstance().getOrders().isEmpty());
        assertEquals("sdk_event/purchase", server.last("sdk/eventReport").get("event_type"));
        assertTrue(server.last("sdk/eventReport").get("event_data").contains("0.99"));

        // The server answers the same order id again: verified, but not reported a second time.
        BillingClient.setTestPurchase("p1");
        // orderCheckPay still answers o1, so the second paid purchase has an order id that was
        // already paid.
        recharge(EXT);
        // Each paid recharge shows one toast, so two toasts after login mark both purchases done.
        TestServer.await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(2, server.count(VERIFY));
        assertTrue(OrderSyncManager.getInstance().getOrders().isEmpty());
        // Both purchases were verified, yet every analytics event appears once, since the repeated
        // order is not reported again.
        assertEquals(1, TestServer.logCount("FirebaseAnalytics", "logEvent complete_purchase {currency=USD"));
        assertEquals(1, TestServer.logCount("FirebaseAnalytics", "logEvent purchase_099 "));
        assertEquals(1, TestServer.logCount("FirebaseAnalytics", "logEvent First_purchase "));
        assertEquals(1, TestServer.logCount("FirebaseAnalytics", "logEvent purchase_ltv "));
        assertEquals("Purchase completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyReplyReachesThe3rd6thAnd10thPurchaseEventsOnlyAtTheirCounts() {
        login();
        // Each row pairs the verify data members with the tier event it should produce, or "" for
        // none; count 7 expects none of the three.
        String[][] cases = {{"\"pay_user_count\":3,\"user_purchase_3\":1", "purchase_3rd"},
                {"\"pay_user_count\":6", "purchase_6rd"}, {"\"pay_user_count\":10", "purchase_10rd"},
                {"\"pay_user_count\":7", ""}};
        for (int i = 0; i < cases.length; i++) {
            // A distinct order id per row (t0 to t3) so the wait below targets this purchase and
            // no row repeats an already paid order.
            String orderId = "t" + i;
            order(orderId, "");
            server.reply(VERIFY, "{\"code\":1,\"data\":{" + cases[i][0] + "}}");
            // Clears the log so the event counts below cover only this row.
            ShadowLog.clear();
            BillingClient.setTestPurchase("p1");
            recharge(EXT);
            TestServer.await(() -> AppState.getInstance().hasPaidOrder(orderId));
            TestServer.settle();
            for (String tier : new String[]{"purchase_3rd", "purchase_6rd", "purchase_10rd"}) {
                // The message names the row and tier so a failure shows which case broke.
                assertEquals(cases[i][0] + " " + tier, tier.equals(cases[i][1]) ? 1 : 0,
                        TestServer.logCount("FirebaseAnalytics", "logEvent " + tier + " "));
            }
        }
    }

    @Test
    public void failedVerificationReachesPurchaseHelperOnlyFromTheSecondAttempt() {
        login();
        // First a refused verification, then a transport failure on the automatic second attempt.
        server.replies.put(VERIFY, form -> server.count(VERIFY) == 1 ? "{\"code\":0,\"msg\":\"bad\"}" : "HTTP 500 {}");
        int toasts = ShadowToast.shownToastCount();
        BillingClient.setTestPurchase("p1");
        recharge(EXT);
        // The failure is reported once with error_type "pay" after the second attempt.
        TestServer.await(() -> server.count("sdk/getAndroidError") == 1);
        TestServer.settle();
        assertEquals(2, server.count(VERIFY));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Purchase verification failed", ShadowToast.getTextOfLatestToast());
        assertEquals("pay", server.last("sdk/getAndroidError").get("error_type"));
        // The paid order stays pending under product key p1 with two verify attempts counted, and
        // o1 is not marked as paid.
        assertEquals(2, OrderSyncManager.getInstance().getOrders().get("p1").getVerifyCount());
        assertFalse(AppState.getInstance().hasPaidOrder("o1"));
        // The paid order stays pending; at two attempts a product list load leaves it alone.
        SdkApi.getProductList(activity);
        // The second product list request, after the one from startup, shows the load has run.
        TestServer.await(() -> server.count("purchase/getProductList") == 2);
        TestServer.settle();
        assertEquals(2, server.count(VERIFY));
    }

    @Test
    public void refundDialogFollowsShowOnceTheCountersAndTheRestartCheck() {
        // With show_once set, the dialog appears after login and its OK button closes it.
        refund("\"is_on\":1,\"show_once\":1");
        login();
        TestServer.await(() -> refundDialog() != null);
        refundDialog().getView().findViewById(activity.getResources().getIdentifier(
                "lzagn_refund_ok_btn", "id", activity.getPackageName())).performClick();
        assertNull(refundDialog());

        // show_once advanced no counter: the login counter still allows one dialog, then none.
        refund("\"is_on\":1,\"lg_pop_switch\":1,\"lg_pop_num\":1");
        login();
        // lg_pop_num 1 allows one dialog on this login and none on the next.
        dismissRefund();
        login();
        assertNull(refundDialog());

        // check_type 1 with keep_pop_second 5 delays the dialog: none after 4 seconds of looper
        // time, shown at 5, and with keep_pop_num 1 none after the next login even after 6
        // seconds.
        refund("\"is_on\":1,\"check_type\":1,\"keep_pop_second\":5,\"keep_pop_num\":1");
        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(refundDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dismissRefund();
        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(refundDialog());

        // A "1" check (back in the game) uses no counter, only check_type.
        GameUtil.onRestart();
        // A restart check with check_type 1 shows the dialog; with check_type 0 it does not.
        TestServer.await(() -> refundDialog() != null);
        dismissRefund();
        refund("\"is_on\":1,\"check_type\":0");
        GameUtil.onRestart();
        TestServer.settle();
        assertNull(refundDialog());
    }
}
