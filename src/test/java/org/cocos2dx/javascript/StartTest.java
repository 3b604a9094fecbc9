/*
 * Covers startup and the lifecycle: activity setup sends sdk/active and sdk/getSs, and success is
 * seen through the "SDKInitListener onSuccess" log line. Failure tests stop the server or change
 * the getSs reply before building the activity, then advance the main looper clock so delayed
 * retries come due. Other tests cover the portal URL check, the float ball shown from
 * sdk/levitationBall with its unread badge and lifecycle, and the refund check sent when the
 * activity restarts. setUp only registers getSs and rPCg replies; each test builds the activity
 * itself.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.util.GlobalFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * Start and SDK init, portal setup, the lifecycle and the float ball (jobs 1, 2, 9 and 10).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private TestServer server;
    /**
     * Kept so lifecycle tests can pause, stop, restart and destroy the same activity.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{}}");
        server.reply("sdk/rPCg", "{\"code\":1,\"data\":{\"is_on\":0}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppActivity start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> TestServer.logCount("GameUtil", "SDKInitListener onSuccess") > 0);
        return controller.get();
    }

    /** The ball is the one view the SDK adds over the game's content. */
    private View ball(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content view, or null when there is none.
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startInitialisesTheSdkAndReachesTheListener() {
        start();
        assertEquals(1, server.count("sdk/active"));
        Map<String, String> fields = server.last("sdk/active");
        assertEquals("1001", fields.get("gid"));
        // gid is 1001, and the request sends the same value as device_id and google_adid.
        assertEquals(fields.get("device_id"), fields.get("google_adid"));
        TestServer.await(() -> server.params.stream().anyMatch(p -> "sdk_event/init".equals(p.get("event_type"))));
    }

    @Test
    public void refusedConnectionRetriesTwiceThenStopsWithoutSendingTheErrorLog() {
        // Stopping the server first makes every init request fail with a refused connection.
        server.stop();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 5; i++) {
            TestServer.settle();
            // Each round lets requests fail and then advances looper time by one second, so
            // retries scheduled with a delay come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Three attempts are made, each logged with code=-2, and then the SDK stops.
        assertEquals(3, SdkApi.initRetryCount);
        assertEquals(3, TestServer.logCount("SDK", "clwuyPlatFormInit code=-2"));
        // An error-log send would fail too, and log its own failure.
        assertEquals(0, TestServer.logCount("SDK", "clwuySubmitError"));
        // The init listener is never called once retries are exhausted.
        assertFalse(TestServer.logCount("GameUtil", "SDKInitListener") > 0);
    }

    @Test
    public void serverErrorGoesToErrorLogAndInitIsRetried() {
        server.reply("sdk/getSs", "HTTP 500 {}");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> server.count("sdk/getAndroidError") > 0);
        // The 500 answer is sent to the error log as "code=500…" with error_type "init".
        assertTrue(server.last("sdk/getAndroidError").get("error").startsWith("code=500"));
        assertEquals("init", server.last("sdk/getAndroidError").get("error_type"));
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{}}");
        // With a good reply in place, one second of looper time lets the retry run; getSs is then
        // called twice in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(() -> TestServer.logCount("GameUtil", "SDKInitListener onSuccess") > 0);
        assertEquals(2, server.count("sdk/getSs"));
    }

    @Test
    public void initPortalRefusesAnEmptyUrl() {
        start();
        // An empty portal URL is refused with a toast, while a real URL is still accepted
        // afterwards.
        assertFalse(GameUtil.initPortal(""));
        TestServer.settle();
        assertEquals("portalUrl is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(GameUtil.initPortal("http://127.0.0.1:18931/portal"));
    }

    @Test
    public void floatBallFollowsStateUnreadCountAndLifecycle() {
        AppActivity activity = start();
        server.reply("sdk/levitationBall", "{\"code\":1,\"data\":{\"state\":0,\"kf\":\"\"}}");
        SdkApi.getLevitationBall();
        TestServer.settle();
        // state 0 leaves no ball, so the last content child is not a FrameLayout.
        assertFalse(ball(activity) instanceof FrameLayout);

        server.reply("sdk/levitationBall", "{\"code\":1,\"data\":{\"state\":1,\"kf\":\"\"}}");
        server.reply("Question/unReadNums", "{\"code\":1,\"data\":{\"num\":2}}");
        SdkApi.getLevitationBall();
        // state 1 adds the ball and makes it fetch the unread count.
        TestServer.await(() -> ball(activity) instanceof FrameLayout && server.count("Question/unReadNums") == 1);
        TestServer.settle();
        FrameLayout ball = (FrameLayout) ball(activity);
        // Child 1 of the ball is the badge: shown for 2 unread, hidden for 0.
        assertEquals(View.VISIBLE, ball.getChildAt(1).getVisibility());
        server.reply("Question/unReadNums", "{\"code\":1,\"data\":{\"num\":0}}");
        SdkApi.getUnReadNums();
        TestServer.settle();
        assertEquals(View.GONE, ball.getChildAt(1).getVisibility());

        // Clicking the ball opens the gift centre dialog once the looper has run.
        ball.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("ljqfibe_gift_center_dialog"));

        controller.pause().stop();
        // Stopping hides the ball, restarting shows it, and destroying detaches it from the view
        // tree.
        assertEquals(View.GONE, ball.getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
        controller.pause().stop().destroy();
        assertNull(ball.getParent());
    }

    @Test
    public void restartChecksRefundUnlessBackFromAnSdkScreen() {
        server.reply("sdk/rPCg", "{\"code\":1,\"data\":{\"is_on\":0}}");
        start();
        controller.pause().stop().restart();
        TestServer.await(() -> server.count("sdk/rPCg") == 1);
        // A restart sends the refund check with is_delayed_check "1", where a login sends "0".
        assertEquals("1", server.last("sdk/rPCg").get("is_delayed_check"));

        // With request type 101 set, the next restart skips the check and resets the flag to 0.
        GlobalFlags.activityRequestType = 101;
        controller.stop().restart();
        TestServer.settle();
        assertEquals(1, server.count("sdk/rPCg"));
        assertEquals(0, GlobalFlags.activityRequestType);
    }
}
