/*
 * Drives the SDK through a real AppActivity under Robolectric against TestServer, which records
 * each request's path and fields and answers with canned replies. Each test starts from reset
 * singletons and a config whose adjust_event and event_name_map entries shape which tracking
 * events appear. Outcomes are read from two places: the requests the server recorded, and the
 * ShadowLog lines written under the Adjust, FirebaseAnalytics and JavaScript bridge tags. await
 * waits for an asynchronous result, and settle lets pending work finish before counting what must
 * not happen.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.thirdparty.FirebaseReporter;
import com.sdk.core.util.AppState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsAndReportsTest {
    /**
     * complete_the_level_10 has an Adjust token, tokL10, and tutorial_complete is renamed to
     * tutorial_done; no other event has either in this config.
     */
    private static final String CONFIG = "{\"code\":1,\"data\":{\"adjust_event\":{\"complete_the_level_10\":\"tokL10\"},"
            + "\"event_name_map\":{\"tutorial_complete\":\"tutorial_done\"}}}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        server.reply("sdk/getSs", CONFIG);
        start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // Counting before building makes the wait work on a second start in the same test too,
        // where sdk/active was already hit once.
        int active = server.count("sdk/active");
        Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> server.count("sdk/active") > active);
    }

    private static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /** The names of the Firebase events logged so far, in order. */
    private static List<String> firebaseEvents() {
        List<String> names = new ArrayList<>();
        for (String line : logs("FirebaseAnalytics", "logEvent ")) {
            // A line such as "logEvent purchase_ltv value=0.99" yields its second word,
            // purchase_ltv.
            names.add(line.split(" ")[1]);
        }
        return names;
    }

    /** The requests to path whose field key equals value. */
    private List<Map<String, String>> sent(String path, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        // The lists are read under the lock on server.paths, and only indices present in both
        // lists are compared.
        synchronized (server.paths) {
            for (int i = 0; i < Math.min(server.paths.size(), server.params.size()); i++) {
                if (server.paths.get(i).equals(path) && value.equals(server.params.get(i).get(key))) {
                    out.add(server.params.get(i));
                }
            }
        }
        return out;
    }

    private static String role(String level) {
        return "{\"serverId\":\"s7\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":\"" + level + "\"}";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits of the
        // digest.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void showAdAnswersCodeOneAndReportsTheViewOrCodeZeroWithoutFill() {
        GameUtil.showAd("ad1", "unit-1");
        // The bridge log is how the test sees the answer handed to the game's JavaScript: code=1
        // for a call with a unit id.
        TestServer.await(() -> logs("Cocos2dxJavascriptJavaBridge", "evalString").size() == 1);
        assertEquals("evalString: window.NativeUtil.nativeHandler('ad1', 'code=1')",
                logs("Cocos2dxJavascriptJavaBridge", "evalString").get(0));
        TestServer.await(() -> server.count("sdk/startAd") == 1);
        Map<String, String> view = server.last("sdk/startAd");
        assertEquals("admob", view.get("advertiser_name"));
        assertEquals("1", view.get("is_finish"));
        assertEquals("unit-1", view.get("advertising_id"));
        assertEquals("2", view.get("type"));
        // Lets the first ad's work finish, so the second call's bridge line and report are counted
        // on their own.
        TestServer.settle();

        // An empty unit id gets code=0 and is_finish 0.
        GameUtil.showAd("ad2", "");
        TestServer.await(() -> logs("Cocos2dxJavascriptJavaBridge", "evalString").size() == 2);
        assertEquals("evalString: window.NativeUtil.nativeHandler('ad2', 'code=0')",
                logs("Cocos2dxJavascriptJavaBridge", "evalString").get(1));
        TestServer.await(() -> server.count("sdk/startAd") == 2);
        assertEquals("0", server.last("sdk/startAd").get("is_finish"));
    }

    @Test
    public void levelUpReachesTheServerAndSendsEventsOnlyForListedLevelsWithTokens() {
        GameUtil.report("levelUp", role("10"));
        TestServer.await(() -> server.count("sdk/updateGameUserInfo") == 1);
        Map<String, String> info = server.last("sdk/updateGameUserInfo");
        assertEquals("s7", info.get("sid"));
        assertEquals("r9", info.get("role_id"));
        assertEquals("Ann", info.get("role_name"));
        assertEquals("10", info.get("role_level"));
        // tokL10 comes from the config's adjust_event entry for complete_the_level_10.
        assertEquals(List.of("trackEvent tokL10"), logs("Adjust", "trackEvent"));
        assertEquals(List.of("complete_the_level_10"), firebaseEvents());
        // Each Firebase event is also sent to the server as a getAndroidError request with
        // error_type firebase_event_submit and the event name in error.
        TestServer.await(() -> sent("sdk/getAndroidError", "error_type", "firebase_event_submit").size() == 1);
        assertEquals("complete_the_level_10", server.last("sdk/getAndroidError").get("error"));

        // Level 11 is not in the game's table: the role report goes, no event does.
        GameUtil.report("levelUp", role("11"));
        TestServer.await(() -> server.count("sdk/updateGameUserInfo") == 2);
        assertEquals("11", server.last("sdk/updateGameUserInfo").get("role_level"));
        // create_role is in the game's table but has no Adjust token in the config.
        GameUtil.report("createRole", role("1"));
        // Nothing can be awaited for events that must not happen, so settle lets the reports
        // finish before counting.
        TestServer.settle();
        assertEquals(1, logs("Adjust", "trackEvent").size());
        assertEquals(List.of("complete_the_level_10", "create_role"), firebaseEvents());
        assertEquals(2, sent("sdk/getAndroidError", "error_type", "firebase_event_submit").size());
    }

    @Test
    public void enterGameCarriesTheSignOfSidRoleIdAndRoleName() throws Exception {
        GameUtil.report("enterGame", role("3"));
        TestServer.await(() -> server.count("sdk/serverLogin") == 1);
        Map<String, String> login = server.last("sdk/serverLogin");
        assertEquals("s7", login.get("sid"));
        assertEquals("r9", login.get("role_id"));
        assertEquals("Ann", login.get("role_name"));
        assertEquals("3", login.get("role_level"));
        // The sign covers only sid, role_id and role_name joined as a query string, then || and
        // the key text; role_level is sent but not signed.
        assertEquals(md5("sid=s7&role_id=r9&role_name=Ann||SIGN_KEY_PLACEHOLDER"), login.get("sign"));
        // enterGame sends serverLogin, not the role update that levelUp sends.
        assertEquals(0, server.count("sdk/updateGameUserInfo"));
    }

    @Test
    public void mappedFirebaseEventIsSentUnderItsMappedNameOnly() {
        GameUtil.report("mainQuestRewards", role("5"));
        TestServer.await(() -> sent("sdk/getAndroidError", "error_type", "firebase_event_submit").size() == 1);
        TestServer.settle();
        // The original name tutorial_complete is neither logged nor submitted, and with no Adjust
        // token, no Adjust event goes.
        assertEquals(List.of("tutorial_done"), firebaseEvents());
        assertEquals(1, sent("sdk/getAndroidError", "error_type", "firebase_event_submit").size());
        assertEquals("tutorial_done", server.last("sdk/getAndroidError").get("error"));
        assertTrue(logs("Adjust", "trackEvent").isEmpty());
    }

    @Test
    public void installReferrerIsReportedOnTheFirstRunOnly() throws Exception {
        TestServer.await(() -> sent("sdk/eventReport", "event_type", "sdk_event/install_referrer").size() == 1);
        Map<String, String> event = sent("sdk/eventReport", "event_type", "sdk_event/install_referrer").get(0);
        // event_data is JSON whose value under the event type is itself a JSON string, so it is
        // parsed twice.
        JSONObject info = new JSONObject(new JSONObject(event.get("event_data")).getString("sdk_event/install_referrer"));
        assertEquals("2001", info.getString("app_id"));
        assertEquals("utm_source=google-play&utm_medium=organic", info.getString("referrer"));
        assertEquals("0", info.getString("click_time"));
        TestServer.await(() -> sent("sdk/eventReport", "event_type", "sdk_event/init").size() == 1);

        // A second start of the same install: init is timed again, the referrer is not sent.
        TestServer.settle();
        // Settling first lets the first run's requests land before the singletons are reset and
        // the activity is built again.
        TestServer.resetSingletons();
        start();
        TestServer.await(() -> sent("sdk/eventReport", "event_type", "sdk_event/init").size() == 2);
        TestServer.settle();
        assertEquals(1, sent("sdk/eventReport", "event_type", "sdk_event/install_referrer").size());
    }

    @Test
    public void purchaseEventsFollowTheirTiersAndExactPrices() {
        Activity activity = AppState.getInstance().getActivity();
        FirebaseReporter reporter = FirebaseReporter.getInstance();
        // Running totals 0.99, 1.98, 4.98, 5.98, 7.98, 12.98: each tier's purchase_ltv goes once.
        String[] amounts = {"0.99", "0.99", "3.0", "1.0", "2.0", "5.0"};
        // ltvAfter is the expected count of purchase_ltv lines after each purchase: 0.99 gives the
        // first, 1.98 adds none, 4.98 the second, 5.98 none, 7.98 the third, 12.98 none.
        int[] ltvAfter = {1, 1, 2, 2, 3, 3};
        for (int i = 0; i < amounts.length; i++) {
            reporter.logTotalPurchase(activity, amounts[i], "o" + i);
            // The amount is the assertion message, so a failure names the purchase that broke the
            // count.
            assertEquals(amounts[i], ltvAfter[i], logs("FirebaseAnalytics", "logEvent purchase_ltv").size());
        }
        // The first purchase_ltv carries the running total at that point, 0.99.
        assertTrue(logs("FirebaseAnalytics", "logEvent purchase_ltv").get(0).contains("value=0.99"));

        ShadowLog.clear();
        reporter.logPayFirebase(activity, "0.99", "a");
        reporter.logPayFirebase(activity, "4.99", "b");
        reporter.logPayFirebase(activity, "0.990", "c");
        // Only one purchase_099 is expected over the three calls, so the string 0.990 is not
        // treated as the price 0.99.
        assertEquals(List.of("purchase_099", "purchase_ex099", "purchase_499", "purchase_ex099"), firebaseEvents());

        // The paid count fires user_purchase_3 on the third payment only.
        ShadowLog.clear();
        for (int i = 0; i < 4; i++) {
            reporter.reportPayCount();
        }
        assertEquals(List.of("user_purchase_3"), firebaseEvents());
    }

    @Test
    public void retentionDayEventsGoOnlyForDaysTwoToSevenAndFifteen() {
        Activity activity = AppState.getInstance().getActivity();
        ShadowLog.clear();
        for (int day = 1; day <= 16; day++) {
            FirebaseReporter.getInstance().logRetentionDay(activity, day);
        }
        // Day 1, days 8 to 14 and day 16 log nothing.
        assertEquals(List.of("day2_retention", "day3_retention", "day4_retention", "day5_retention",
                "day6_retention", "day7_retention", "day15_retention"), firebaseEvents());
    }

    @Test
    public void callTimeIsReportedUntilOneSendSucceeds() {
        // The first two sends get a failing reply, so each later call tries again; the third reply
        // succeeds.
        server.reply("sdk/getAndroidError", "HTTP 500 down");
        for (int i = 1; i <= 3; i++) {
            if (i == 3) {
                server.reply("sdk/getAndroidError", "{\"code\":1}");
            }
            SdkApi.submitErrorTime();
            // A copy of i, since the lambda may only capture an effectively final local.
            int n = i;
            TestServer.await(() -> sent("sdk/getAndroidError", "error_type", "call_time").size() == n);
            TestServer.settle();
        }
        SdkApi.submitErrorTime();
        TestServer.settle();
        // After the success, the fourth call sends nothing, leaving three call_time requests.
        assertEquals(3, sent("sdk/getAndroidError", "error_type", "call_time").size());
    }
}
