/*
 * Offers three add-ons: premium, ad removal, or both. Each buy handler passes a product id, a
 * request code, purchaseListener and a token string to billingHelper, which onCreate takes from
 * MyApplication. onActivityResult hands results for those request codes back to billingHelper.
 * When called, purchaseListener sets the application's licensed and loaded flags and shows a
 * thank-you dialog whose OK button closes the screen, and onCreate disables the buttons for
 * add-ons those flags already cover.
 */
package fmo.TcmFormulaCh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class InAppPurchaseActivity extends AppCompatActivity {

	private com.garvevex.a.d billingHelper;
	MyApplication application;

	/**
	 * The request code 1002 must match a case in onActivityResult, or the result never reaches
	 * billingHelper.
	 */
	public void buyPremium(View view) {
		billingHelper.a(this, "garvevex.premium", 1002, purchaseListener, "TcmFrmPremiumToken");
	}
	
	public void buyPremiumRemoveAds(View view) {
		billingHelper.a(this, "garvevex.premium_removeads", 1001, purchaseListener, "TcmFrmPremiumRemAdsToken");
	}
	
	public void buyRemoveAds(View view) {
		billingHelper.a(this, "garvevex.removeads", 1003, purchaseListener, "TcmFrmRemAdsToken");
	}
	
	/**
	 * Acts only on the product ids garvevex.premium_removeads, garvevex.premium and
	 * garvevex.removeads. A result whose b() is true, or any other id, changes no flag and shows
	 * no dialog.
	 */
	com.garvevex.a.d.a_2 purchaseListener = new com.garvevex.a.d.a_2() {
		@Override
		public final void a(com.garvevex.a.e result, com.garvevex.a.g purchase) {
			if (result.b()) {
				return;
			} else {
				// The combined product sets both flags, so onCreate later disables all three
				// buttons.
				if (purchase.d.equals("garvevex.premium_removeads")) {
					application.licensed = true;
					application.loaded = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(InAppPurchaseActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
					builder.setTitle(R.string.text_thank_you)
						   .setMessage(getText(R.string.text_now_premium_no_ads))
                           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InAppPurchaseActivity.this.finish();
							}
                           });
					AlertDialog alert = builder.create();
					alert.show();
				} else if (purchase.d.equals("garvevex.premium")) {
					// Premium alone sets only licensed, so a later visit disables the premium and
					// combined buttons but leaves remove-ads enabled.
					application.licensed = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(InAppPurchaseActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
					builder.setTitle(R.string.text_thank_you)
						   .setMessage(getText(R.string.text_now_premium))
	                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InAppPurchaseActivity.this.finish();
							}
	                       });
					AlertDialog alert = builder.create();
					alert.show();
				} else if (purchase.d.equals("garvevex.removeads")) {
					application.loaded = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(InAppPurchaseActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
					builder.setTitle(R.string.text_thank_you)
						   .setMessage(getText(R.string.text_now_no_ads))
                           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InAppPurchaseActivity.this.finish();
							}
                           });
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	};
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes other than 1001 to 1003 match no case, so they reach neither billingHelper
		// nor super.
		switch (requestCode) {
			case 1001: // UseInAppBilling - remove ads and premium
			case 1002: // UseInAppBilling - premium
			case 1003: // UseInAppBilling - remove ads
				// Pass on the activity result to the helper for handling
				if (!billingHelper.a(requestCode, resultCode, intent)) {
					// not handled by the helper
					super.onActivityResult(requestCode, resultCode, intent);
				}
			break;
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ons);

    	application = (MyApplication) getApplication();
        
		// initialise in-app purchase
		billingHelper = application.a((com.garvevex.a.d.c) null);
		
		Button buyPremiumRemoveAdsButton = (Button) findViewById(R.id.b_buy_premium_remove_ads);
		Button buyPremiumButton = (Button) findViewById(R.id.b_buy_premium);
		Button buyRemoveAdsButton = (Button) findViewById(R.id.b_buy_remove_ads);

		// With both flags set, every product is covered and all three buttons are disabled. With
		// only one flag, the combined button and that flag's own button are disabled.
		if (application.licensed && application.loaded) {
			buyPremiumRemoveAdsButton.setEnabled(false);
			buyPremiumButton.setEnabled(false);
			buyRemoveAdsButton.setEnabled(false);
		} else if (application.licensed) {
			buyPremiumRemoveAdsButton.setEnabled(false);
			buyPremiumButton.setEnabled(false);
		} else if (application.loaded) {
			buyPremiumRemoveAdsButton.setEnabled(false);
			buyRemoveAdsButton.setEnabled(false);				
		}
    }

}
