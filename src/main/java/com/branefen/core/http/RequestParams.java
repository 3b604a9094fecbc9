package com.branefen.core.http;

import com.sdk.core.entity.AppConfig;
import com.sdk.core.util.DeviceInfo;

import java.util.HashMap;

/**
 * The fields of one request. initParams makes the map with the common fields on its first call;
 * later calls return that same map.
 */
public class RequestParams {
    private HashMap<String, String> params;

    public HashMap<String, String> initParams() {
        if (params == null) {
            params = new HashMap<>();
            params.put("gid", AppConfig.getGameId());
            params.put("device_id", DeviceInfo.getDeviceId());
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return params;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
