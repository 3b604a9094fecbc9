package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Server replies reaching the beans and AppState, and the fields every request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{\"adjust_event\":{\"create_role\":\"tok1\"}}}");
        Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> server.count("sdk/active") == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configReplyReachesAppStateAndRequestsCarryTheSettings() {
        assertEquals("tok1", AppState.getInstance().getConfig().getAdjustEvent().get("create_role"));
        Map<String, String> fields = server.last("sdk/active");
        assertEquals("1001", fields.get("gid"));
        assertEquals(fields.get("device_id"), fields.get("google_adid"));
    }

    @Test
    public void rechargeTotalIsStoredOnlyWhenNumeric() {
        server.reply("sdk/getMyRecharge", "{\"code\":1,\"data\":{\"total\":\"12.5\"}}");
        SdkApi.getMyRecharge();
        TestServer.await(() -> AppState.getInstance().getTotalRecharge() != null);
        assertEquals(12.5, AppState.getInstance().getTotalRecharge(), 0);

        server.reply("sdk/getMyRecharge", "{\"code\":1,\"data\":{\"total\":\"abc\"}}");
        SdkApi.getMyRecharge();
        TestServer.await(() -> server.count("sdk/getMyRecharge") == 2);
        TestServer.settle();
        assertEquals(12.5, AppState.getInstance().getTotalRecharge(), 0);
    }

    @Test
    public void replyThatDoesNotParseLeavesTheStateAlone() {
        server.reply("sdk/levitationBall", "<html>busy</html>");
        SdkApi.getLevitationBall();
        TestServer.await(() -> server.count("sdk/levitationBall") == 1);
        TestServer.settle();
        assertNull(AppState.getInstance().getFloatInfo());
    }
}
