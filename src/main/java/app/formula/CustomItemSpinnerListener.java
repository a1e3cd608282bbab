/*
 * Keeps the custom formula fragment's selectedItem in step with the item spinner by storing the
 * chosen entry's text. When nothing is selected, the stored value stays as it was.
 */
package app.formula;

import android.view.View;
import android.widget.AdapterView;

import fmo.TcmFormulaCh.CustomFormulaFragment;

public class CustomItemSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CustomFormulaFragment fragment;

    public CustomItemSpinnerListener(final CustomFormulaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.selectedItem = fragment.itemSpinner.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
