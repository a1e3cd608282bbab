// Stand-in for Google Play Billing's table of fixed BillingResults that the client answers
// without asking the billing service.
package c2;

public final class n_2 {

    public static final e_2 b = new e_2(-2, "Client does not support acknowledging purchases.");
    public static final e_2 c = new e_2(3, "Billing service unavailable on device.");
    public static final e_2 d = new e_2(5, "Client is already in the process of connecting to billing service.");
    public static final e_2 f = new e_2(5, "SKU type can't be empty.");
    public static final e_2 g = new e_2(-2, "Client does not support extra params.");
    public static final e_2 h = new e_2(-2, "Client does not support offer id tokens.");
    public static final e_2 j = new e_2(5, "Purchase token can't be empty.");
    public static final e_2 k = new e_2(6, "An internal error occurred.");
    public static final e_2 l = new e_2(0, "");
    public static final e_2 m = new e_2(-1, "Service not connected.");
    public static final e_2 n = new e_2(-3, "Timeout communicating with service.");
    public static final e_2 o = new e_2(-2, "Client does not support subscriptions.");
    public static final e_2 p = new e_2(-2, "Client does not support multi-item purchases.");

    private n_2() {
    }
}
