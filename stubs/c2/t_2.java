// Stand-in for Google Play Billing's buy intent request with extra params: asks the bound service
// for the buy intent Bundle of the SKU.
package c2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class t_2 implements Callable<Bundle> {

    public final BillingClientImpl client;
    public final int apiVersion;
    public final SkuDetails sku;
    public final String type;
    public final Bundle extraParams;

    public t_2(BillingClientImpl client, int apiVersion, SkuDetails sku, String type, d_2 params,
               Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return client.service.getBuyIntent(apiVersion, client.e.getPackageName(), sku.a(), type,
                extraParams);
    }
}
