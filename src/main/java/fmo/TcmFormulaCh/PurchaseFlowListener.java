/*
 * Receives the SKU details result requested by UpgradeDialog's continue button and launches the
 * purchase flow for the "garvevex.premium" SKU. The method builds purchase parameters, checks what
 * the billing client supports, fetches a buy intent bundle and starts ProxyBillingActivity with
 * its pending intent. Nested labeled blocks choose the outcome: every failure breaks out of
 * "failed" and has its result passed to client.c, while a started flow breaks out of "launch" and
 * skips that call. Afterwards only response code 7 causes a visible effect: premium is granted,
 * the main activity's menu is refreshed and a toast is shown.
 */
package fmo.TcmFormulaCh;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import c2.e_2;
import c2.i_2;
import c2.j_2;
import c2.n_2;
import c2.t_2;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFlowListener implements i_2 {

    /**
     * Provides the context, which is cast to Activity, the billing client, and the listener, which
     * is cast to MainActivity.UpgradeDialogListener.
     */
    public final UpgradeDialog upgradeDialog;
    /**
     * Shown by UpgradeDialog while the SKU details load.
     */
    public final ProgressDialog progressDialog;

    public PurchaseFlowListener(UpgradeDialog upgradeDialog,
                                ProgressDialog progressDialog) {
        this.upgradeDialog=upgradeDialog;
        this.progressDialog=progressDialog;
    }

    /**
     * Launches the purchase flow for the premium upgrade once its SKU details
     * have been queried.
     */
    @Override
    public void a(@NonNull e_2 billingResult,
                  List<SkuDetails> list) {
        // Dismissed before any check so the spinner also closes for failure codes and for the null
        // list that UpgradeDialog passes on its fallback path.
        progressDialog.dismiss();
        // A non-zero code or a null list ends the call silently, with no toast.
        if (billingResult.a == 0 &&
                list != null) {
            for(SkuDetails skuDetails : list) {
                // Only a SKU equal to "garvevex.premium" is acted on. The return after the status
                // check ends the loop, so at most one flow is launched per call.
                if (skuDetails.a().equals("garvevex.premium")) { // premium upgrade

                    // The checks below require a non-empty list with no null entries. When there
                    // is more than one SKU, they also require a shared type and a shared package
                    // name unless either SKU is play_pass_subs.
                    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                    skuDetailsList.add(skuDetails);

                    // validate the purchase flow parameters
                    if (skuDetailsList.isEmpty()) {
                        throw new IllegalArgumentException("SkuDetails must be provided.");
                    }
                    int count = skuDetailsList.size();
                    for (int i = 0; i < count; i++) {
                        if (skuDetailsList.get(i) == null) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                    }
                    if (skuDetailsList.size() > 1) {
                        SkuDetails first = skuDetailsList.get(0);
                        String type = first.b();
                        int typeCount = skuDetailsList.size();
                        for (int i = 0; i < typeCount; i++) {
                            SkuDetails other = skuDetailsList.get(i);
                            // Worked case: types "inapp" and "subs" throw, while "inapp" with
                            // "play_pass_subs" passes because either side being play_pass_subs
                            // exempts the pair.
                            if (!type.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                    && !type.equals(other.b())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String packageName = first.c();
                        int packageCount = skuDetailsList.size();
                        for (int i = 0; i < packageCount; i++) {
                            SkuDetails other = skuDetailsList.get(i);
                            if (!type.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                    && !packageName.equals(other.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }
                    // params.a is true exactly when the first SKU's c() package name is non-empty,
                    // and params.f holds the SKU list. All other fields are cleared, so no
                    // proration mode, account id, profile id or old purchase token is sent.
                    c2.d_2 params = new c2.d_2();
                    params.a = !skuDetailsList.get(0).c().isEmpty();
                    params.b = null;
                    params.d = null;
                    params.c = null;
                    params.e = 0;
                    params.f = skuDetailsList;
                    params.g = false;

                    // The cast requires that the dialog was built with an Activity context; the
                    // activity is also needed later to start ProxyBillingActivity and to read its
                    // intent.
                    Activity activity = ((Activity) upgradeDialog.context);
                    BillingClientImpl client=(BillingClientImpl) upgradeDialog.billingClient;

                    e_2 result;
                    // Breaking out of "failed" falls through to client.c(result); breaking out of
                    // "launch" jumps past that call.
                    launch: {
                        failed: {
                            if (!client.a()) {
                                result=n_2.m;
                                break failed;
                            }
                            ArrayList<SkuDetails> skus = new ArrayList<>();
                            skus.addAll(params.f);
                            SkuDetails firstSku = skus.get(0);
                            String skuType = firstSku.b();
                            // Subscription SKUs need client.h. A SKU whose type is not "subs"
                            // passes this check.
                            if (skuType.equals("subs") && !client.h) {
                                result=n_2.o;
                                break failed;
                            }
                            // Because params.a alone makes hasExtraParams true, a SKU that carries
                            // a package name needs client.j. Worked case: package name "x" with j
                            // false fails with n_2.g.
                            boolean hasExtraParams = params.g || params.b != null || params.d != null
                                    || params.e != 0 || params.a;
                            if (hasExtraParams && !client.j) {
                                result=n_2.g;
                                break failed;
                            }
                            // Buying several SKUs at once needs client.o; with one SKU this check
                            // always passes.
                            if (skus.size() > 1 && !client.o) {
                                result=n_2.p;
                                break failed;
                            }
                            Callable callable;
                            // With client.j the request is a t_2 built from the extras bundle and
                            // a chosen API version. Without it, a j_2 receives only the first SKU
                            // and its type.
                            if (client.j) {
                                boolean pendingSupported = client.k;
                                boolean pendingEnabled = client.p;
                                Bundle bundle = new Bundle();
                                // Each optional value is added only when it is non-empty or set,
                                // so absent parameters never appear as keys in the bundle.
                                bundle.putString("playBillingLibraryVersion", client.b);
                                int prorationMode = params.e;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(params.b)) {
                                    bundle.putString("accountId", params.b);
                                }
                                if (!TextUtils.isEmpty(params.d)) {
                                    bundle.putString("obfuscatedProfileId", params.d);
                                }
                                if (params.g) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(params.c)) {
                                    bundle.putString("oldSkuPurchaseToken", params.c);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // The pending-purchases flag is sent only when both client.k and
                                // client.p are true.
                                if (pendingSupported && pendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                // These are parallel lists with one entry per SKU in list order,
                                // so index i refers to the same SKU in each. Each list is added
                                // only if some entry is non-empty or non-zero. Worked case: one
                                // SKU with offer_id "" and offer_type 0 sends neither list.
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                int skuCount = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                boolean hasSerializedDocId = false;
                                for (int i = 0; i < skuCount; i++) {
                                    SkuDetails details = skus.get(i);
                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                    }
                                    String offerIdToken = "";
                                    // The offer token is read from the raw JSON string details.a.
                                    // A parse failure leaves it as "" rather than aborting the
                                    // flow.
                                    try {
                                        offerIdToken = new JSONObject(details.a).optString("offer_id_token");
                                    } catch (JSONException e) {
                                        // no offer id token
                                    }
                                    String offerId = details.b.optString("offer_id");
                                    int offerType = details.b.optInt("offer_type");
                                    String serializedDocId = details.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                    hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                    serializedDocIds.add(serializedDocId);
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (hasOfferIdToken) {
                                    // Any non-empty offer token requires client.m; without it the
                                    // flow fails with n_2.h before any request is made.
                                    if (!client.m) {
                                        result=n_2.h;
                                        break failed;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasSerializedDocId) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                }
                                boolean hasSkuPackage;
                                // hasSkuPackage records whether skuPackageName was sent, and it
                                // feeds the API version choice below.
                                if (!TextUtils.isEmpty(firstSku.c())) {
                                    bundle.putString("skuPackageName", firstSku.c());
                                    hasSkuPackage = true;
                                } else {
                                    hasSkuPackage = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // The first SKU travels separately as firstSku in the callable.
                                // The remaining SKUs, from index 1 on, are sent as additionalSkus
                                // with their types in matching order.
                                if (skus.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                    for (int i = 1; i < skus.size(); i++) {
                                        additionalSkus.add(skus.get(i).a());
                                        additionalSkuTypes.add(skus.get(i).b());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // A PROXY_PACKAGE extra on the hosting activity's intent is
                                // forwarded together with that package's installed version name.
                                // If the package is not installed, the literal "package not found"
                                // is sent as the version.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                                client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // The version is 15 when client.n is true and a package name was
                                // sent, otherwise 9 when client.k is true, otherwise 7 or 6
                                // depending on params.g. Here params.g is false, so that last
                                // fallback gives 6.
                                int apiVersion;
                                if (client.n && hasSkuPackage) {
                                    apiVersion = 15;
                                } else if (client.k) {
                                    apiVersion = 9;
                                } else {
                                    apiVersion = params.g ? 7 : 6;
                                }
                                callable = new t_2(client, apiVersion, firstSku, skuType, params, bundle);
                            } else {
                                callable = new j_2(client, firstSku, skuType);
                            }
                            // The request is scheduled with a 5000 ms timeout, and future.get then
                            // blocks the calling thread for up to 5000 ms waiting for the bundle.
                            Future future = client.e(callable, 5000L, null, client.c);
                            try {
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                // The response code is read from the bundle; a non-zero code
                                // becomes a new e_2 that carries only that code.
                                int buyResponseCode = d2.a_2.a(buyIntentBundle, "BillingClient");
                                d2.a_2.d(buyIntentBundle, "BillingClient");
                                if (buyResponseCode != 0) {
                                    result = new e_2();
                                    result.a = buyResponseCode;
                                    break failed;
                                }
                                // The bundle's BUY_INTENT pending intent is handed to
                                // ProxyBillingActivity, which the activity starts.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT",
                                        (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                result=n_2.n;
                                break failed;
                            } catch (Exception e) {
                                result=n_2.m;
                                break failed;
                            }
                            // Reaching this line means the billing screen was started, so the
                            // result is n_2.l and client.c is skipped.
                            result=n_2.l;
                            break launch;
                        }
                        client.c(result);
                    }

                    // check status
                    int responseCode = result.a;
                    if (responseCode == 7) { // item already owned
                        // The listener cast requires MainActivity.UpgradeDialogListener. Failure
                        // codes other than 7 show nothing to the user.
                        MyApplication.getInstance().licensed = true;
                        ((MainActivity.UpgradeDialogListener) upgradeDialog.listener)
                                .activity.invalidateOptionsMenu();
                        Toast.makeText(upgradeDialog.context,
                                upgradeDialog.context.getText(R.string.text_already_premium),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returns after the first premium SKU so later list entries are never
                    // examined.
                    return;
                }
            }
        }
    }
}
