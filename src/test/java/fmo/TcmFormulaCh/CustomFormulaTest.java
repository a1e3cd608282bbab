package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.formula.Bookmark;
import app.formula.EditItemDialogBuilder;
import app.formula.FormulaDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Adding, editing and deleting custom formulas. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormulaTest {

    @Before
    public void reset() {
        Screens.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewFormulaActivity viewFormula(String name) {
        return Robolectric.buildActivity(ViewFormulaActivity.class,
                new Intent().putExtra("formula_name", name)).setup().get();
    }

    private static AddCustomFormulaActivity openAdd(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_add_custom_formula);
        AddCustomFormulaActivity add = Robolectric.buildActivity(AddCustomFormulaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return add;
    }

    private static EditCustomFormulaActivity openEdit(ViewFormulaActivity view) {
        shadowOf(view).clickMenuItem(R.id.action_edit);
        EditCustomFormulaActivity edit = Robolectric.buildActivity(EditCustomFormulaActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        idle();
        return edit;
    }

    private static void select(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private static void resume(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    @Test
    public void addSavesOpensAndListsTheNewFormulaAndCancelReturnsNothing() throws Exception {
        MainActivity main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_add_custom_formula);
        Screens.assertToast(main, R.string.text_premium_required);
        assertNull(shadowOf(main).getNextStartedActivity());
        Screens.premium(main);
        AddCustomFormulaActivity add = openAdd(main);
        add.formFragment.nameText.setText("自拟和解方");
        shadowOf(add).clickMenuItem(R.id.action_cancel);
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivity());

        add = openAdd(main);
        add.formFragment.nameText.setText("自拟和解方");
        add.formFragment.compositionText.setText("{{柴胡}}");
        select(add.formFragment.categorySpinner, 1);   // 和解剂
        shadowOf(add).clickMenuItem(R.id.action_ok);
        assertTrue(add.isFinishing());
        assertEquals(3, FormulaDatabase.getInstance(main).findFormulaByName("自拟和解方").categoryId);
        shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewFormulaActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("{{柴胡}}", Robolectric.buildActivity(ViewFormulaActivity.class, shown).setup().get().formula.ingredient);
        resume(main);
        assertEquals(Arrays.asList("小柴胡汤", "逍遥散", "自拟和解方"), main.formulaAdapter.childrenByCategory.get("和解剂"));
    }

    @Test
    public void editFillsTheFormAndUpdatesTheFormulaScreen() {
        Formula custom = Screens.addCustom("自拟方", 2, "{{石膏}}");   // 解表剂 - 辛凉解表
        ActivityController<ViewFormulaActivity> controller = Robolectric.buildActivity(ViewFormulaActivity.class,
                new Intent().putExtra("formula_name", "自拟方")).setup();
        ViewFormulaActivity view = controller.get();
        EditCustomFormulaActivity edit = openEdit(view);
        CustomFormulaFragment form = edit.formFragment;
        assertEquals("自拟方", form.nameText.getText().toString());
        assertEquals("{{石膏}}", form.compositionText.getText().toString());
        assertEquals("解表剂", form.categorySpinner.getSelectedItem());
        assertEquals("辛凉解表", form.itemSpinner.getSelectedItem());
        assertTrue(form.itemSpinner.isEnabled());

        form.nameText.setText("自拟新方");
        form.actionsText.setText("清热");
        shadowOf(edit).clickMenuItem(R.id.action_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Formula saved = FormulaDatabase.getInstance(view).getCustomFormula(custom.id);
        assertEquals("自拟新方", saved.name);
        assertEquals(2, saved.categoryId);

        view = controller.recreate().get();   // rotated while editing: the renamed formula is found by its id
        shadowOf(view).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("自拟新方", view.getTitle().toString());
        assertEquals("清热", ((TextView) view.findViewById(R.id.tv_function)).getText().toString());
    }

    @Test
    public void deleteRemovesFormulaAndBookmarkAndTheMainListDropsIt() {
        Formula custom = Screens.addCustom("自拟方", 3, "{{石膏}}");
        FormulaDatabase db = FormulaDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.db.insert("Bookmarks", null, db.bookmarkValues(new Bookmark(custom.id, "笔记", 1, 1)));
        MainActivity main = Screens.startMain();
        assertTrue(main.formulaAdapter.childrenByCategory.get("和解剂").contains("自拟方"));

        ViewFormulaActivity view = viewFormula("自拟方");
        shadowOf(view).clickMenuItem(R.id.action_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(db.getCustomFormula(custom.id) != null);
        shadowOf(view).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db.getCustomFormula(custom.id));
        assertNull(db.findBookmark(custom.id, 1));
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        resume(main);
        assertEquals(Arrays.asList("小柴胡汤", "逍遥散"), main.formulaAdapter.childrenByCategory.get("和解剂"));
    }

    @Test
    public void editItemDialogKeepsTextOnlyOnOkWithOtherText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditItemDialogBuilder builder = new EditItemDialogBuilder(activity, "条目");
        builder.originalText = "辛温解表";
        AlertDialog dialog = builder.show();
        EditText text = dialog.findViewById(R.id.et_item);
        assertEquals("辛温解表", text.getText().toString());
        text.setText("辛凉解表");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("辛温解表", builder.originalText);
        assertFalse(builder.textChanged);

        dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(builder.textChanged);
        dialog = builder.show();
        ((EditText) dialog.findViewById(R.id.et_item)).setText("辛凉解表");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("辛凉解表", builder.originalText);
        assertTrue(builder.textChanged);
    }

    @Test
    public void aNameThatExistsIsRefusedExceptTheFormulasOwn() throws Exception {
        Screens.addCustom("自拟方", 3, "{{石膏}}");
        Formula other = Screens.addCustom("自拟二方", 3, "{{石膏}}");
        AddCustomFormulaActivity add = Robolectric.buildActivity(AddCustomFormulaActivity.class).setup().get();
        idle();
        for (String name : new String[]{"麻黄汤", " 自拟方 "}) {
            ShadowToast.reset();
            add.formFragment.nameText.setText(name);
            shadowOf(add).clickMenuItem(R.id.action_ok);
            Screens.assertToast(add, R.string.text_formula_exists);
            assertFalse(add.isFinishing());
        }

        EditCustomFormulaActivity edit = openEdit(viewFormula("自拟二方"));
        for (String name : new String[]{"麻黄汤", "自拟方"}) {
            ShadowToast.reset();
            edit.formFragment.nameText.setText(name);
            shadowOf(edit).clickMenuItem(R.id.action_ok);
            Screens.assertToast(edit, R.string.text_formula_exists);
            assertFalse(edit.isFinishing());
        }
        edit.formFragment.nameText.setText("自拟二方");
        edit.formFragment.notesText.setText("新笔记");
        shadowOf(edit).clickMenuItem(R.id.action_ok);
        assertTrue(edit.isFinishing());
        assertEquals("新笔记", FormulaDatabase.getInstance(edit).getCustomFormula(other.id).notes);
    }

    @Test
    public void itemSpinnerIsEnabledOnlyForACategoryWithItemsAndResetsToItsFirstItem() {
        AddCustomFormulaActivity add = Robolectric.buildActivity(AddCustomFormulaActivity.class).setup().get();
        idle();
        CustomFormulaFragment form = add.formFragment;
        assertEquals("解表剂", form.selectedCategory);
        assertTrue(form.itemSpinner.isEnabled());
        assertEquals(Arrays.asList("辛温解表", "辛凉解表"), form.items);
        select(form.itemSpinner, 1);
        assertEquals("辛凉解表", form.selectedItem);

        select(form.categorySpinner, 2);   // 清热剂
        assertFalse(form.itemSpinner.isEnabled());
        assertTrue(form.items.isEmpty());
        assertNull(form.selectedItem);

        select(form.categorySpinner, 0);
        assertTrue(form.itemSpinner.isEnabled());
        assertEquals("辛温解表", form.selectedItem);
        assertEquals(0, form.itemSpinner.getSelectedItemPosition());
        form.nameText.setText("自拟方");
        shadowOf(add).clickMenuItem(R.id.action_ok);
        assertEquals(1, FormulaDatabase.getInstance(add).findFormulaByName("自拟方").categoryId);
    }
}
