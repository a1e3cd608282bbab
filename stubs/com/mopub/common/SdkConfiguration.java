/*
 * Stand-in for the MoPub ads SDK's com.mopub.common.SdkConfiguration: the settings handed to
 * MoPub.initializeSdk, made with its Builder.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {

    public final String adUnitId;
    public final boolean legitimateInterestAllowed;
    public final MoPubLog.LogLevel logLevel;

    SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
        logLevel = builder.logLevel;
    }

    public static class Builder {

        final String adUnitId;
        boolean legitimateInterestAllowed;
        MoPubLog.LogLevel logLevel;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
