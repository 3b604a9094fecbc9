/*
 * Runs the post-init steps in a fixed order on each onSdkInit call: it reports device activation
 * with the Adjust id and the device id, reports the install referrer only while a stored
 * SharedPrefs flag is unset, then reports an init time event spanning the app's recorded start
 * time to now.
 */
package com.branefen.core.areaplatform;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.thirdparty.GoogleLoginControl;
import com.sdk.core.util.AppState;
import com.sdk.core.util.DeviceInfo;

/**
 * What follows the config fetch: device activation, the install referrer on the first run and
 * the init time event.
 */
public class AreaPlatformManager {
    private static AreaPlatformManager instance;

    public static synchronized AreaPlatformManager getInstance() {
        if (instance == null) {
            instance = new AreaPlatformManager();
        }
        return instance;
    }

    public void onSdkInit(Activity activity) {
        SdkApi.activeDevice(Adjust.getAdid(), DeviceInfo.getDeviceId());
        // The flag is stored before the referrer report starts, so later calls skip this branch
        // whatever the report's outcome.
        if (!(Boolean) SharedPrefs.get(activity, "sdkReferrerReported", false)) {
            SharedPrefs.put(activity, "sdkReferrerReported", true);
            GoogleLoginControl.getInstance().reportInstallReferrer(activity);
        }
        SdkApi.reportTimeEvent(AppState.getInstance().startTime, System.currentTimeMillis(), "init");
    }
}
