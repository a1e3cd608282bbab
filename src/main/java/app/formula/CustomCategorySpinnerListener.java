/*
 * Responds to a category chosen in the custom formula fragment's category spinner by refilling the
 * fragment's shared items list and item spinner. Custom categories load their items from DBHelper
 * and enable the item spinner. Any other category empties the list, clears the selected item and
 * disables the spinner.
 */
package app.formula;

import android.view.View;
import android.widget.AdapterView;

import fmo.TcmFormulaCh.CustomFormulaFragment;
import fmo.TcmFormulaCh.DBHelper;

public class CustomCategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CustomFormulaFragment fragment;

    public CustomCategorySpinnerListener(final CustomFormulaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.selectedCategory = fragment.categorySpinner.getItemAtPosition(position).toString();
        boolean enabled;
        if (DBHelper.getInstance(fragment.context).isCustomCategory(fragment.selectedCategory)) {
            DBHelper.getInstance(fragment.context).loadItems(fragment.selectedCategory, fragment.items);
            fragment.itemAdapter.notifyDataSetChanged();
            // skipNextSelection keeps an already chosen item for one selection event. Otherwise
            // the first loaded item is chosen, so the list must hold at least one item here.
            if (!fragment.skipNextSelection) {
                fragment.selectedItem = fragment.items.get(0);
            } else {
                // The flag is reset here, so only one selection event keeps the earlier item.
                fragment.skipNextSelection = false;
            }
            fragment.updateItemSpinner(fragment.itemAdapter, fragment.itemSpinner, fragment.selectedItem);
            enabled = true;
        } else {
            fragment.items.clear();
            fragment.selectedItem = null;
            enabled = false;
            fragment.itemAdapter.notifyDataSetChanged();
        }
        fragment.itemSpinner.setEnabled(enabled);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
