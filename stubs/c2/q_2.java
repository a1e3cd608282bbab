// Stand-in for Google Play Billing's SKU item of a SKU details query.
package c2;

public class q_2 {

    public final String a;

    public q_2(String sku) {
        this.a = sku;
    }
}
