package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSingletons();
        server = new TestServer();
        server.reply("sdk/getSs", "{\"code\":1,\"data\":{\"adjust_event\":{\"create_role\":\"tok1\"}}}");
        server.reply("purchase/getProductList", "{\"code\":1,\"data\":[{\"product_id\":\"p1\",\"amount\":\"0.99\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startInitialisesTheSdkAndReachesTheListener() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        TestServer.await(() -> logged("GameUtil", "SDKInitListener onSuccess"));
        assertEquals(1, server.count("sdk/active"));
        assertEquals("0.99", GameUtil.getProductPriceByRegion("p1"));
        assertEquals(null, GameUtil.getProductPriceByRegion("p2"));
        controller.pause().stop().destroy();
    }
}
