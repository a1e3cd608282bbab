/*
 * Handles the purchase history result requested by UpgradeDialog's restore button. It dismisses
 * the progress dialog, verifies each record's data and signature, and sets the application-wide
 * licensed flag for premium products or the loaded flag for remove-ads. A toast reports whether
 * the purchase was restored, not found, or failed to load. The dialog's listener is cast to
 * MainActivity.UpgradeDialogListener so that activity's menu can be refreshed.
 */
package fmo.TcmFormulaCh;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.NonNull;

import c2.e_2;
import c2.f_2;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import util.Security;

public class PurchaseRestoreListener implements f_2 {

    public final UpgradeDialog upgradeDialog;
    public final ProgressDialog progressDialog;

    public PurchaseRestoreListener(UpgradeDialog upgradeDialog,
                                   ProgressDialog progressDialog) {
        this.upgradeDialog=upgradeDialog;
        this.progressDialog=progressDialog;
    }

    /**
     * Restores purchases found in the user's in-app purchase history.
     */
    @Override
    public void a(@NonNull e_2 billingResult,
                  List<PurchaseHistoryRecord> list) {
        // Dismissed first so the spinner closes whatever the outcome.
        progressDialog.dismiss();
        if (billingResult.a == 0 &&
            list != null) {
            for (PurchaseHistoryRecord record : list) {
                // Records that fail signature verification are skipped and cannot grant anything.
                if (Security.verifyPurchase(record.a, record.b)) {
                    if (record.a().contains("garvevex.premium") ||
                            record.a().contains("garvevex.premium_removeads")) {
                        // Each matching premium record triggers its own toast, so two premium
                        // records show the restored message twice.
                        MyApplication.getInstance().licensed = true;
                        ((MainActivity.UpgradeDialogListener) upgradeDialog.listener)
                                .activity.invalidateOptionsMenu();
                        Toast.makeText(upgradeDialog.context,
                                upgradeDialog.context.getText(R.string.text_purchase_restored),
                                Toast.LENGTH_SHORT).show();
                    } else if (record.a().contains("garvevex.removeads")) {
                        MyApplication.getInstance().loaded = true;
                    }
                }
            } // end for loop

            // show purchase not found message
            if (!MyApplication.getInstance().licensed) {

                Toast.makeText(upgradeDialog.context,
                        upgradeDialog.context.getText(R.string.text_purchase_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shown for a non-zero code or a null list; UpgradeDialog passes null when the history
            // query could not be started.
            Toast.makeText(upgradeDialog.context,
                    upgradeDialog.context.getText(R.string.text_fail_to_restore_purchase),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
