// Stand-in for Google Play Billing's BillingClientImpl. The app's own code connects it (see
// MainActivity) and m_2 marks it connected once a billing service is bound; requests run as
// callables on a background executor and answer on the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c2.e_2;
import c2.h_2;
import c2.n_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BillingClientImpl extends BillingClient {

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version passed on to the service. */
    public final String b;
    /** Main thread handler. */
    public final Handler c;
    public final BillingBroadcastManager d;
    public final Context e;
    public c2.m_2 g;
    /** Features of the bound service: subscriptions, extra params (API 6), acknowledge and
     * pending purchases (API 9), offer id tokens, SKU package name (API 15), several SKUs. */
    public boolean h, j, k, m, n, o;
    /** Whether pending purchases are enabled. */
    public final boolean p;
    /** The bound billing service, null while not connected. */
    public BillingService service;
    private ExecutorService executor;

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context,
                             h_2 listener) {
        b = version;
        p = enablePendingPurchases;
        e = context.getApplicationContext();
        c = new Handler(Looper.getMainLooper());
        d = new BillingBroadcastManager(e, listener);
    }

    @Override
    public boolean isReady() {
        return a == 2 && service != null;
    }

    public boolean a() {
        return isReady();
    }

    public Handler b() {
        return c;
    }

    /** Reports a purchase flow that could not be launched to the purchases-updated listener. */
    public void c(e_2 result) {
        d.b.a.C(result, null);
    }

    /** The result to report when {@link #e} could not start a request. */
    public e_2 d() {
        return a == 0 || a == 3 ? n_2.m : n_2.k;
    }

    /**
     * Runs the callable in the background. When it has not finished after the timeout it is
     * cancelled and onTimeout (if any) runs on the handler. Returns null when it can't be started.
     */
    public <T> Future<T> e(Callable<T> callable, long timeout, Runnable onTimeout, Handler handler) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "BillingClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        Future<T> future;
        try {
            future = executor.submit(callable);
        } catch (RejectedExecutionException ex) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout);
        return future;
    }
}
