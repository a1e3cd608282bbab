// Stand-in for the old in-app billing helper's purchase.
package com.garvevex.a;

public class g {

    /** The purchased SKU. */
    public String d;
}
