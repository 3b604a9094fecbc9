// Stand-in for Firebase's FirebaseInstanceId (not the real library): hands out one random "fcm-" token per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TOKEN = "fcm-" + UUID.randomUUID();
    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Task.forResult(new InstanceIdResult(TOKEN));
    }
}
