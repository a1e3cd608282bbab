// Stand-in for Google Play Billing's AcknowledgePurchaseParams.
package c2;

public class a_2 {

    /** The purchase token. */
    public String a;
}
