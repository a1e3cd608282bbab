// Stand-in for Google Play Billing's purchases-updated BroadcastReceiver: hands the response code
// and purchases of "com.android.vending.billing.PURCHASES_UPDATED" to the client's listener.
package c2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingBroadcastManager;

public class r_2 extends BroadcastReceiver {

    public final h_2 a;
    /** Whether it is registered. */
    public boolean b;
    public final BillingBroadcastManager c;

    public r_2(BillingBroadcastManager manager, h_2 listener) {
        c = manager;
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        e_2 result = new e_2(d2.a_2.a(extras, "BillingBroadcastManager"),
                d2.a_2.d(extras, "BillingBroadcastManager"));
        a.C(result, d2.a_2.b(extras));
    }
}
