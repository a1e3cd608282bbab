/*
 * Drives MainActivity's search menu items, its advanced-search dialog, and the results and
 * favourites screens under Robolectric. The tests check which formula names reach the started
 * activity's intent and which rows the lists show. Each test first calls Screens.reset so that no
 * database or ad singleton from an earlier test leaks in. Test data is written straight into the
 * CustomFormulas and Bookmarks tables through FormulaDatabase. A screen the app starts is read
 * back with getNextStartedActivity and then built from that very intent, so it gets exactly the
 * extras MainActivity sent.
 */
package fmo.TcmFormulaCh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.formula.Bookmark;
import app.formula.FormulaDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Quick and advanced search, the results screen, favourites and the custom formula list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void reset() {
        // Runs before every test because the singletons are static and would otherwise keep an
        // earlier test's open database.
        Screens.reset();
    }

    /**
     * Inserts a Bookmarks row directly. With isCustom 1, formulaId is a CustomFormulas ID (the
     * favourites test passes custom.id); with 0 it is a built-in formula. A row with favorite 0
     * and a note is found in these tests only through its note.
     */
    private static void bookmark(MainActivity main, int formulaId, String notes, int favorite, int isCustom) {
        FormulaDatabase db = FormulaDatabase.getInstance(main);
        db.db.insert("Bookmarks", null, db.bookmarkValues(new Bookmark(formulaId, notes, favorite, isCustom)));
    }

    /**
     * Changes a custom formula by its ID behind the screens' backs, so a screen returning from the
     * formula view must reload to show the change. The ID is the int that addCustom read back.
     */
    private static void save(MainActivity main, Formula custom, boolean delete) {
        FormulaDatabase db = FormulaDatabase.getInstance(main);
        if (delete) {
            db.db.delete("CustomFormulas", "ID = " + custom.id, null);
        } else {
            db.db.update("CustomFormulas", db.formulaValues(custom), "ID = " + custom.id, null);
        }
    }

    private static Intent started(Activity activity) {
        // Takes the next intent that activity started, or null if there is none; each call
        // consumes one, so a second call after a single start gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Intent intent) {
        List<String> names = new ArrayList<>();
        // The app hands the results over as a serialized ArrayList<Formula> under formula_list,
        // which this unchecked cast relies on. The names keep the order the app built, which the
        // tests assert.
        for (Formula f : (ArrayList<Formula>) intent.getSerializableExtra("formula_list")) {
            names.add(f.name);
        }
        return names;
    }

    /** The rows as the list shows them: the name, then "(category - subcategory)" and the custom mark. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows can
            // be read although the list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_search_result_formula)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_search_result_category)).getText());
        }
        return rows;
    }

    private static AlertDialog advancedSearch(MainActivity main, String keywords, boolean fullMatch) {
        // Callers make the app premium first; without that, the menu item only toasts and
        // getLatestAlertDialog would return an older dialog or null.
        shadowOf(main).clickMenuItem(R.id.action_advanced_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        keywords(dialog, keywords);
        box(dialog, R.id.cb_full_match).setChecked(fullMatch);
        return dialog;
    }

    private static void keywords(AlertDialog dialog, String keywords) {
        ((EditText) dialog.findViewById(R.id.et_keywords)).setText(keywords);
    }

    private static CheckBox box(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void search(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void quickSearchOpensResultsAndRestoresTheWidget() {
        MainActivity main = Screens.startMain();
        Screens.addCustom("麻杏自拟方", 3, "");
        shadowOf(main).clickMenuItem(R.id.action_quick_search);
        assertTrue(main.quickSearchMenuItem.isVisible() && !main.searchMenuItem.isVisible());

        // Opening quick search hides the advanced-search item and shows the quick-search one.
        main.searchView.setQuery("麻", false);   // the first character searches at once
        Intent results = started(main);
        assertEquals(ViewSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(asList("麻黄汤", "麻黄杏仁甘草石膏汤"), names(results));   // built-in names first
        // Returning from the results screen, even when cancelled, clears the query and swaps the
        // menu items back.
        shadowOf(main).receiveResult(results, Activity.RESULT_CANCELED, null);
        assertEquals("", main.searchView.getQuery().toString());
        assertTrue(!main.quickSearchMenuItem.isVisible() && main.searchMenuItem.isVisible());

        main.searchView.setQuery("杏自拟", true);   // no built-in name: the custom formulas
        results = started(main);
        assertEquals(asList("麻杏自拟方"), names(results));
        assertTrue(results.getBooleanExtra("is_custom_formula", false));
        // A query with no match starts nothing and only toasts.
        main.searchView.setQuery("没有这方", true);
        assertNull(started(main));
        Screens.assertToast(main, R.string.text_no_result);

        shadowOf(main).clickMenuItem(R.id.action_quick_search);
        // An empty submit closes quick search just as returning from results does.
        main.onQueryTextSubmit("");
        assertTrue(!main.quickSearchMenuItem.isVisible() && main.searchMenuItem.isVisible());
    }

    @Test
    public void advancedSearchGathersBuiltInCustomAndNotedFormulasOnce() throws Exception {
        MainActivity main = Screens.startMain();
        // Counted before the click so the check proves that the non-premium click opened no dialog
        // at all.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(main).clickMenuItem(R.id.action_advanced_search);
        Screens.assertToast(main, R.string.text_premium_required);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        Screens.premium(main);
        Screens.addCustom("自拟石膏方", 4, "{{石膏}}");
        bookmark(main, 9, "知母用量", 0, 0);   // 白虎汤, found by its ingredients too
        bookmark(main, 16, "可加石膏", 0, 0);  // 四逆汤, found by the note only
        search(advancedSearch(main, "石膏 知母", false));
        Intent results = started(main);
        // Without full match, either keyword in any checked column is enough. Built-in ingredient
        // matches come first, then the custom formula, then 四逆汤, found only by its note. 白虎汤
        // matches both by ingredient and by note yet is listed once.
        assertEquals(asList("麻黄杏仁甘草石膏汤", "白虎汤", "自拟石膏方", "四逆汤"), names(results));
        assertEquals("石膏 知母", results.getStringExtra("keywords"));
        assertTrue(results.getBooleanExtra("is_advanced_search", false));
    }

    @Test
    public void fullMatchUserNotesSelectButtonsAndToasts() throws Exception {
        MainActivity main = Screens.premium(Screens.startMain());
        Screens.addCustom("自拟石膏方", 4, "{{石膏}}");
        Screens.addCustom("自拟白虎方", 4, "{{石膏}}、{{知母}}");
        // Formula 15's note holds only one keyword, so full match must leave it out; formula 16's
        // note holds both.
        bookmark(main, 15, "石膏", 0, 0);
        bookmark(main, 16, "石膏 知母", 0, 0);
        AlertDialog dialog = advancedSearch(main, "石膏 知母", true);
        search(dialog);
        // Full match needs every keyword: 白虎汤 and 自拟白虎方 have both ingredients and 四逆汤 has both in
        // its note, while 麻黄杏仁甘草石膏汤 and 自拟石膏方 lack 知母.
        assertEquals(asList("白虎汤", "自拟白虎方", "四逆汤"), names(started(main)));
        // Unchecking user notes drops 四逆汤, the one formula found only by its note.
        box(dialog, R.id.cb_user_notes).setChecked(false);
        search(dialog);
        assertEquals(asList("白虎汤", "自拟白虎方"), names(started(main)));

        // Unselect all clears every column box; searching with none checked only toasts.
        dialog.findViewById(R.id.b_unselect_all).performClick();
        assertFalse(box(dialog, R.id.cb_ingredient).isChecked() || box(dialog, R.id.cb_digest).isChecked());
        search(dialog);
        Screens.assertToast(main, R.string.text_please_select_columns);
        // With notes as the only column, just the noted formula matches.
        box(dialog, R.id.cb_user_notes).setChecked(true);
        search(dialog);
        assertEquals(asList("四逆汤"), names(started(main)));

        dialog.findViewById(R.id.b_select_all).performClick();
        assertTrue(box(dialog, R.id.cb_ingredient).isChecked() && box(dialog, R.id.cb_user_notes).isChecked());
        // An unmatched keyword toasts not-found and starts nothing; an empty keyword field gives a
        // different toast.
        keywords(dialog, "没有这味药");
        search(dialog);
        Screens.assertToast(main, R.string.text_not_found);
        assertNull(started(main));
        keywords(dialog, "");
        search(dialog);
        Screens.assertToast(main, R.string.text_please_input_keywords);
    }

    @Test
    public void resultsScreenShowsRowsAndHeadingAndRefreshesAfterEditOrDelete() throws Exception {
        MainActivity main = Screens.premium(Screens.startMain());
        Formula custom = Screens.addCustom("自拟方", 1, "{{知母}}");
        search(advancedSearch(main, "知母", false));
        ActivityController<ViewSearchResultActivity> controller = Robolectric.buildActivity(ViewSearchResultActivity.class, started(main)).setup();
        ViewSearchResultActivity screen = controller.get();
        // The heading quotes the keywords that came in the intent's keywords extra.
        assertEquals("高级搜索关键词\"知母\"的结果：", ((TextView) screen.findViewById(R.id.tv_search_result)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_search_result);
        // A custom row adds the subcategory after the category and then the custom mark; the
        // built-in row here shows the category alone.
        assertEquals(asList("白虎汤 (清热剂)", "自拟方 (解表剂 - 辛温解表) (自定义)"), rows(list));

        // The position argument picks the row (0 is the built-in, 1 the custom), and each click
        // opens the formula screen named by formula_name.
        list.performItemClick(null, 0, 0);
        assertEquals("白虎汤", started(screen).getStringExtra("formula_name"));
        list.performItemClick(null, 1, 1);
        Intent opened = started(screen);
        assertEquals("自拟方", opened.getStringExtra("formula_name"));
        screen = controller.recreate().get();   // rotated while the formula is open
        // The old ListView belonged to the destroyed instance, so rows are read from the new one.
        list = screen.findViewById(R.id.lv_search_result);
        custom.name = "自拟新方";
        save(main, custom, false);
        // RESULT_OK makes the recreated screen reread its formulas, so the saved rename shows.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(asList("白虎汤 (清热剂)", "自拟新方 (解表剂 - 辛温解表) (自定义)"), rows(list));

        list.performItemClick(null, 1, 1);
        opened = started(screen);
        // After a delete, the returned result drops the row instead of leaving a stale one.
        save(main, custom, true);
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("白虎汤 (清热剂)"), rows(list));
        assertEquals(1, controller.recreate().get().formulas.size());   // rotated: the deleted one stays out
    }

    @Test
    public void favouritesListReloadsAndDropsUnfavouritedOrDeleted() throws Exception {
        MainActivity main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_list_favorites);
        Screens.assertToast(main, R.string.text_premium_required);
        Screens.premium(main);
        shadowOf(main).clickMenuItem(R.id.action_list_favorites);
        // Premium but no favourite yet gives a toast and no screen.
        Screens.assertToast(main, R.string.text_no_favorite);
        assertNull(started(main));

        Formula custom = Screens.addCustom("自拟方", 3, "");
        // Built-in formula 9 and the custom formula are favourites; the notes-only bookmark on 16
        // has favourite 0 and must stay off the list.
        bookmark(main, 9, "", 1, 0);
        bookmark(main, custom.id, "", 1, 1);
        bookmark(main, 16, "只有笔记", 0, 0);
        shadowOf(main).clickMenuItem(R.id.action_list_favorites);
        ActivityController<ViewFavoritesActivity> controller = Robolectric.buildActivity(ViewFavoritesActivity.class, started(main)).setup();
        ViewFavoritesActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_favorites);
        assertEquals(asList("自拟方 (和解剂) (自定义)", "白虎汤 (清热剂)"), rows(list));

        FormulaDatabase db = FormulaDatabase.getInstance(main);
        list.performItemClick(null, 0, 0);   // edited: replaced
        Intent opened = started(screen);
        assertEquals("自拟方", opened.getStringExtra("formula_name"));
        screen = controller.recreate().get();   // rotated while the formula is open
        list = screen.findViewById(R.id.lv_favorites);
        custom.ingredient = "{{石膏}}";
        save(main, custom, false);
        // Even RESULT_CANCELED makes the favourites reload, so the recreated screen holds the
        // saved ingredient.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals("{{石膏}}", screen.formulas.get(0).ingredient);

        list.performItemClick(null, 1, 1);   // no longer favourite: removed
        opened = started(screen);
        // Unfavourites 白虎汤 through the app's own bookmark update, found by formula ID 9 and
        // isCustom 0.
        Bookmark mark = db.findBookmark(9, 0);
        mark.favorite = 0;
        db.updateBookmark(mark);
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("自拟方 (和解剂) (自定义)"), rows(list));

        list.performItemClick(null, 0, 0);   // deleted, then rotated before returning: none left
        opened = started(screen);
        save(main, custom, true);
        screen = controller.recreate().get();
        // The result reaches only the new instance, which must still reload and find the deleted
        // formula gone.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(screen.formulas.isEmpty());
    }

    @Test
    public void customFormulasMenuListsThemInTheResultsScreen() throws Exception {
        MainActivity main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_show_custom_formulas);
        Screens.assertToast(main, R.string.text_premium_required);
        Screens.premium(main);
        shadowOf(main).clickMenuItem(R.id.action_show_custom_formulas);
        Screens.assertToast(main, R.string.text_no_custom_formula);
        assertNull(started(main));

        Screens.addCustom("自拟方", 3, "");
        // Two custom formulas in different categories; the results screen must list both.
        Screens.addCustom("自拟二方", 2, "");
        shadowOf(main).clickMenuItem(R.id.action_show_custom_formulas);
        ViewSearchResultActivity screen = Robolectric.buildActivity(ViewSearchResultActivity.class, started(main)).setup().get();
        // Opened from this menu, the results screen takes the menu's title and hides the keyword
        // heading.
        assertEquals(main.getString(R.string.action_show_custom_formula), screen.getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_search_result).getVisibility());
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_search_result)).getAdapter().getCount());
    }
}
