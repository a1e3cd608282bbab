// Stand-in for Google Play Billing's requests to the bound service that the app makes in three
// forms: the purchase history of a SKU type (answered to an f_2 on the main thread), acknowledging
// a purchase (answered to a c_2 on the main thread) and the buy intent Bundle of a SKU without
// extra params (returned).
package c2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class j_2 implements Callable<Bundle> {

    public final BillingClientImpl client;
    public String type;
    public f_2 historyListener;
    public a_2 params;
    public c_2 acknowledgeListener;
    public SkuDetails sku;

    public j_2(BillingClientImpl client, String type, f_2 listener) {
        this.client = client;
        this.type = type;
        this.historyListener = listener;
    }

    public j_2(BillingClientImpl client, a_2 params, c_2 listener) {
        this.client = client;
        this.params = params;
        this.acknowledgeListener = listener;
    }

    public j_2(BillingClientImpl client, SkuDetails sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() {
        String packageName = client.e.getPackageName();
        if (sku != null) {
            return client.service.getBuyIntent(3, packageName, sku.a(), type, null);
        }
        if (params != null) {
            Bundle bundle = client.service.acknowledgePurchase(packageName, params.a);
            e_2 result = new e_2(d2.a_2.a(bundle, "BillingClient"), d2.a_2.d(bundle, "BillingClient"));
            client.b().post(() -> acknowledgeListener.a(result));
            return null;
        }
        Bundle bundle = client.service.getPurchaseHistory(packageName, type);
        e_2 result = new e_2(d2.a_2.a(bundle, "BillingClient"), d2.a_2.d(bundle, "BillingClient"));
        List<PurchaseHistoryRecord> records = null;
        if (result.a == 0) {
            records = new ArrayList<>();
            ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            try {
                for (int i = 0; data != null && signatures != null && i < data.size(); i++) {
                    records.add(new PurchaseHistoryRecord(data.get(i), signatures.get(i)));
                }
            } catch (JSONException e) {
                result = n_2.k;
                records = null;
            }
        }
        final e_2 answer = result;
        final List<PurchaseHistoryRecord> answerList = records;
        client.b().post(() -> historyListener.a(answer, answerList));
        return null;
    }
}
