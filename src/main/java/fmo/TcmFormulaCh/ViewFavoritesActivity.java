/*
 * Shows the favorites list passed in the intent and keeps it in step with changes made in the
 * formula viewer. onCreate reloads each passed formula from the built-in or custom database by ID,
 * dropping any that no longer exist, and a click records the chosen formula in selectedFormula
 * before launching the viewer. When the viewer returns, the launcher's callback reloads that
 * formula and checks the Bookmarks table to decide whether to replace it, remove it or leave the
 * list alone. The list and the selected formula are saved in the instance state so a recreated
 * screen resumes with the same data.
 */
package fmo.TcmFormulaCh;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.formula.FormulaAdapter;
import app.formula.FormulaDatabase;

/**
 * 查看收藏方
 */
public class ViewFavoritesActivity extends AppCompatActivity {

    // Androidx activity results
    public final ActivityResultLauncher<Intent> formLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Runs for every result, including a cancel, because the viewer may have edited,
                // unfavorited or deleted the formula; selectedFormula must already be set, either
                // by a click or from the saved state.
                @Override
                public void onActivityResult(ActivityResult result) {
                    boolean formulaChanged = false;
                    Formula f;
                    if (selectedFormula.isCustom == 1) {
                        // custom formula
                        f = FormulaDatabase.getInstance(context).getCustomFormula(selectedFormula.id);
                    } else {
                        // built-in formula
                        f = DBHelper.getInstance(context).getFormulaById(selectedFormula.id);
                    }

                    if (f != null) {
                        FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(ViewFavoritesActivity.this.context);
                        // Matches on both the ID and the custom flag, because the ID alone does
                        // not say which of the two databases the formula came from.
                        String sql = "SELECT * FROM Bookmarks WHERE FAVORITE = 1  AND FORMULA_ID = " + f.id
                                + " AND IS_CUSTOM_FORMULA = " + f.isCustom;
                        Cursor cursor = formulaDatabase.db.rawQuery(sql, null);
                        boolean isFavorite;
                        if (cursor != null) {
                            // moveToFirst is true only when at least one matching row exists; the
                            // cursor is closed at once since only its presence matters.
                            isFavorite = cursor.moveToFirst();
                            cursor.close();
                        } else {
                            isFavorite = false;
                        }
                        if (isFavorite) {
                            // modified
                            if (!selectedFormula.contentEquals(f)) {
                                formulaChanged = true;
                                // Finding it by object relies on how Formula defines equality, and
                                // on selectedFormula still being the instance held in the list.
                                formulas.set(formulas.indexOf(selectedFormula), f);
                            }
                        } else {
                            // removed from favorites
                            formulaChanged = true;
                            formulas.remove(selectedFormula);
                        }
                    } else {
                        // deleted
                        formulaChanged = true;
                        formulas.remove(selectedFormula);
                    }

                    // Refreshes the list only on change. The adapter exists only if the list had
                    // items, which a screen recreated after the formula was deleted may not have.
                    if (formulaChanged && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

    public Context context;
    public ArrayAdapter<Formula> adapter;
    public ArrayList<Formula> formulas;
    public Formula selectedFormula;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_favorites);

        context = this;

        // populate the listview from the intent data, or from the list as it was when recreated
        ArrayList<Formula> aFormulas = savedInstanceState != null ? savedInstanceState.getParcelableArrayList("formula_list")
                : (ArrayList<Formula>) getIntent().getSerializableExtra("formula_list");
        // Always a fresh list, even when the source is null, so later code can index into it and
        // remove from it without a null check.
        formulas = new ArrayList<>();
        if (aFormulas != null) {
            for (int i = 0; i < aFormulas.size(); i++) {
                Formula f;
                // Example: an entry with isCustom 0 and id 12 is reloaded through
                // DBHelper.getFormulaById(12); any other isCustom value goes to the custom table,
                // so the passed entries serve only as keys.
                if (aFormulas.get(i).isCustom == 0) {
                    // built-in formula
                    f = DBHelper.getInstance(context).getFormulaById(aFormulas.get(i).id);
                } else {
                    // custom formula
                    f = FormulaDatabase.getInstance(context).getCustomFormula(aFormulas.get(i).id);
                }

                // Formulas deleted since the list was built come back null and are left out.
                if (f != null) {
                    formulas.add(f);
                }
            }
        }

        // The formula open in the viewer, kept when this screen is recreated.
        if (savedInstanceState != null) {
            selectedFormula = savedInstanceState.getParcelable("selected_formula");
            // Swaps the restored copy for the matching reloaded list element, matched on ID and
            // custom flag, so the later indexOf and remove calls act on an object that is in the
            // list.
            for (Formula f : formulas) {
                if (selectedFormula != null && f.id == selectedFormula.id && f.isCustom == selectedFormula.isCustom) {
                    selectedFormula = f;
                }
            }
        }

        // With no formulas the adapter and click listener are never created, leaving adapter null
        // for the result callback to test.
        if (formulas.size() > 0) {

            // obtain ListView object of formula names
            ListView listView = findViewById(R.id.lv_favorites);

            // connect Adapter to ListView
            adapter = new FormulaAdapter(context, formulas);
            listView.setAdapter(adapter);

            // set on-item-click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(context, ViewFormulaActivity.class);
                    // Recorded before launching, since the result callback reads it to find which
                    // entry to refresh.
                    selectedFormula = formulas.get(position);
                    // The viewer receives only the name, not the formula object.
                    intent.putExtra("formula_name", selectedFormula.name);

                    // start view formula activity
                    formLauncher.launch(intent, null);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are read back in onCreate, where each saved list entry is reloaded from its
        // database by ID rather than used as is.
        outState.putParcelable("selected_formula", selectedFormula);
        outState.putParcelableArrayList("formula_list", formulas);
    }
}
