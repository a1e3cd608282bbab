/*
 * Builds the upgrade dialog and, when it is shown, wires its three buttons. Continue queries SKU
 * details for "garvevex.premium" and sends them to PurchaseFlowListener. Restore queries in-app
 * purchase history and sends it to PurchaseRestoreListener. Cancel only closes the dialog. Both
 * queries show a progress dialog that the receiving listener dismisses, and both call that
 * listener directly with a result when the client does not schedule the request. The context,
 * billingClient and listener fields are read back by those two listener classes.
 */
package fmo.TcmFormulaCh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import c2.e_2;
import c2.j_2;
import c2.n_2;
import c2.q_2;
import c2.s_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.List;

import l1.k_2;

public class UpgradeDialog extends AlertDialog.Builder {

    public final String tag=UpgradeDialog.class.getSimpleName();

    /**
     * Must be an Activity, because PurchaseFlowListener casts it to start the billing screen.
     */
    public final Context context;
    public final BillingClient billingClient;
    /**
     * Both purchase listeners cast this field to MainActivity.UpgradeDialogListener, so any other
     * implementation throws ClassCastException when premium is granted.
     */
    public final Listener listener;

    public UpgradeDialog(@NonNull Context context, BillingClient billingClient,
                         Listener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.context=context;
        this.billingClient=billingClient;
        this.listener=listener;

        setView(R.layout.dialog_upgrade);
        setTitle(R.string.action_upgrade);
        // The click listeners are null here because the real handlers are attached to the buttons
        // in show(), after the dialog exists.
        setPositiveButton(context.getString(R.string.text_continue), null);
        setNegativeButton(context.getString(R.string.text_cancel), null);
        setNeutralButton(context.getString(R.string.text_restore_purchase), null);
    }

    @NonNull
    @Override
    public AlertDialog show() {
        // show() is overridden because AlertDialog.getButton only returns the buttons once the
        // dialog has been created and shown.
        AlertDialog dialog = create();
        dialog.show();

        Button btnPositive=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed explicitly because a listener set directly on the Button replaces the
                // dialog's automatic dismiss on click.
                dialog.dismiss();

                // show progress dialog
                final ProgressDialog progressDialog=new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.text_please_wait));
                progressDialog.show();

                // prepare item list
                List<String> skuList = new ArrayList<>();
                // Only the premium SKU is requested; PurchaseFlowListener ignores any other SKU it
                // receives.
                skuList.add("garvevex.premium");
                ArrayList<String> skus = new ArrayList<>(skuList);

                // query sku details
                PurchaseFlowListener purchaseFlowListener=
                        new PurchaseFlowListener(UpgradeDialog.this, progressDialog);
                BillingClientImpl client=(BillingClientImpl) billingClient;
                e_2 result;
                if (!client.a()) {
                    result=n_2.m;
                } else if (TextUtils.isEmpty("inapp")) {
                    result=n_2.f;
                } else {
                    ArrayList<q_2> skuItems = new ArrayList<>();
                    for (String sku : skus) {
                        // An empty SKU string throws before any request is made.
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        skuItems.add(new q_2(sku));
                    }
                    // the response is delivered to the listener when the query was started
                    if (client.e(new s_2(client, "inapp", skuItems, purchaseFlowListener),
                            30000L, new k_2(purchaseFlowListener), client.b()) != null) {
                        return;
                    }
                    // A null return from e means the query was not scheduled, so client.d()
                    // supplies the result instead.
                    result=client.d();
                }
                // The null list makes PurchaseFlowListener only dismiss the progress dialog, with
                // no message shown.
                purchaseFlowListener.a(result, null);

            }
        });

        Button btnNegative=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnNeutral=dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // show progress dialog
                final ProgressDialog progressDialog=new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.text_please_wait));
                progressDialog.show();

                // query purchase history
                PurchaseRestoreListener purchaseRestoreListener=
                        new PurchaseRestoreListener(UpgradeDialog.this, progressDialog);
                BillingClientImpl client=(BillingClientImpl) billingClient;
                e_2 result;
                // The restore path needs no SKU list; it queries the whole in-app purchase
                // history.
                if (!client.a()) {
                    result=n_2.m;
                } else {
                    // the response is delivered to the listener when the query was started
                    if (client.e(new j_2(client, "inapp", purchaseRestoreListener),
                            30000L, new k_2(purchaseRestoreListener), client.b()) != null) {
                        return;
                    }
                    result=client.d();
                }
                // The null list makes PurchaseRestoreListener show its failure toast.
                purchaseRestoreListener.a(result, null);
            }
        });

        return dialog;
    }

    /**
     * Has no methods; the purchase listeners expect the concrete object to be
     * MainActivity.UpgradeDialogListener.
     */
    public interface Listener {
        // no methods
    }
}
