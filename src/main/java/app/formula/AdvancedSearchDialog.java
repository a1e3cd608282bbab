/*
 * Builds a search dialog where the user types keywords, picks which formula sections to search,
 * and can also search bookmark user notes. When start is pressed, the input is checked first.
 * Matches are then collected in a fixed order: built-in formulas from the Formulas table through
 * DBHelper, then custom formulas from CustomFormulas through FormulaDatabase, then formulas whose
 * bookmark notes match, skipping any already found. A non-empty list is passed to
 * ViewSearchResultActivity; otherwise a toast says why nothing ran or nothing was found.
 * Select-all and unselect-all buttons toggle every section checkbox, the user-notes box included.
 */
package app.formula;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import fmo.TcmFormulaCh.DBHelper;
import fmo.TcmFormulaCh.Formula;
import fmo.TcmFormulaCh.FormulaSection;
import fmo.TcmFormulaCh.R;
import fmo.TcmFormulaCh.ViewSearchResultActivity;

import java.util.ArrayList;

/**
 * AdvancedSearchDialog class
 */
public class AdvancedSearchDialog extends AlertDialog.Builder {

    /**
     * Used for strings, toasts, the database singletons and starting the result activity; the
     * click handlers read it long after construction.
     */
    public final Context context;

    /**
     * Create Advanced Search dialog
     *
     * @param context Context
     */
    public AdvancedSearchDialog(Context context) {
        // Uses a light, minimum-width device-default dialog theme; the layout set next is only
        // applied when the dialog is built.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.context = context;
        setView(R.layout.dialog_advanced_search);
        setTitle(R.string.action_advanced_search);
        // Both buttons get null listeners here; show() installs the real click handlers after the
        // dialog is displayed, so pressing start does not close the dialog by itself and
        // validation toasts appear over it.
        setPositiveButton(context.getString(R.string.text_start_to_search), null);
        setNegativeButton(context.getString(R.string.button_cancel), null);
    }

