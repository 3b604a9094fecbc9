/*
 * Checks that server replies reach AppState only when they parse: a recharge total is stored only
 * when numeric, and a reply that is not JSON keeps the float info already held. Each test starts
 * the activity and waits for its single sdk/active request, then calls an SdkApi method directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.branefen.core.entity.FloatInfoBean;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Server replies reaching the beans and AppState.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{}}");
        Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> server.count("sdk/active") == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rechargeTotalIsStoredOnlyWhenNumeric() {
        server.reply("sdk/getMyRecharge", "{\"code\":1,\"data\":{\"total\":\"12.5\"}}");
        SdkApi.getMyRecharge();
        TestServer.await(() -> AppState.getInstance().getTotalRecharge() != null);
        // A delta of 0 demands the exact value 12.5.
        assertEquals(12.5, AppState.getInstance().getTotalRecharge(), 0);

        server.reply("sdk/getMyRecharge", "{\"code\":1,\"data\":{\"total\":\"abc\"}}");
        SdkApi.getMyRecharge();
        TestServer.await(() -> server.count("sdk/getMyRecharge") == 2);
        // The second reply gives nothing to wait for, so the test waits for its request and then
        // settles before checking that the total stayed 12.5.
        TestServer.settle();
        assertEquals(12.5, AppState.getInstance().getTotalRecharge(), 0);
    }

    @Test
    public void replyThatDoesNotParseLeavesTheStateAlone() {
        server.reply("sdk/levitationBall", "{\"code\":1,\"data\":{\"state\":0,\"kf\":\"http://help.test\"}}");
        SdkApi.getLevitationBall();
        TestServer.await(() -> AppState.getInstance().getFloatInfo() != null);
        FloatInfoBean shown = AppState.getInstance().getFloatInfo();
        server.reply("sdk/levitationBall", "<html>busy</html>");
        SdkApi.getLevitationBall();
        TestServer.await(() -> server.count("sdk/levitationBall") == 2);
        TestServer.settle();
        // assertSame checks identity, the same object and not just equal fields, so the failed
        // parse replaced nothing.
        assertSame(shown, AppState.getInstance().getFloatInfo());
    }
}
