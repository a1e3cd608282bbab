package app.formula;

import android.util.Log;

import c2.c_2;
import c2.e_2;

import fmo.TcmFormulaCh.MainActivity;

/**
 * Hears the billing service's answer to acknowledging a purchase. A purchase stays granted either
 * way; a failure is only logged.
 */
public class AcknowledgeListener implements c_2 {

    public final MainActivity activity;

    public AcknowledgeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 billingResult) {
        // Any nonzero code counts as a failure. It is only logged with b and never retried.
        if (billingResult.a != 0) {
            Log.w(activity.tag, "Acknowledging the purchase failed: " + billingResult.b);
        }
    }
}
