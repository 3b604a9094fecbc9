/*
 * Sends one broadcast per event through a lazily created singleton, using the action both as the
 * intent action and as the "msg" extra.
 */
package com.pribeza.jikguvadiwwk.cjahdAreaPlatform;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts an SDK event; the action travels as the "msg" extra too.
 */
public class EventDispatcher {
    private static EventDispatcher instance;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void dispatch(Context context, String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", action);
        context.sendBroadcast(intent);
    }
}
