// Stand-in for Google Play Billing's BillingBroadcastManager: holds the receiver of
// "com.android.vending.billing.PURCHASES_UPDATED" that the client registers on connecting.
package com.android.billingclient.api;

import android.content.Context;

import c2.h_2;
import c2.r_2;

public class BillingBroadcastManager {

    public final Context a;
    public final r_2 b;

    public BillingBroadcastManager(Context context, h_2 listener) {
        a = context;
        b = new r_2(this, listener);
    }
}
