// Stand-in for the Play Install Referrer library's ReferrerDetails (not the real library): the referrer URL and its times.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrerUrl;
    private final long clickSeconds;
    private final long installSeconds;
    private final boolean instantExperienceLaunched;

    ReferrerDetails(String referrerUrl, long clickSeconds, long installSeconds,
            boolean instantExperienceLaunched) {
        this.referrerUrl = referrerUrl;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
        this.instantExperienceLaunched = instantExperienceLaunched;
    }

    /** Whether the instant experience was launched. */
    public boolean getGooglePlayInstantParam() {
        return instantExperienceLaunched;
    }

    /** Install begin time, seconds. */
    public long getInstallBeginTimestampSeconds() {
        return installSeconds;
    }

    /** Referrer url. */
    public String getInstallReferrer() {
        return referrerUrl;
    }

    /** Referrer click time, seconds. */
    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }
}
