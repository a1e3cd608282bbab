// Stand-in for the old in-app billing helper. There is no billing service: setup and every
// purchase report failure (BILLING_UNAVAILABLE) and nothing is bought.
package com.garvevex.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class d {

    /** Listener of a purchase's end. */
    public interface a_2 {
        void a(e result, g purchase);
    }

    /** Listener of the setup's end. */
    public interface c {
        void a(e result);
    }

    public d(Context context, String publicKey) {
    }

    /** Starts the setup; the listener (when non-null) hears its result. */
    public void b(c listener) {
        if (listener != null) {
            listener.a(new e(3, "Billing service unavailable on device."));
        }
    }

    /** Starts buying the SKU; the listener hears the result. */
    public void a(Activity activity, String sku, int requestCode, a_2 listener, String payload) {
        listener.a(new e(3, "Billing service unavailable on device."), null);
    }

    /** Handles the result of a purchase it launched; true when it was one. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
