/*
 * Stand-in for the MoPub ads SDK's entry point com.mopub.common.MoPub. There is no ad server
 * here: initialisation has nothing to fetch and reports done to the listener at once.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {

    /**
     * Calls the listener at once on the caller's thread, and a null listener throws here, unlike
     * MoPub, which reports the end later and accepts null.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        listener.onInitializationFinished();
    }
}
