// Stand-in for Google Play Billing's BillingFlowParams.
package c2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {

    /** Whether the first SKU names its package. */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Purchase token of the SKU to replace. */
    public String c;
    /** Obfuscated profile id. */
    public String d;
    /** Proration mode. */
    public int e;
    public ArrayList<SkuDetails> f;
    /** Purchase from a VR headset. */
    public boolean g;
}
