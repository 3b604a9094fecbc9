/*
 * Turns server reply text into the SDK's bean classes through one shared Gson instance. Every
 * public method hands its bean class to the generic parse, which catches Gson's parse errors and
 * IllegalStateException and returns null instead. Text that parses but lacks fields still yields a
 * bean whose missing objects are null and missing numbers are 0, so a null result means a failed
 * parse, not a partial reply.
 */
package com.branefen.core.http;

import com.branefen.core.entity.AndroidCommentBean;
import com.branefen.core.entity.BindStateBean;
import com.branefen.core.entity.FloatInfoBean;
import com.branefen.core.entity.InitInfoBean;
import com.branefen.core.entity.LoginBean;
import com.branefen.core.entity.ProductListBean;
import com.branefen.core.entity.SdkRpcgBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftCenterResponse;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftHistoryResponse;

/**
 * Server replies to beans. Each parse gives null when the text does not parse.
 */
public class JsonParser {
    /**
     * A Gson instance is thread-safe, so this one serves calls from any thread.
     */
    private static final Gson GSON = new Gson();

    /**
     * JsonSyntaxException, thrown for malformed text, is a JsonParseException subclass and is
     * caught here too.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static InitInfoBean parseInitInfo(String json) {
        return parse(json, InitInfoBean.class);
    }

    public static FloatInfoBean parseFloatInfo(String json) {
        return parse(json, FloatInfoBean.class);
    }

    public static BindStateBean parseBindState(String json) {
        return parse(json, BindStateBean.class);
    }

    public static LoginBean parseLogin(String json) {
        return parse(json, LoginBean.class);
    }

    public static ProductListBean parseProductList(String json) {
        return parse(json, ProductListBean.class);
    }

    public static AndroidCommentBean parseAndroidComment(String json) {
        return parse(json, AndroidCommentBean.class);
    }

    public static SdkRpcgBean parseSdkRpcg(String json) {
        return parse(json, SdkRpcgBean.class);
    }

    public static GiftCenterResponse parseGiftCenter(String json) {
        return parse(json, GiftCenterResponse.class);
    }

    public static GiftHistoryResponse parseGiftHistory(String json) {
        return parse(json, GiftHistoryResponse.class);
    }
}
