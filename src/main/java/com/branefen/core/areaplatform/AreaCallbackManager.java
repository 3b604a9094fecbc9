/*
 * Keeps one process-wide platform callback in a lazily created singleton; setCallback replaces any
 * earlier one, and getCallback returns null until it has been set.
 */
package com.branefen.core.areaplatform;

import com.pribeza.lyealmvkgfrgx.TtcgaPlatformCallBack;

/**
 * Holds the platform callback the game gave to firrdaInit.
 */
public class AreaCallbackManager {
    private static AreaCallbackManager instance;
    private TtcgaPlatformCallBack callback;

    public static synchronized AreaCallbackManager getInstance() {
        if (instance == null) {
            instance = new AreaCallbackManager();
        }
        return instance;
    }

    public void setCallback(TtcgaPlatformCallBack callback) {
        this.callback = callback;
    }

    public TtcgaPlatformCallBack getCallback() {
        return callback;
    }
}
