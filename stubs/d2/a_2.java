// Stand-in for Google Play Billing's helpers that read the billing service's answer Bundles.
package d2;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private a_2() {
    }

    /** The "RESPONSE_CODE" of the answer; 6 (error) when there is none. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            Log.w(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    /**
     * The purchases of the answer ("INAPP_PURCHASE_DATA_LIST" with "INAPP_DATA_SIGNATURE_LIST"),
     * empty when it has none, null when one is not valid JSON.
     */
    public static List<Purchase> b(Bundle bundle) {
        List<Purchase> purchases = new ArrayList<>();
        ArrayList<String> data = bundle == null ? null : bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle == null ? null : bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        try {
            for (int i = 0; data != null && signatures != null && i < data.size(); i++) {
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            }
        } catch (JSONException e) {
            return null;
        }
        return purchases;
    }

    /** The "DEBUG_MESSAGE" of the answer, empty when there is none. */
    public static String d(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
