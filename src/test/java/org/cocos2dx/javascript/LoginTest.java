/*
 * Drives the game's login, logout and account-bind flows through AppActivity under Robolectric,
 * against a local TestServer whose canned replies answer the SDK and portal paths. Each test
 * starts from setUp, which clears the SDK's static state, registers default replies, starts the
 * activity, waits for its single sdk/active request and points the portal at the local server.
 * Tests call GameUtil entry points with a callback id, then wait for the JavaScript bridge log
 * line that answers that id, and check the form fields the server recorded. Dialog helpers find
 * fragments by tag and click buttons by resource id name, remembering the last tapped fragment so
 * that a dialog shown again can be told apart from the old one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.pribeza.lyealmvkgfrgx.TtcgaPlatformLib;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.util.AppState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Fragment tags looked up in the activity's fragment manager to find the login and bind
     * dialogs.
     */
    private static final String LOGIN_DIALOG = "ljqfibe_login_dialog";
    private static final String BIND_DIALOG = "ljqfibe_bind_dialog";
    private TestServer server;
    private Activity activity;
    /**
     * The fragment instance that tap last clicked; awaitDialog ignores it, so a wait after a
     * refusal ends only when a new instance with the same tag has been shown.
     */
    private DialogFragment tapped;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and activity exist, so static SDK state from an earlier test in
        // the same JVM cannot carry over into this one.
        TestServer.resetSingletons();
        server = new TestServer();
        // A null name from the device lookup; in the first login test this is followed by an
        // sdk/register call.
        server.reply("sdk/getNameByDevice", "{\"code\":1,\"data\":{\"name\":null}}");
        // Registration answers user 7 with token t7 and is_new 1.
        server.reply("sdk/register", login("7", "t7", 1));
        server.reply("sdk/rPCg", "{\"code\":1,\"data\":{\"is_on\":0}}");
        server.reply("sdk/getBindState", "{\"code\":1,\"data\":{\"email_bind\":0,\"fb_bind\":0,\"gg_bind\":0}}");
        server.reply("sdk/androidComment", "{\"code\":1,\"data\":{\"is_show\":0,\"pop_times\":0,\"clear\":0}}");
        // Built from the request form, so the portal user follows the SDK login: user_id 7 and
        // token t7 give username p7 and token pt-t7, which is exactly what answer("c1", "p7",
        // "pt-t7") expects.
        server.replies.put("portal/verifyLogin", f -> portal("p" + f.get("user_id"), "pt-" + f.get("token"), "Nick"));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Activity startup must have sent its sdk/active request before the portal is set up.
        TestServer.await(() -> server.count("sdk/active") == 1);
        // The port here has to match TestServer.PORT, or portal requests would go nowhere.
        assertTrue(GameUtil.initPortal("http://127.0.0.1:18931/portal"));
    }

    @After
    public void tearDown() {
        // Lets requests still in flight reach this server and their callbacks run on the main
        // looper before the port is released for the next test.
        TestServer.settle();
        server.stop();
    }

    /**
     * Builds an SDK login reply; login("7", "t7", 1) gives user_id "7", user_name "u7", token "t7"
     * and is_new 1, with login_channel "4" and login_type 4 always.
     */
    private static String login(String id, String token, int isNew) {
        return "{\"code\":1,\"msg\":\"ok\",\"data\":{\"user_id\":\"" + id + "\",\"user_name\":\"u" + id
                + "\",\"token\":\"" + token + "\",\"login_channel\":\"4\",\"login_type\":4,\"is_new\":" + isNew + "}}";
    }

    /**
     * The ext field is a JSON string whose data member is itself a JSON string: for nick "Nick" it
     * holds {"data":"{\"name\":\"Nick\"}"}, nested as text rather than as an object.
     */
    private static String portal(String username, String token, String nick) {
        try {
            String ext = new JSONObject().put("data", new JSONObject().put("name", nick).toString()).toString();
            return new JSONObject().put("message", "ok").put("username", username).put("token", token)
                    .put("ext", ext).toString();
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException, so it is rethrown unchecked to keep
            // callers simple.
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits for a bridge log line containing "evalString: " followed by the script, so the script
     * text must match character for character.
     */
    private static void awaitJs(String js) {
        TestServer.await(() -> TestServer.logCount("Cocos2dxJavascriptJavaBridge", "evalString: " + js) > 0);
    }

    /**
     * The script a successful login answers with; answer("c1", "p7", "pt-t7") gives
     * window.NativeUtil.nativeHandler('c1', 'username=p7;token=pt-t7;nickname=Nick').
     */
    private static String answer(String cId, String user, String token) {
        return "window.NativeUtil.nativeHandler('" + cId + "', 'username=" + user + ";token=" + token + ";nickname=Nick')";
    }

    private DialogFragment dialog(String tag) {
        // Returns null while no fragment with this tag is attached.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for a dialog with this tag other than the last one tapped. */
    private DialogFragment awaitDialog(String tag) {
        // The second test compares by identity, so a dialog re-shown after a refusal counts only
        // if it is a new fragment instance.
        TestServer.await(() -> dialog(tag) != null && dialog(tag) != tapped);
        return dialog(tag);
    }

    private void tap(String dialogTag, String idName) {
        // The await idles the main looper, so by the time it returns the dialog's view exists and
        // getView is not null.
        tapped = awaitDialog(dialogTag);
        // Buttons are named as strings, so their ids are resolved at run time through
        // getIdentifier in the app's own package.
        tapped.getView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()))
                .performClick();
    }

    /** Google sign-in as started by a dialog: the request must be 9001, and data goes back through AppActivity. */
    private void googleResult(Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next recorded start-for-result, so each call consumes one sign-in start made
        // by the tapped button.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        // An empty Intent still answers RESULT_OK; the login-dialog test uses this to make the SDK
        // report a google_login error.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private void loginAsGuest() {
        // Called right after setUp, so no login is saved yet and this takes the guest path ending
        // in sdk/register.
        GameUtil.startLogin("c1");
        awaitJs(answer("c1", "p7", "pt-t7"));
    }

    @Test
    public void firstLoginRegistersGuestAndAnswersWithPortalUser() {
        loginAsGuest();
        // Guest registration uses channel 4, and both password fields must carry the same value.
        assertEquals("4", server.last("sdk/register").get("channel_id"));
        assertEquals(server.last("sdk/register").get("password"), server.last("sdk/register").get("password_2"));
        assertEquals("2", server.last("portal/verifyLogin").get("pid"));
        assertEquals("101", server.last("portal/verifyLogin").get("app_id"));
        assertEquals("u7", AppState.getInstance().getLoginBean().getUserName());
        // the calls that follow a login
        TestServer.await(() -> server.count("sdk/upPushData") == 1 && server.count("sdk/getAndroidError") == 1);
        assertEquals("t7", server.last("sdk/upPushData").get("token"));
        assertTrue(server.last("sdk/upPushData").get("firebase_token").startsWith("fcm-"));
        // is_new is 1 in the register reply, so a complete_registration analytics event is
        // expected.
        assertTrue(TestServer.logCount("FirebaseAnalytics", "complete_registration") > 0);
        assertEquals("t7", server.last("sdk/getBindState").get("token"));
        assertEquals("0", server.last("sdk/rPCg").get("is_delayed_check"));
        assertEquals("call_time", server.last("sdk/getAndroidError").get("error_type"));
        assertEquals(1, server.count("sdk/levitationBall"));
        assertEquals(1, server.count("sdk/getMyRecharge"));
        assertEquals("t7", server.last("sdk/androidComment").get("token"));
    }

    @Test
    public void savedLoginIsRefreshedAndRefusalsOpenTheDialogOrToast() {
        loginAsGuest();
        // A saved login now exists, so the next start refreshes token t7 instead of registering:
        // register stays at 1 call and complete_registration stays at 1 because is_new is 0.
        server.reply("sdk/refreshToken", login("7", "t8", 0));
        GameUtil.startLogin("c2");
        awaitJs(answer("c2", "p7", "pt-t8"));
        assertEquals("t7", server.last("sdk/refreshToken").get("token"));
        assertEquals("7", server.last("sdk/refreshToken").get("user_id"));
        assertEquals(1, server.count("sdk/register"));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(i -> i.msg.contains("complete_registration")).count());

        // TestServer turns "HTTP 403 denied" into status 403 with body "denied"; the player gets a
        // toast naming 403 and callback c3 is never answered.
        server.reply("portal/verifyLogin", "HTTP 403 denied");
        GameUtil.startLogin("c3");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("403"));
        assertFalse(TestServer.logCount("Cocos2dxJavascriptJavaBridge", "'c3'") > 0);

        // A refresh refused with code 40001 leads to the login dialog instead of an answer.
        server.reply("sdk/refreshToken", "{\"code\":40001,\"msg\":\"expired\"}");
        GameUtil.startLogin("c4");
        awaitDialog(LOGIN_DIALOG);
    }

    @Test
    public void loginDialogLogsInByGuestGoogleOrFacebook() {
        loginAsGuest();
        // A refresh refused with code 0 also opens the login dialog, which every tap below depends
        // on.
        server.reply("sdk/refreshToken", "{\"code\":0,\"msg\":\"expired\"}");
        server.reply("sdk/tokensignin", login("8", "t8", 0));

        GameUtil.startLogin("c2");
        tap(LOGIN_DIALOG, "lzagn_login_google_btn");
        // An empty result has no account id, so it is reported through sdk/getAndroidError; that
        // is the second such call, after the call_time one sent by loginAsGuest.
        googleResult(new Intent());
        TestServer.await(() -> server.count("sdk/getAndroidError") == 2);
        assertEquals("google_login", server.last("sdk/getAndroidError").get("error_type"));

        GameUtil.startLogin("c3");
        tap(LOGIN_DIALOG, "lzagn_login_google_btn");
        // With id g1 the SDK signs in on channel 1 and sends id_token "google:g1" with the email.
        googleResult(new Intent().putExtra("id", "g1").putExtra("email", "a@b.c").putExtra("displayName", "Ann"));
        awaitJs(answer("c3", "p8", "pt-t8"));
        assertEquals("1", server.last("sdk/tokensignin").get("channel_id"));
        assertEquals("google:g1", server.last("sdk/tokensignin").get("id_token"));
        assertEquals("a@b.c", server.last("sdk/tokensignin").get("email"));

        GameUtil.startLogin("c4");
        // The Facebook button signs in on channel 2 with an id_token that starts with
        // "facebook:fb".
        tap(LOGIN_DIALOG, "lzagn_login_facebook_btn");
        awaitJs(answer("c4", "p8", "pt-t8"));
        assertEquals("2", server.last("sdk/tokensignin").get("channel_id"));
        assertTrue(server.last("sdk/tokensignin").get("id_token").startsWith("facebook:fb"));

        GameUtil.startLogin("c5");
        // The guest button repeats the device lookup, bringing getNameByDevice to 2 calls, and
        // answers as portal user p7 again.
        tap(LOGIN_DIALOG, "lzagn_login_guest_btn");
        awaitJs(answer("c5", "p7", "pt-t7"));
        assertEquals(2, server.count("sdk/getNameByDevice"));
    }

    @Test
    public void logoutAnswersThePendingIdAndAnSdkSwitchAsksTheGame() {
        loginAsGuest();
        GameUtil.startLogout("c5");
        // A logout answer carries only the callback id.
        awaitJs("window.NativeUtil.nativeHandler('c5')");
        assertEquals("t7", server.last("sdk/logout").get("token"));
        // The saved token key is emptied, AppState's login is cleared and Google sign-out is
        // logged.
        assertEquals("", SharedPrefs.get(activity, "yxutlLoginTokenKey", ""));
        assertNull(AppState.getInstance().getLoginBean());
        assertTrue(TestServer.logCount("GoogleSignInClient", "signOut") > 0);

        // A logout started on the SDK side asks the game to log out through SDKReqLogout.
        TtcgaPlatformLib.getInstance().firrdaLogout(activity);
        awaitJs("window.NativeUtil.SDKReqLogout()");

        GameUtil.startLogin("c6");
        awaitJs(answer("c6", "p7", "pt-t7"));
        // After logout there is no saved token, so the next login repeats the device lookup and
        // never calls refreshToken.
        assertEquals(2, server.count("sdk/getNameByDevice"));
        assertEquals(0, server.count("sdk/refreshToken"));
    }

    @Test
    public void bindDialogBindsGoogleOrFacebookAndReopensOnRefusal() {
        loginAsGuest();
        // Waits until the bind-state answer from the login has been handled, as logged under
        // SDK9377, before the bind dialog is opened.
        TestServer.await(() -> TestServer.logCount("SDK9377", "onfirrdaBindAccountResult ret") > 0);
        // Code 40057 refuses the bind; the dialog is shown again as a new instance, and no
        // tokensignin call is made because binding does not log in.
        server.reply("sdk/bindThirdUser", "{\"code\":40057,\"msg\":\"bound elsewhere\"}");
        DialogManager.getInstance().showBindDialog(activity);
        tap(BIND_DIALOG, "lzagn_bind_google_btn");
        googleResult(new Intent().putExtra("id", "g1").putExtra("displayName", "Ann"));
        awaitDialog(BIND_DIALOG);
        assertEquals("1", server.last("sdk/bindThirdUser").get("channel_id"));
        assertEquals("t7", server.last("sdk/bindThirdUser").get("token"));
        // login_channel "4" is the guest channel of the current login.
        assertEquals("4", server.last("sdk/bindThirdUser").get("login_channel"));
        assertEquals(0, server.count("sdk/tokensignin"));

        // A successful bind returns token t9, which replaces the saved login token.
        server.reply("sdk/bindThirdUser", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"token\":\"t9\"}}");
        tap(BIND_DIALOG, "lzagn_bind_facebook_btn");
        awaitDialog(BIND_DIALOG);
        assertEquals("2", server.last("sdk/bindThirdUser").get("channel_id"));
        assertEquals("t9", SharedPrefs.get(activity, "yxutlLoginTokenKey", ""));
    }
}
