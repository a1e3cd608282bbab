// Stand-in for Google Play Billing's PurchasesResponseListener (the answer to a purchases query).
package c2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
    void a(e_2 billingResult, List<Purchase> list);
}
