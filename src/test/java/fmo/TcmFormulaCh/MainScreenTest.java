/*
 * Robolectric tests drive MainActivity's main screen: the progress dialog shown while loading, the
 * expandable category list with nested item lists, the font-size, language, about, other-apps,
 * back and exit menu actions, and reloading on resume. Each test starts after Screens.reset(),
 * usually gets a ready activity from Screens.startMain(), and waits with Screens.waitFor for
 * formulaAdapter to be set before reading the list. rows lays the list out at a fixed size and
 * flattens its row texts top to bottom, putting each nested list's rows in its place. tap finds a
 * row by that text, recursing into nested lists, and clicks it, so assertions compare ordered
 * label lists.
 */
package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.formula.FormulaDatabase;
import app.formula.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Runs before every test. The tests add custom formulas, store preferences and set
        // application flags, and the counts and orders they assert depend on starting from the
        // state this call gives.
        Screens.reset();
    }

    @Test
    public void startShowsProgressWhileTheDatabasesOpenThenTheCategories() {
        // Only create() is called, not start or resume, so the dialog can be checked before
        // loading has finished.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.progressDialog.isShowing());
        // A null adapter means the load is still running; the lambda below polls until it is set.
        assertNull(activity.formulaAdapter);
        Screens.waitFor(() -> activity.formulaAdapter != null);
        assertFalse(activity.progressDialog.isShowing());
        // Six top-level category rows, all of them collapsed.
        assertEquals(6, rows(activity.categoryList).size());
    }

    @Test
    public void expandingACategoryCollapsesTheOpenOneAndAFormulaOpensItsScreen() {
        MainActivity activity = Screens.startMain();
        ExpandableListView list = activity.categoryList;
        tap(list, "清热剂");
        // Opening 和解剂 after 清热剂 leaves only 和解剂 expanded, so its two formulas follow it and
        // nothing appears under 清热剂.
        tap(list, "和解剂");
        assertEquals(Arrays.asList("解表剂", "和解剂", "• 小柴胡汤", "• 逍遥散", "清热剂", "补益剂", "温里剂", "经方"), rows(list));
        // A formula row starts ViewFormulaActivity with the formula's name, without the bullet.
        tap(list, "• 逍遥散");
        assertOpened(activity, "逍遥散");
    }

    @Test
    public void customFormulasJoinTheirCategoryOrItemButNoSpecialCategory() {
        // The second argument picks where the formula goes: 3 lands under 和解剂, 2 under the 辛凉解表
        // item of 解表剂, and 7 would be 经方, which the assertion below shows leaves it out.
        Screens.addCustom("自拟和解方", 3, null);
        Screens.addCustom("自拟辛凉方", 2, null);
        Screens.addCustom("自拟经方", 7, null);
        MainActivity activity = Screens.startMain();
        ExpandableListView list = activity.categoryList;
        tap(list, "和解剂");
        // Custom formulas come after the built-in ones and carry the " (自定义)" suffix; subList(2,
        // 5) skips the 解表剂 and 和解剂 header rows.
        assertEquals(Arrays.asList("• 小柴胡汤", "• 逍遥散", "• 自拟和解方 (自定义)"), rows(list).subList(2, 5));
        tap(list, "经方");
        List<String> rows = rows(list);
        // Expanding 经方 collapsed 和解剂, so the six headers fill indices 0 to 5 and 经方's built-in
        // formulas follow from index 6, with no custom one.
        assertEquals(Arrays.asList("• 麻黄汤", "• 桂枝汤", "• 小青龙汤", "• 麻黄杏仁甘草石膏汤", "• 小柴胡汤", "• 白虎汤", "• 理中丸", "• 四逆汤"),
                rows.subList(6, rows.size()));
        // A category with items: a nested list, one item open at a time, each with its own formulas.
        tap(list, "解表剂");
        tap(list, "辛温解表");
        // The children of 解表剂 are item rows, not formulas; opening 辛温解表 shows its three formulas
        // while 辛凉解表 stays collapsed.
        assertEquals(Arrays.asList("解表剂", "辛温解表", "• 麻黄汤", "• 桂枝汤", "• 小青龙汤", "辛凉解表", "和解剂"), rows(list).subList(0, 7));
        tap(list, "辛凉解表");
        // Opening 辛凉解表 closed 辛温解表; its custom formula follows its three built-in ones.
        assertEquals(Arrays.asList("解表剂", "辛温解表", "辛凉解表", "• 银翘散", "• 桑菊饮", "• 麻黄杏仁甘草石膏汤", "• 自拟辛凉方 (自定义)", "和解剂"),
                rows(list).subList(0, 8));
        tap(list, "• 自拟辛凉方 (自定义)");
        assertOpened(activity, "自拟辛凉方");
    }

    @Test
    public void fontSizeDialogShowsTheStoredLevelAndOkRedrawsAtTheChosenOne() {
        PreferenceUtils.setFontSizeLevel(app, 2);
        MainActivity activity = Screens.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_select_font_size);
        // Stored level 2 shows up as the small-font button being checked.
        assertTrue(activity.smallFontButton.isChecked());
        activity.largeFontButton.performClick();
        pressButton(AlertDialog.BUTTON_POSITIVE);
        // Choosing the large button and pressing OK stores level 1.
        assertEquals(1, PreferenceUtils.getFontSizeLevel(activity));
        // The window's own layout, as drawn again after OK.
        TextView title = activity.categoryList.getChildAt(0).findViewById(R.id.tv_category);
        // At level 1 the redrawn category title uses text_size_huge_dp, in pixels.
        assertEquals(activity.getResources().getDimension(R.dimen.text_size_huge_dp), title.getTextSize(), 0.01f);
    }

    @Test
    public void fontLevelsShiftTheSizeButNotPastEitherEnd() {
        Resources res = app.getResources();
        float density = res.getDisplayMetrics().density;
        PreferenceUtils.setFontSizeLevel(app, 1);
        // getFontSize returns dp values, so each pixel dimension is divided by density. Level 1
        // shifts sizes up, and indices 4 and 5 both clamp at huge.
        assertEquals(res.getDimension(R.dimen.text_size_huge_dp) / density, PreferenceUtils.getFontSize(app, 4), 0.01f);
        assertEquals(res.getDimension(R.dimen.text_size_huge_dp) / density, PreferenceUtils.getFontSize(app, 5), 0.01f);
        PreferenceUtils.setFontSizeLevel(app, 2);
        // Level 2 shifts sizes down, and indices 1 and 0 both clamp at tiny.
        assertEquals(res.getDimension(R.dimen.text_size_tiny_dp) / density, PreferenceUtils.getFontSize(app, 1), 0.01f);
        assertEquals(res.getDimension(R.dimen.text_size_tiny_dp) / density, PreferenceUtils.getFontSize(app, 0), 0.01f);
        // The device level draws its dimens scaled by the device's font scale.
        PreferenceUtils.setFontSizeLevel(app, 3);
        RuntimeEnvironment.setFontScale(1.3f);
        DynamicTextView view = new DynamicTextView(app, null);
        view.setCustomTextSize(4);
        // At level 3, index 4 uses text_size_large converted as sp. With font scale 1.3 the
        // expected pixels are large / density × density × 1.3, which is the large dimension scaled
        // by 1.3.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, res.getDimension(R.dimen.text_size_large) / density,
                app.getResources().getDisplayMetrics()), view.getTextSize(), 0.01f);
    }

    @Test
    public void languageItemFlipsToTraditionalAndBackRestartingTheScreen() {
        MainActivity activity = Screens.startMain();
        // The menu item toggles the stored script, finishes this activity and starts a new
        // MainActivity.
        shadowOf(activity).clickMenuItem(R.id.action_select_simplified_tranditional_chinese);
        assertFalse(PreferenceUtils.isSimplifiedChinese(app));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // setup() runs the full lifecycle, so the options menu exists for the lookup below.
        MainActivity traditional = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Screens.waitFor(() -> traditional.formulaAdapter != null);
        assertEquals("中醫方劑", traditional.getTitle().toString());
        assertEquals("關於", shadowOf(traditional).getOptionsMenu().findItem(R.id.action_about).getTitle().toString());
        tap(traditional.categoryList, "和解劑");
        assertEquals(Arrays.asList("解表劑", "和解劑", "• 小柴胡湯", "• 逍遙散"), rows(traditional.categoryList).subList(0, 4));
        // A second click on the same item flips the stored script back to simplified.
        shadowOf(traditional).clickMenuItem(R.id.action_select_simplified_tranditional_chinese);
        assertTrue(PreferenceUtils.isSimplifiedChinese(app));
    }

    @Test
    public void aboutShowsTheVersionAndTrialOrPremium() throws Exception {
        MainActivity activity = Screens.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals("1.0", dialogText(R.id.tv_version));
        // The add-on line reads as the trial text until Screens.premium has run; after that the
        // same dialog shows the premium text.
        assertEquals("- 试用版 -", dialogText(R.id.tv_add_on));
        Screens.premium(activity);
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals("- 高级版 -", dialogText(R.id.tv_add_on));
    }

    @Test
    public void otherAppsOpensTheHerbAppsStorePage() {
        MainActivity activity = Screens.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_other_apps);
        assertEquals(activity.getString(R.string.text_other_app_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The confirmation dialog's positive button starts an ACTION_VIEW for a market: URI.
        pressButton(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=fmo.tcmmedicinech", store.getDataString());
    }

    @Test
    public void backFinishesTheScreenAndSetsAutoRefresh() {
        MainActivity activity = Screens.startMain();
        // Cleared first, so the assertion below proves that back set it and that it is not a
        // leftover value.
        MyApplication.getInstance().autoRefresh = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(MyApplication.getInstance().autoRefresh);
    }

    @Test
    public void exitClosesBothDatabasesThenEndsTheProcess() {
        MainActivity activity = Screens.startMain();
        // Kept before exit because exit nulls the singleton's db field; isOpen on this reference
        // then shows that the database itself was closed.
        android.database.sqlite.SQLiteDatabase custom = FormulaDatabase.getInstance(app).db;
        SecurityManager previous = System.getSecurityManager();
        // Exit ends the JVM: a security manager turns System.exit into an exception here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(activity).clickMenuItem(R.id.action_exit);
            // Reached only if the exit action never called System.exit.
            throw new AssertionError("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even when the test fails, so later tests run without this manager.
            System.setSecurityManager(previous);
        }
        assertNull(DBHelper.getInstance(app).database);
        assertNull(FormulaDatabase.getInstance(app).db);
        assertFalse(custom.isOpen());
    }

    @Test
    public void resumeReloadsTheListWhenDataChanged() {
        // The controller is kept so that pause and resume can be driven on the same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Screens.waitFor(() -> activity.formulaAdapter != null);
        Screens.addCustom("自拟和解方", 3, null);
        // With the flag set alongside the new formula, resume reloads the list and then clears the
        // flag.
        MyApplication.getInstance().dataChanged = true;
        controller.pause().resume();
        assertFalse(MyApplication.getInstance().dataChanged);
        tap(activity.categoryList, "和解剂");
        // Index 4 comes after 解表剂, 和解剂 and its two built-in formulas.
        assertEquals("• 自拟和解方 (自定义)", rows(activity.categoryList).get(4));
    }

    private static void assertOpened(MainActivity activity, String formula) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewFormulaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(formula, started.getStringExtra("formula_name"));
    }

    private static void pressButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    /** The rows on screen, top to bottom, with the rows of a nested list in its place. */
    private static List<String> rows(ExpandableListView list) {
        // ListView only creates views for rows that fit, so a fixed 720×4000 layout makes every
        // row of these short lists a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A nested ExpandableListView shown as a row adds its own rows in place; this is how
            // item lists under a category appear.
            if (row instanceof ExpandableListView) {
                rows.addAll(rows((ExpandableListView) row));
            } else {
                rows.add(text(row));
            }
        }
        return rows;
    }

    private static String text(View row) {
        // Descends through the last child of each group until it reaches a TextView. A row whose
        // label is not its last view would give the wrong text or a ClassCastException.
        while (!(row instanceof TextView)) {
            ViewGroup group = (ViewGroup) row;
            row = group.getChildAt(group.getChildCount() - 1);
        }
        return ((TextView) row).getText().toString();
    }

    /** Taps the row with this text, in the list or in a list nested in one of its rows. */
    private static boolean tap(ExpandableListView list, String label) {
        // Lays the list out first so that its child views exist and match the current expansion.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A nested list handles the tap through recursion, so the outer list only clicks its
            // own rows.
            if (row instanceof ExpandableListView ? tap((ExpandableListView) row, label) : text(row).equals(label)) {
                if (!(row instanceof ExpandableListView)) {
                    // Child index i is used as the list position, which holds only because layout
                    // starts at the top with no scroll.
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
                return true;
            }
        }
        return false;
    }
}
