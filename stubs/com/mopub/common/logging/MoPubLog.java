/*
 * Stand-in for the MoPub ads SDK's com.mopub.common.logging.MoPubLog: only its log levels, which
 * an SdkConfiguration carries.
 */
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        DEBUG
    }
}
