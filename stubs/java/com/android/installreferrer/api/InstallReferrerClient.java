// Stand-in for the Play Install Referrer library's InstallReferrerClient (not the real library): connects locally and reports an organic install.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Connects without any service: startConnection posts OK on the main looper, and
 * getInstallReferrer gives a fixed organic referrer with click time 0 and the package's first
 * install time, not Play Store data.
 */
public class InstallReferrerClient {
    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("install referrer service not connected");
        }
        long installSeconds = 0;
        try {
            installSeconds = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            // leave 0
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, installSeconds,
                false);
    }

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }
}
