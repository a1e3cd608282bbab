// Stand-in for Google Play Billing's PurchaseHistoryResponseListener.
package c2;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface f_2 {
    void a(e_2 billingResult, List<PurchaseHistoryRecord> list);
}
