// Stand-in for Google Play Billing's purchases query: asks the bound service for the purchases of
// a SKU type and hands them to the listener on the main thread.
package com.android.billingclient.api;

import android.os.Bundle;

import c2.e_2;
import c2.g_2;
import c2.n_2;

import java.util.List;
import java.util.concurrent.Callable;

public class c_2 implements Callable<Void> {

    public final BillingClientImpl client;
    public final String type;
    public final g_2 listener;

    public c_2(BillingClientImpl client, String type, g_2 listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Void call() {
        Bundle bundle = client.service.getPurchases(client.e.getPackageName(), type);
        e_2 result = new e_2(d2.a_2.a(bundle, "BillingClient"), d2.a_2.d(bundle, "BillingClient"));
        List<Purchase> purchases = d2.a_2.b(bundle);
        if (purchases == null) {
            result = n_2.k;
        }
        final e_2 answer = result;
        final List<Purchase> list = result.a == 0 ? purchases : d2.m_2.e;
        client.b().post(() -> listener.a(answer, list));
        return null;
    }
}
