// Stand-in for Google Play Billing's listener of a single BillingResult (the setup-finished and
// the acknowledge-purchase response).
package c2;

public interface c_2 {
    void a(e_2 billingResult);
}
