// Stand-in for Google Play Billing's PurchaseHistoryRecord: a past purchase as the service signed it.
package com.android.billingclient.api;

import org.json.JSONException;

/** A past purchase: its JSON and signature read as a Purchase's are. */
public class PurchaseHistoryRecord extends Purchase {

    public PurchaseHistoryRecord(String json, String signature) throws JSONException {
        super(json, signature);
    }
}
