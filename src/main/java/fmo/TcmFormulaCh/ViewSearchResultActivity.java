/*
 * Shows a list of formulas taken from the launching intent or from saved state, with a header
 * describing the search, and opens ViewFormulaActivity by formula name when a row is tapped.
 * Custom formulas are opened through editLauncher. On return, the selected entry is re-read from
 * FormulaDatabase and is removed or replaced in the list before the adapter is notified. The list
 * and the selected formula are saved in onSaveInstanceState and linked up again in onCreate, so
 * the callback can still find the selection after the activity is recreated.
 */
package fmo.TcmFormulaCh;

import android.content.Context;
import android.content.Intent;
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

public class ViewSearchResultActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used by the click and result callbacks.
     */
    public Context context;
    /**
     * The same list object is given to the adapter, so removals and replacements here become
     * visible after notifyDataSetChanged.
     */
    public ArrayList<Formula> formulas;
    public ArrayAdapter<Formula> adapter;
    /**
     * Set on each tap and read by the editLauncher callback. It must be the very element held in
     * formulas for remove and indexOf to find it.
     */
    public Formula selectedFormula;

    /**
     * Edit formula result launcher
     */
    public final ActivityResultLauncher<Intent> editLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // get updated formula from database
                            Formula formula = FormulaDatabase.getInstance(context)
                                    .getCustomFormula(selectedFormula.id);
                            boolean dataChanged = false;
                            if (formula == null) { // formula has been deleted
                                formulas.remove(selectedFormula);
                                dataChanged = true;
                            } else { // formula has been updated
                                if (!selectedFormula.contentEquals(formula)) {
                                    // replace old formula in list view
                                    formulas.set(formulas.indexOf(selectedFormula), formula);
                                    dataChanged = true;
                                }
                            }

                            // notify adapter data change
                            if (dataChanged) {
                                // The adapter is notified only when the list changed, so an
                                // unchanged edit causes no redraw.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_search_result);

        context = this;

        // get parameters from intent; the list as it was when this screen is recreated
        Intent intent=getIntent();
        // Saved state takes priority over the intent, so removals and edits made before recreation
        // are kept. On first launch the list is read as a Serializable extra instead.
        formulas = savedInstanceState != null ? savedInstanceState.getParcelableArrayList("formula_list")
                : (ArrayList<Formula>) intent.getSerializableExtra("formula_list");
        // The formula open in the viewer, kept when this screen is recreated.
        if (savedInstanceState != null) {
            selectedFormula = savedInstanceState.getParcelable("selected_formula");
            // The restored selection is a separate object from the restored list. This loop swaps
            // in the list element with the same id and isCustom, so the result callback can find
            // it again. If several elements match, the last one wins; if none match, the restored
            // copy stays.
            for (Formula f : formulas) {
                if (selectedFormula != null && f.id == selectedFormula.id && f.isCustom == selectedFormula.isCustom) {
                    selectedFormula = f;
                }
            }
        }
        String keywords = intent.getStringExtra("keywords");
        boolean isQuickSearch = intent.getBooleanExtra("is_quick_search", false);
        boolean isAdvancedSearch = intent.getBooleanExtra("is_advanced_search", false);
        boolean isCustomFormula = intent.getBooleanExtra("is_custom_formula", false);

        // set search result tool bar text
        DynamicTextView dtvSearchResult
                = findViewById(R.id.tv_search_result);
        dtvSearchResult.setCustomTextSize(3);
        String strSearchResult=getString(R.string.text_search_result_2);

        // append advanced search filter info
        if (isAdvancedSearch) {
            strSearchResult=getResources().getString(R.string.text_search_result_1);
            strSearchResult+="\""+keywords+"\"";
            strSearchResult+=getString(R.string.text_search_result_2);
            dtvSearchResult.setText(strSearchResult);
        } else if (isQuickSearch) { // append keywords
            strSearchResult=getResources().getString(R.string.text_search_result_3);
            strSearchResult+="\""+keywords+"\"";
            strSearchResult+=getString(R.string.text_search_result_4);
            dtvSearchResult.setText(strSearchResult);
        } else if (isCustomFormula) {
            String strCustomFormula = getString(R.string.action_show_custom_formula);
            dtvSearchResult.setVisibility(View.GONE);
            setTitle(strCustomFormula);
        }

        // set search result
        if (formulas.size()>0) {
            // show search result
            ListView lvSearchResult=findViewById(R.id.lv_search_result);
            lvSearchResult.setAdapter(adapter = new FormulaAdapter(context, formulas));
            lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // show selected formula
                    Intent intent=new Intent(context, ViewFormulaActivity.class);
                    // The selection is recorded before launching so the result callback knows
                    // which entry to refresh.
                    selectedFormula = formulas.get(position);
                    intent.putExtra("formula_name", selectedFormula.name);
                    // Only formulas with isCustom equal to 1 go through editLauncher; built-in
                    // formulas open without a refresh on return.
                    if (selectedFormula.isCustom == 1) {
                        editLauncher.launch(intent);
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedFormula is null here if no row has been tapped yet.
        outState.putParcelable("selected_formula", selectedFormula);
        outState.putParcelableArrayList("formula_list", formulas);
    }
}
