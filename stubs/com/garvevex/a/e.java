// Stand-in for the old in-app billing helper's result: a response code and a message.
package com.garvevex.a;

public class e {

    public final int a;
    public final String c;

    public e(int response, String message) {
        a = response;
        c = message;
    }

    /** Whether it is a failure. */
    public boolean b() {
        return a != 0;
    }
}
