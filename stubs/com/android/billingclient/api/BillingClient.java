// Stand-in for Google Play Billing's BillingClient: the type the app holds its client by.
package com.android.billingclient.api;

public abstract class BillingClient {

    /** Whether the client is connected to the billing service. */
    public abstract boolean isReady();
}
