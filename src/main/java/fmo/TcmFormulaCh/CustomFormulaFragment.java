package fmo.TcmFormulaCh;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.formula.CustomCategorySpinnerListener;
import app.formula.CustomItemSpinnerListener;

import java.util.ArrayList;

/**
 * The form of a custom formula: its name, sections, category and, for a category with items, the
 * item. Shared by AddCustomFormulaActivity and EditCustomFormulaActivity.
 */
public class CustomFormulaFragment extends Fragment {

    /**
     * Implemented by the hosting activity, which fills the form once its views exist.
     */
    public interface FormulaFragmentListener {
        void populateForm();
    }

    public Context context;
    public EditText nameText;
    public EditText sourceText;
    public EditText compositionText;
    public EditText actionsText;
    public EditText indicationsText;
    public EditText explanationText;
    public EditText notesText;
    public EditText modificationsText;
    public EditText remarksText;
    public Spinner categorySpinner;
    public Spinner itemSpinner;
    /**
     * Every non-special category, in first-row order; indices equal categorySpinner positions.
     */
    public ArrayList<String> categories = new ArrayList<>();
    /**
     * Backs itemAdapter, which holds this very list, so refill it in place and notify the adapter.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayAdapter<String> itemAdapter;
    public String selectedCategory;
    /**
     * Null for a category without items; readFormula passes it to getCategoryId as it is.
     */
    public String selectedItem;
    public String category;
    public String subcategory;
    /**
     * Read by selectCategory: when true, subcategory is the item to select.
     */
    public boolean hasSubcategory;
    /**
     * Set together with selectedItem by selectCategory; it tells the category listener to keep
     * selectedItem instead of taking the first item.
     */
    public boolean skipNextSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for readFormula, which runs after the views exist.
        context = requireContext();
        // attachToRoot is false because the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_custom_formula, container, false);

        nameText = view.findViewById(R.id.et_name);
        sourceText = view.findViewById(R.id.et_source);
        compositionText = view.findViewById(R.id.et_composition);
        actionsText = view.findViewById(R.id.et_actions);
        indicationsText = view.findViewById(R.id.et_indications);
        explanationText = view.findViewById(R.id.et_explanation);
        notesText = view.findViewById(R.id.et_notes);
        modificationsText = view.findViewById(R.id.et_modifications);
        remarksText = view.findViewById(R.id.et_remarks);
        categorySpinner = view.findViewById(R.id.sp_category);
        itemSpinner = view.findViewById(R.id.sp_item);

        // Special categories list no custom formulas, so a custom formula cannot go there.
        DBHelper helper = DBHelper.getInstance(context);
        ArrayList<String> all = new ArrayList<>();
        // loadCategories appends, so all starts empty and special categories are filtered out
        // below.
        helper.loadCategories(all);
        for (String name : all) {
            if (!helper.isSpecialCategory(name)) {
                categories.add(name);
            }
        }

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        // The listener also hears the initial selection of position 0 once the spinner is laid
        // out.
        categorySpinner.setOnItemSelectedListener(new CustomCategorySpinnerListener(this));

        itemAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        itemSpinner.setAdapter(itemAdapter);
        itemSpinner.setOnItemSelectedListener(new CustomItemSpinnerListener(this));
        // Enabled by the category listener once a category with items is chosen.
        itemSpinner.setEnabled(false);
        return view;
    }

    /**
     * Runs after the activity's onCreate, so the activity has read its intent by then. Saved view
     * state is restored after this call, so the user's edits survive a recreation.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super comes first; populateForm uses views made in onCreateView.
        super.onActivityCreated(savedInstanceState);
        ((FormulaFragmentListener) requireActivity()).populateForm();
    }

    /**
     * Selects the category. With a subcategory, the category listener keeps it as the item to
     * select instead of the first item. The selection is laid out at once so that the listener
     * hears it once only, since a second call would take the first item.
     */
    public void selectCategory(Spinner categorySpinner, Spinner itemSpinner, String category) {
        if (hasSubcategory) {
            selectedItem = subcategory;
            skipNextSelection = true;
        }
        // -1 for a name not in the list, such as a special category; the selection is then left as
        // it is.
        int position = categories.indexOf(category);
        if (position >= 0) {
            categorySpinner.setSelection(position, false);
        }
    }

    /**
     * Selects the item when the adapter holds it; otherwise the selection is unchanged.
     */
    public void updateItemSpinner(ArrayAdapter<String> adapter, Spinner spinner, String item) {
        int position = adapter.getPosition(item);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    /**
     * The formula the form describes, or null when the name is empty.
     */
    public Formula readFormula() {
        // Only the name is trimmed; the other fields are kept exactly as typed.
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) {
            return null;
        }
        // An empty field gives an empty string, never null.
        Formula formula = new Formula();
        formula.name = name;
        formula.source = sourceText.getText().toString();
        formula.ingredient = compositionText.getText().toString();
        formula.function = actionsText.getText().toString();
        formula.mainTreatment = indicationsText.getText().toString();
        formula.digest = explanationText.getText().toString();
        formula.notes = notesText.getText().toString();
        formula.appliedTo = modificationsText.getText().toString();
        formula.usage = remarksText.getText().toString();
        // selectedItem is null for a category without items.
        formula.categoryId = DBHelper.getInstance(context).getCategoryId(selectedCategory, selectedItem);
        // Marks the formula as custom; getFormulaByCursor sets 0 for built-in ones.
        formula.isCustom = 1;
        return formula;
    }
}
