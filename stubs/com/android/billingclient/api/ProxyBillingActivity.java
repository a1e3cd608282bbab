// Stand-in for Google Play Billing's ProxyBillingActivity: launches the service's buy intent and
// broadcasts its result as "com.android.vending.billing.PURCHASES_UPDATED" (the result's extras,
// or the response code 1 when canceled without data, 6 otherwise), then finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    public static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            onActivityResult(REQUEST_CODE, RESULT_FIRST_USER, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent broadcast = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        broadcast.setPackage(getPackageName());
        if (data != null && data.getExtras() != null) {
            broadcast.putExtras(data.getExtras());
        } else {
            broadcast.putExtra("RESPONSE_CODE", resultCode == RESULT_CANCELED ? 1 : 6);
        }
        sendBroadcast(broadcast);
        finish();
    }
}
