// Stand-in for Google Play Billing's SKU details query: asks the bound service for the details of
// the SKUs and hands them to the listener on the main thread.
package c2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class s_2 implements Callable<Void> {

    public final BillingClientImpl client;
    public final String type;
    public final List<q_2> skus;
    public final i_2 listener;

    public s_2(BillingClientImpl client, String type, List<q_2> skus, i_2 listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        ArrayList<String> ids = new ArrayList<>();
        for (q_2 sku : skus) {
            ids.add(sku.a);
        }
        Bundle bundle = client.service.getSkuDetails(client.e.getPackageName(), type, ids);
        e_2 result = new e_2(d2.a_2.a(bundle, "BillingClient"), d2.a_2.d(bundle, "BillingClient"));
        List<SkuDetails> details = null;
        if (result.a == 0) {
            details = new ArrayList<>();
            ArrayList<String> list = bundle.getStringArrayList("DETAILS_LIST");
            try {
                for (int i = 0; list != null && i < list.size(); i++) {
                    details.add(new SkuDetails(list.get(i)));
                }
            } catch (JSONException e) {
                result = n_2.k;
                details = null;
            }
        }
        final e_2 answer = result;
        final List<SkuDetails> answerList = details;
        client.b().post(() -> listener.a(answer, answerList));
        return null;
    }
}
