// Stand-in for Google Play Billing's BillingResult: a response code and a debug message.
package c2;

public class e_2 {

    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 7 item already owned, ... */
    public int a;
    public String b = "";

    public e_2() {
    }

    public e_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
