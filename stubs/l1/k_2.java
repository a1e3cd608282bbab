// Stand-in for Google Play Billing's request timeout: answers SERVICE_TIMEOUT to the listener of a
// request that the billing service did not answer in time.
package l1;

import c2.c_2;
import c2.f_2;
import c2.g_2;
import c2.i_2;
import c2.n_2;

public class k_2 implements Runnable {

    public final Object listener;

    public k_2(g_2 listener) {
        this.listener = listener;
    }

    public k_2(i_2 listener) {
        this.listener = listener;
    }

    public k_2(f_2 listener) {
        this.listener = listener;
    }

    public k_2(c_2 listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (listener instanceof g_2) {
            ((g_2) listener).a(n_2.n, d2.m_2.e);
        } else if (listener instanceof i_2) {
            ((i_2) listener).a(n_2.n, null);
        } else if (listener instanceof f_2) {
            ((f_2) listener).a(n_2.n, null);
        } else {
            ((c_2) listener).a(n_2.n);
        }
    }
}
