// Stand-in for Google Play Billing's SkuDetailsResponseListener.
package c2;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i_2 {
    void a(e_2 billingResult, List<SkuDetails> list);
}
