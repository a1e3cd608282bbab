// Stand-in for the Play Store's in-app billing service interface. Play Store is absent here; a
// test supplies a service by binding a Binder that implements this interface (see m_2). Answers
// are Bundles with "RESPONSE_CODE" (int, absent counts as error 6) and "DEBUG_MESSAGE", and:
// purchases and purchase history "INAPP_PURCHASE_DATA_LIST" / "INAPP_DATA_SIGNATURE_LIST",
// SKU details "DETAILS_LIST" (JSON strings), a buy intent "BUY_INTENT" (PendingIntent).
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.ArrayList;

public interface BillingService {

    /** The response code for the given API version and SKU type, 0 when supported. */
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getPurchases(String packageName, String type);

    Bundle getPurchaseHistory(String packageName, String type);

    Bundle getSkuDetails(String packageName, String type, ArrayList<String> skus);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams);

    Bundle acknowledgePurchase(String packageName, String purchaseToken);
}
