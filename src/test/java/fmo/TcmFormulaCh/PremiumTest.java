/*
 * Robolectric tests of the billing path. FakeService is a Binder that answers billing calls with
 * bundles the test sets and records a label for each call, so tests can assert call order.
 * startConnected registers it for the vending package's bind intent, starts MainActivity and waits
 * until setup has queried in-app purchases. Purchases from the fake carry signatures the app
 * rejects, so those tests check that nothing is granted and that the right toast appears.
 * buyTestSku takes the test-SKU path, which does grant premium, and the last test checks
 * InAppPurchaseActivity's buttons before and after that grant.
 */
package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.widget.Button;

import c2.e_2;

import com.android.billingclient.api.BillingService;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Billing setup, the upgrade dialog, purchase updates and the add-ons screen. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Purchase JSON for the premium product with purchaseState 0; the tests expect it never to
     * grant premium.
     */
    private static final String PREMIUM = "{\"productId\":\"garvevex.premium\",\"purchaseState\":0}";

    /** A Play Store billing service of the test's own: answers what the test set, notes each call. */
    static class FakeService extends Binder implements BillingService {
        /**
         * Copy-on-write because billing calls arrive off the test thread while the test polls and
         * compares this list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Each answer defaults to code 0 with no purchases; a test replaces a field before the
         * call that reads it.
         */
        Bundle purchases = answer(0), history = answer(0), details = answer(0), buy = answer(0);

        FakeService() {
            // Two products, with the premium one second, so the app has to pick it by productId;
            // the buy test then records "buy" for that id.
            details.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList(
                    "{\"productId\":\"garvevex.other\"}", "{\"productId\":\"garvevex.premium\",\"type\":\"inapp\"}")));
        }

        /**
         * Returns code 0 for every type, so setup goes ahead.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        private Bundle call(String call, Bundle answer) {
            // Records the label before returning the preset bundle, so the order in calls matches
            // the order of requests.
            calls.add(call);
            return answer;
        }

        public Bundle getPurchases(String packageName, String type) {
            return call("purchases " + type, purchases);
        }

        public Bundle getPurchaseHistory(String packageName, String type) {
            return call("history " + type, history);
        }

        public Bundle getSkuDetails(String packageName, String type, ArrayList<String> skus) {
            return call("details " + skus, details);
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extra) {
            return call("buy " + sku, buy);
        }

        public Bundle acknowledgePurchase(String packageName, String purchaseToken) {
            // Records the token, for example "ack tok" after buyTestSku with acknowledged false.
            return call("ack " + purchaseToken, answer(0));
        }
    }

    /** A service answer with the response code and the purchases, each with a signature that the app can't verify. */
    static Bundle answer(int code, String... purchases) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(purchases)));
        // One signature per purchase, so both lists have the same length.
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(purchases.length, "c2lnbmF0dXJl")));
        return bundle;
    }

    @Before
    public void reset() {
        Screens.reset();
    }

    /** Registers the test's billing service for binding and starts MainActivity connected to it. */
    private static MainActivity startConnected(FakeService service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Svc";
        // Makes the bind intent resolve to a service in the vending package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        ComponentName component = new ComponentName("com.android.vending", "Svc");
        // Binding to that component hands back this FakeService as the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(intent).setComponent(component), component, service);
        MainActivity activity = Screens.startMain();
        // Waits for the client to be ready and for the purchase query, the first call that setup
        // makes.
        Screens.waitFor(() -> activity.billingClient.isReady() && service.calls.contains("purchases inapp"));
        settle();
        return activity;
    }

    /** Lets answers posted from the billing thread reach the main thread. */
    private static void settle() {
        // Polls until 250 ms of wall time have passed, giving queued work time to run.
        long end = System.currentTimeMillis() + 250;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The code's own path for test SKUs. */
    private static void buyTestSku(MainActivity activity, boolean acknowledged) throws Exception {
        // The test SKU has an empty signature. acknowledged decides whether an "ack" call follows,
        // as the purchase test shows with "ack tok".
        activity.C(new e_2(0, ""), Collections.singletonList(new Purchase("{\"productId\":\"android.test.purchased\",\"purchaseState\":0,\"acknowledged\":"
                + acknowledged + ",\"purchaseToken\":\"tok\"}", "")));
    }

    private static AlertDialog openUpgrade(MainActivity activity) {
        // Calls onOptionsItemSelected directly with a menu item that carries only the id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_upgrade));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean premium() {
        return MyApplication.getInstance().licensed;
    }

    /** Waits for the next toast and checks its text. */
    private static void assertToast(MainActivity activity, int text) {
        // Waits because the toast comes after asynchronous work; the reset below makes the next
        // check wait for a new toast.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getText(text).toString(), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void startWithoutBillingServiceStaysUnpaid() throws Exception {
        buyTestSku(Screens.startMain(), true);
        assertTrue(premium());
        // The earlier grant does not last: a start with no bound service ends with premium() and
        // loaded both false.
        MainActivity activity = Screens.startMain();
        assertFalse(activity.billingClient.isReady());
        assertFalse(premium());
        assertFalse(MyApplication.getInstance().loaded);
        // The left side is read before openUpgrade runs, so sameness means upgrade showed no new
        // dialog.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), openUpgrade(activity));
    }

    @Test
    public void connectedSetupQueriesPurchasesButGrantsNoUnverifiedOne() {
        FakeService service = new FakeService();
        service.purchases = answer(0, PREMIUM, "{\"productId\":\"garvevex.removeads\"}",
                "{\"productId\":\"garvevex.premium_removeads\"}");
        startConnected(service);
        // Only the purchase query ran, and none of the three returned purchases was granted.
        assertEquals(Collections.singletonList("purchases inapp"), service.calls);
        assertFalse(premium());
        assertFalse(MyApplication.getInstance().loaded);
    }

    @Test
    public void upgradeForPremiumUserSaysAlreadyPremium() throws Exception {
        MainActivity activity = startConnected(new FakeService());
        buyTestSku(activity, true);
        // A premium user gets no new dialog, only the already-premium toast.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), openUpgrade(activity));
        assertToast(activity, R.string.text_already_premium);
    }

    @Test
    public void continueLaunchesThePurchaseAndChecksItsResult() throws Exception {
        FakeService service = new FakeService();
        MainActivity activity = startConnected(service);
        AlertDialog dialog = openUpgrade(activity);
        assertTrue(dialog.isShowing());
        PendingIntent buyIntent = PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE);
        // Puts the buy intent into the answer for the buy call that the positive button triggers.
        service.buy.putParcelable("BUY_INTENT", buyIntent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Continue queries details for the premium product and then asks for its buy intent.
        assertEquals(Arrays.asList("purchases inapp", "details [garvevex.premium]", "buy garvevex.premium"), service.calls);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(buyIntent, started.getParcelableExtra("BUY_INTENT"));

        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, started).setup().get();
        // ProxyBillingActivity starts the PendingIntent's "buy" intent for a result.
        assertEquals("buy", shadowOf(proxy).getNextStartedActivityForResult().intent.getAction());
        // A result code of -1 with a PREMIUM purchase in its extras still gives the invalid toast,
        // because its signature is rejected.
        proxy.onActivityResult(ProxyBillingActivity.REQUEST_CODE, -1, new Intent().putExtras(answer(0, PREMIUM)));
        assertToast(activity, R.string.text_purchase_invalid);
        assertFalse(premium());
    }

    @Test
    public void continueReportsAFailedBuyIntent() {
        FakeService service = new FakeService();
        MainActivity activity = startConnected(service);
        // Code 6 from the buy call gives the error toast, and no activity is started.
        service.buy = answer(6);
        openUpgrade(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertToast(activity, R.string.text_purchase_error);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(premium());
    }

    @Test
    public void restoreSaysNotFoundForUnverifiedHistoryOrThatItFailed() {
        FakeService service = new FakeService();
        MainActivity activity = startConnected(service);
        service.history = answer(0, PREMIUM);
        // The neutral button restores from history: a PREMIUM entry gives not-found, and code 6
        // gives the failure toast.
        openUpgrade(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertToast(activity, R.string.text_purchase_not_found);
        service.history = answer(6);
        openUpgrade(activity).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertToast(activity, R.string.text_fail_to_restore_purchase);
        assertEquals(Arrays.asList("purchases inapp", "history inapp", "history inapp"), service.calls);
        assertFalse(premium());
    }

    @Test
    public void testPurchaseMakesPremiumRefreshesMenuAndIsAcknowledged() throws Exception {
        FakeService service = new FakeService();
        MainActivity activity = startConnected(service);
        // Upgrade is enabled before the purchase and disabled once premium is granted.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_upgrade).isEnabled());
        buyTestSku(activity, false);
        assertTrue(premium());
        Screens.waitFor(() -> !shadowOf(activity).getOptionsMenu().findItem(R.id.action_upgrade).isEnabled());
        // The acknowledgement arrives asynchronously, so the test waits for the second recorded
        // call.
        Screens.waitFor(() -> service.calls.size() == 2);
        assertEquals(Arrays.asList("purchases inapp", "ack tok"), service.calls);
    }

    @Test
    public void purchaseUpdatesShowTheirToastsAndGrantNothingUnverified() throws Exception {
        MainActivity activity = Screens.startMain();
        // Each call is followed by the toast it raises: 1 gives cancelled, 6 gives error, 0 with a
        // signed PREMIUM gives invalid, 0 with purchaseState 4 grants nothing, and 7 gives
        // already-premium.
        activity.C(new e_2(1, ""), null);
        assertToast(activity, R.string.text_purchase_cancelled);
        activity.C(new e_2(6, ""), null);
        assertToast(activity, R.string.text_purchase_error);
        activity.C(new e_2(0, ""), Collections.singletonList(new Purchase(PREMIUM, "c2lnbmF0dXJl")));
        assertToast(activity, R.string.text_purchase_invalid);
        activity.C(new e_2(0, ""), Collections.singletonList(new Purchase("{\"productId\":\"android.test.purchased\",\"purchaseState\":4}", "")));
        assertFalse(premium());
        activity.C(new e_2(7, ""), null);
        assertToast(activity, R.string.text_already_premium);
    }

    @Test
    public void addOnsButtonsFollowTheFlagsAndAFailedBuyChangesNothing() throws Exception {
        InAppPurchaseActivity screen = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        // Without a connected billing client, every button is enabled, and clicking each one shows
        // no dialog, keeps the screen open and grants nothing.
        for (int id : new int[] {R.id.b_buy_premium_remove_ads, R.id.b_buy_premium, R.id.b_buy_remove_ads}) {
            Button button = screen.findViewById(id);
            assertTrue(button.isEnabled());
            button.performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(screen.isFinishing());
        assertFalse(premium());
        assertFalse(MyApplication.getInstance().loaded);

        buyTestSku(Screens.startMain(), true);
        screen = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        // After the test-SKU grant, the two premium buttons are disabled while remove-ads stays
        // enabled.
        assertFalse(screen.findViewById(R.id.b_buy_premium_remove_ads).isEnabled());
        assertFalse(screen.findViewById(R.id.b_buy_premium).isEnabled());
        assertTrue(screen.findViewById(R.id.b_buy_remove_ads).isEnabled());
    }
}
