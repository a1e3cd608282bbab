/*
 * Reacts to the billing connection setup result. When the result code is 0, it asks the billing
 * client for the user's in-app purchases and sends the answer to an inner listener. That listener
 * verifies each non-pending purchase and sets the application-wide licensed or loaded flag
 * according to the product identifier. The activity supplies the billing client, and its options
 * menu is invalidated when premium is granted. If the query is not scheduled, the same listener is
 * called directly with a result taken from the client, so both paths end in the same handling
 * code.
 */
package fmo.TcmFormulaCh;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import c2.c_2;
import c2.e_2;
import c2.g_2;
import c2.n_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import d2.m_2;

import java.util.List;

import l1.k_2;
import util.Security;

public class BillingSetupListener implements c_2 {

    /**
     * Provides the billing client to query and the options menu to refresh once a premium purchase
     * is found.
     */
    public final MainActivity activity;

    public BillingSetupListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void a(@NonNull e_2 billingResult) {
        // Any non-zero setup code skips the purchase query entirely and leaves both application
        // flags unchanged.
        if (billingResult.a == 0) {
            BillingClient client = activity.billingClient;

            // handles the user's in-app purchases
            g_2 purchasesUpdatedListener=
                    new g_2() {
                @Override
                public void a(@NonNull e_2 billingResult,
                                          List<Purchase> list) {
                    for (Purchase purchase : list) {
                        // a purchase state of 4 marks a pending purchase
                        boolean purchaseStateValid =
                                purchase.c.optInt("purchaseState", 1) != 4;

                        if (purchaseStateValid) {
                            // Only purchases whose data and signature pass Security.verifyPurchase
                            // can change a flag; any purchase that fails is ignored.
                            boolean valid = Security.verifyPurchase(purchase.a, purchase.b);
                            if (valid) {
                                // Premium products set licensed and invalidate the menu so it is
                                // rebuilt with premium state. The remove-ads product only sets
                                // loaded and leaves the menu as it is.
                                if (purchase.a().contains("garvevex.premium") ||
                                        purchase.a().contains("garvevex.premium_removeads")) {
                                    MyApplication.getInstance().licensed = true;
                                    activity.invalidateOptionsMenu();
                                } else if (purchase.a().contains("garvevex.removeads")) {
                                    MyApplication.getInstance().loaded = true;
                                }
                            }
                        }
                } }
            };

            // query in-app purchases, the results go to the listener above
            e_2 result;
            BillingClientImpl clientImpl=(BillingClientImpl) client;
            // When the client reports it is not ready, the preset n_2.m is used as the result and
            // no query is started.
            if (!clientImpl.a()) {
                result=n_2.m;
            } else if (TextUtils.isEmpty("inapp")) {
                result=n_2.f;
            } else {
                com.android.billingclient.api.c_2 aidlCaller=
                        new com.android.billingclient.api.c_2(clientImpl, "inapp", purchasesUpdatedListener);
                // A non-null return means the query was scheduled with a 30000 ms timeout and
                // reports to purchasesUpdatedListener on its own, so this method must return here
                // to avoid calling the listener twice.
                if (clientImpl.e(aidlCaller, 30000L, new k_2(purchasesUpdatedListener),
                        clientImpl.b()) != null) {
                    return;
                }
                // A null return means nothing was scheduled, so the result comes from client.d()
                // instead.
                result = clientImpl.d();
            }
            // Fallback delivery: the chosen result and the list m_2.e go to the same listener that
            // a scheduled query would call.
            purchasesUpdatedListener.a(result, (List) m_2.e);
        }
    }
}
