package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.ads.AdManager;
import app.formula.DatabaseLocator;
import app.formula.FormulaDatabase;

import com.android.billingclient.api.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts the app's screens as Android does and reads what they show. */
public final class Screens {

    /** Forgets the app's static singletons, which outlive a test's app in the same sandbox. */
    public static void reset() {
        // Close the open connection before dropping the instance, so it is not left open once the
        // next getInstance builds a new one.
        if (DBHelper.instance != null && DBHelper.instance.database != null) {
            DBHelper.instance.database.close();
        }
        if (FormulaDatabase.instance != null) {
            FormulaDatabase.instance.close();
        }
        DBHelper.instance = null;
        FormulaDatabase.instance = null;
        DatabaseLocator.instance = null;
        AdManager.instance = null;
    }

    /** Saves a custom formula in the app's database and returns it as read back. */
    public static Formula addCustom(String name, int categoryId, String ingredient) {
        Formula f = new Formula();
        f.name = name;
        f.categoryId = categoryId;
        f.ingredient = ingredient;
        FormulaDatabase db = FormulaDatabase.getInstance(RuntimeEnvironment.getApplication());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; reading the
        // row back gives the caller a Formula with its id set, which tests later use for updates,
        // deletes and bookmarks.
        return db.getCustomFormula((int) db.db.insert("CustomFormulas", null, db.formulaValues(f)));
    }

    public static void assertToast(Context context, int text) {
        // Only the latest toast is compared, so earlier toasts in the same test do not count.
        assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Makes the app premium through MainActivity's own path for test purchases. */
    public static MainActivity premium(MainActivity main) throws Exception {
        // Response code 0 (OK) with one purchase of the android.test.purchased product, already
        // marked acknowledged.
        main.C(new c2.e_2(0, ""), Collections.singletonList(new Purchase(
                "{\"productId\":\"android.test.purchased\",\"purchaseState\":0,\"acknowledged\":true}", "")));
        return main;
    }

    /** Starts MainActivity and waits until its background thread has filled the category list. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns once onResume has run, but the categories are filled on a background
        // thread, so the adapter may still be null here.
        waitFor(() -> activity.formulaAdapter != null);
        return activity;
    }

    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // After 20 seconds the test fails rather than hanging when the condition never comes true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running the main looper lets the background thread's posts to the main thread take
            // effect; the sleep gives that thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted along with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The category titles that the list shows. */
    public static List<String> categoriesOnScreen(MainActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.lv_categories);
        // A ListView creates its child rows only in layout. The 4000 px height lets every category
        // fit, since getChildCount counts only the rows laid out.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_category);
            // Rows without a category title are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