    /**
     * Show advanced search dialog
     *
     * @return AlertDialog
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public AlertDialog show() {

        // The dialog is shown before any lookups because getButton returns null until the dialog
        // has been shown, and the content views are set up during showing.
        final AlertDialog dialog = create();
        dialog.show();

        final CheckBox ingredient = dialog.findViewById(R.id.cb_ingredient);
        final CheckBox usage = dialog.findViewById(R.id.cb_usage);
        final CheckBox source = dialog.findViewById(R.id.cb_source);
        final CheckBox mainTreatment = dialog.findViewById(R.id.cb_main_treatment);
        final CheckBox function = dialog.findViewById(R.id.cb_function);
        final CheckBox appliedTo = dialog.findViewById(R.id.cb_applied_to);
        final CheckBox notes = dialog.findViewById(R.id.cb_notes);
        final CheckBox digest = dialog.findViewById(R.id.cb_digest);
        final CheckBox userNotes = dialog.findViewById(R.id.cb_user_notes);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                EditText editText = dialog.findViewById(R.id.et_keywords);
                CheckBox checkBox = dialog.findViewById(R.id.cb_full_match);
                // Trimmed so that surrounding spaces neither count as input nor produce empty
                // words when the text is split.
                String queryWords = editText.getText().toString().trim();
                boolean isFullMatch = checkBox.isChecked();
                // Sections are added in checkbox order, which fixes the order of the column
                // conditions inside each word's group.
                ArrayList<FormulaSection> sections = new ArrayList<>();

                if(ingredient.isChecked()) sections.add(FormulaSection.Ingredient);
                if(usage.isChecked()) sections.add(FormulaSection.Usage);
                if(source.isChecked()) sections.add(FormulaSection.Source);
                if(mainTreatment.isChecked()) sections.add(FormulaSection.MainTreatment);
                if(function.isChecked()) sections.add(FormulaSection.Function);
                if(appliedTo.isChecked()) sections.add(FormulaSection.AppliedTo);
                if(notes.isChecked()) sections.add(FormulaSection.Notes);
                if(digest.isChecked()) sections.add(FormulaSection.Digest);

                boolean searchInUserNotes = userNotes.isChecked();
                Toast toast;

                // Missing keywords are reported before a missing column choice; ticking user notes
                // alone counts as a valid choice.
                if(queryWords.isEmpty()) {
                    toast = Toast.makeText(context, context.getText(R.string.text_please_input_keywords), Toast.LENGTH_SHORT);
                }
                else if (sections.isEmpty() && !searchInUserNotes) {
                    toast = Toast.makeText(context, context.getText(R.string.text_please_select_columns), Toast.LENGTH_SHORT);
                }
                else {

                    // Results build up across three queries in order: built-in formulas, then
                    // custom formulas, then bookmark matches.
                    ArrayList<Formula> list = new ArrayList<>();

                    if(!sections.isEmpty()) {

                        DBHelper database = DBHelper.getInstance(context);
                        // Splits on runs of spaces only, so "a  b" gives two words; tabs and other
                        // whitespace stay inside a word.
                        String[] words = queryWords.split(" +");
                        StringBuilder whereStr = new StringBuilder();

                        for (String item: words) {

                            int itemCount = whereStr.length();

                            // Word groups are joined by OR normally and by AND when full match is
                            // ticked; no separator goes before the first group because the builder
                            // is still empty.
                            if(!isFullMatch) {
                                if (itemCount>0) whereStr.append(" OR ");
                            }
                            else {
                                if (itemCount>0) whereStr.append(" AND ");
                            }
                            // Each word gets one parenthesised group of column conditions joined
                            // by OR. With Ingredient and Usage ticked, words "a b" and no full
                            // match, this gives (cond(Ingredient,a) OR cond(Usage,a)) OR
                            // (cond(Ingredient,b) OR cond(Usage,b)).
                            whereStr.append("(");

                            boolean useLike = true;
                            boolean isFirst = true;
                            for(FormulaSection section : sections) {

                                if(!isFirst) {
                                    whereStr.append(" OR ");
                                }
                                else {
                                    isFirst = false;
                                }
                                String name;
                                switch(section) {
                                    case Ingredient:
                                        name = "Ingredient";
                                        break;
                                    case Usage:
                                        name = "Usage";
                                        break;
                                    case Source:
                                        name = "Source";
                                        break;
                                    case MainTreatment:
                                        name = "MainTreatment";
                                        break;
                                    case Function:
                                        name = "Function";
                                        break;
                                    case AppliedTo:
                                        name = "AppliedTo";
                                        break;
                                    case Notes:
                                        name = "Notes";
                                        break;
                                    case Digest:
                                        name = "Digest";
                                        break;
                                    case UserNotes:
                                        // No column here; next section starts without separator
                                        isFirst = true;
                                        continue;
                                    default:
                                        continue;
                                }
                                // The condition text for this column and word comes from
                                // DBHelper.buildCondition, with the LIKE flag always true here.
                                whereStr.append(DBHelper.buildCondition(name, item, useLike));
                            }
                            whereStr.append(")");
                        }

                        String dbQueryWithoutFormulas = whereStr.toString();
                        // The built WHERE text is wrapped in one more pair of parentheses, and
                        // built-in matches come back ordered by CategoryId.
                        Cursor cursor = database.database.rawQuery("SELECT * FROM Formulas WHERE (" + dbQueryWithoutFormulas + ") ORDER BY CategoryId", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    list.add(database.getFormulaByCursor(cursor));
                                }
                                while (cursor.moveToNext());
                            }
                            // The cursor is closed after all rows are read; this point is only
                            // reached when rawQuery returned a cursor.
                            cursor.close();
                        }
                    }

                    // Custom Formulas
                    if(!sections.isEmpty()) {
                        // FormulaDatabase builds the custom table's WHERE text from the raw
                        // keywords, the full-match flag and the same section list; results are
                        // sorted by CategoryId, then Formula.
                        String dbQueryWithCustomFormulas = FormulaDatabase.getInstance(context).buildSearchWhere(queryWords, isFullMatch, sections);
                        FormulaDatabase cusDb = FormulaDatabase.getInstance(context);
                        Cursor cursor = cusDb.db.rawQuery("SELECT * FROM CustomFormulas WHERE (" + dbQueryWithCustomFormulas + ") ORDER BY CategoryId, Formula", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    list.add(cusDb.cursorToFormula(cursor));
                                }
                                while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }

                    // Bookmarks whose user notes match
                    if(searchInUserNotes) {
                        // The section list is reused for the notes search, so this must stay after
                        // both column searches, which need the user's original selection.
                        sections.clear();
                        sections.add(FormulaSection.UserNotes);
                        String dbQueryWithUserNotes = FormulaDatabase.getInstance(context).buildSearchWhere(queryWords, isFullMatch, sections);
                        FormulaDatabase cusDb = FormulaDatabase.getInstance(context);
                        Cursor cursor = cusDb.db.rawQuery("SELECT * FROM Bookmarks WHERE (" + dbQueryWithUserNotes + ") ORDER BY ID", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    // Bookmark columns are read by position, with index 1 as the
                                    // formula id and index 4 as the custom flag, so this depends
                                    // on the table's column order.
                                    int formulaId = cursor.getInt(1);
                                    int isCustFormula = cursor.getInt(4);
                                    boolean hasItem = false;
                                    // A linear scan skips formulas already found; both the id and
                                    // the custom flag must match, so a built-in formula and a
                                    // custom formula with the same id stay separate.
                                    for (Formula f : list) {
                                        if (f.id == formulaId && f.isCustom == isCustFormula) {
                                            hasItem = true;
                                            break;
                                        }
                                    }
                                    if (!hasItem) {
                                        // A flag of 0 loads the formula from the built-in
                                        // database; any other value loads a custom formula.
                                        Formula formula = (isCustFormula == 0) ? DBHelper.getInstance(context).getFormulaById(formulaId) : cusDb.getCustomFormula(formulaId);
                                        list.add(formula);
                                    }

                                }
                                while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }

                    // The toast is assigned on every path that reaches toast.show(); the success
                    // path returns early after starting the activity.
                    if(list.isEmpty()) {
                        toast = Toast.makeText(context, context.getText(R.string.text_not_found), Toast.LENGTH_SHORT);
                    }
                    else {
                        Intent intent = new Intent(context, ViewSearchResultActivity.class);
                        // The whole result list, the keywords and an advanced-search flag are
                        // passed as intent extras.
                        intent.putExtra("formula_list", list);
                        intent.putExtra("keywords", queryWords);
                        intent.putExtra("is_advanced_search", true);
                        context.startActivity(intent);
                        return;
                    }
                }

                toast.show();
            }

        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An explicit dismiss is needed because this handler replaces the builder's null
                // listener.
                dialog.dismiss();
            }

        });

        final Button buttonSelect = dialog.findViewById(R.id.b_select_all);
        buttonSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Select all also ticks the user-notes box, so one press turns on the bookmark
                // search too.
                ingredient.setChecked(true);
                usage.setChecked(true);
                source.setChecked(true);
                mainTreatment.setChecked(true);
                function.setChecked(true);
                appliedTo.setChecked(true);
                notes.setChecked(true);
                digest.setChecked(true);
                userNotes.setChecked(true);
            }

        });

        Button buttonUnselect = dialog.findViewById(R.id.b_unselect_all);
        buttonUnselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With everything unticked, pressing start reports that no columns are selected.
                ingredient.setChecked(false);
                usage.setChecked(false);
                source.setChecked(false);
                mainTreatment.setChecked(false);
                function.setChecked(false);
                appliedTo.setChecked(false);
                notes.setChecked(false);
                digest.setChecked(false);
                userNotes.setChecked(false);
            }
        });

        // Returns the dialog that is already on screen, with all handlers attached.
        return dialog;

    }

}
