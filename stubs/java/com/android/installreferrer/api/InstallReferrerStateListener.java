// Stand-in for the Play Install Referrer library's InstallReferrerStateListener (not the real library): connection callbacks.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
