// Stand-in for Google Play Billing's billing service connection. Play Store is absent, so only a
// test binds it: the bound IBinder must implement BillingService. It reads the service's features,
// marks the client connected and reports OK to the setup listener; anything else reports
// BILLING_UNAVAILABLE.
package c2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingService;

public class m_2 implements ServiceConnection {

    public final BillingClientImpl a;
    public final c_2 b;

    public m_2(BillingClientImpl client, c_2 listener) {
        a = client;
        b = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        int version = 0;
        if (binder instanceof BillingService) {
            BillingService service = (BillingService) binder;
            String packageName = a.e.getPackageName();
            for (int v : new int[] {15, 9, 6, 3}) {
                if (service.isBillingSupported(v, packageName, "inapp") == 0) {
                    version = v;
                    break;
                }
            }
            if (version > 0) {
                a.h = service.isBillingSupported(3, packageName, "subs") == 0;
                a.j = version >= 6;
                a.k = version >= 9;
                a.m = a.n = a.o = version >= 15;
                a.service = service;
            }
        }
        a.a = version > 0 ? 2 : 0;
        b.a(version > 0 ? n_2.l : n_2.c);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.service = null;
        a.a = 0;
    }
}
