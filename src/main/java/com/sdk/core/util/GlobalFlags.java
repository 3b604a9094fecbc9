package com.sdk.core.util;

public class GlobalFlags {
    /**
     * Set while a screen the SDK started is in front (101: Google sign-in), 0 otherwise.
     */
    public static int activityRequestType = 0;
}
