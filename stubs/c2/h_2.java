// Stand-in for Google Play Billing's PurchasesUpdatedListener.
package c2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void C(e_2 billingResult, List<Purchase> purchases);
}
