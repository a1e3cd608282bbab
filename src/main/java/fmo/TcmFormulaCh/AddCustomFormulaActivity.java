/*
 * Screen for adding a custom formula. The shared form fragment collects the fields, and the OK
 * action checks the name against both the built-in and the custom formulas. Only then does it
 * insert the formula into CustomFormulas and return the name to the caller. The fragment calls
 * populateForm once its views exist, and that call sets formFragment, so the menu actions depend
 * on it having run first.
 */
package fmo.TcmFormulaCh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.formula.FormulaDatabase;

/**
 * 添加自定义方剂
 */
public class AddCustomFormulaActivity extends AppCompatActivity implements CustomFormulaFragment.FormulaFragmentListener {

    /**
     * Set by populateForm; null until the fragment has called it.
     */
    public CustomFormulaFragment formFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_formula);

        setTitle(getString(R.string.text_form_add_formula));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_formula, menu);
        return true;
    }

    /**
     * A new formula starts from an empty form: only the fragment is kept.
     */
    @Override
    public void populateForm() {
        formFragment = (CustomFormulaFragment) getSupportFragmentManager().findFragmentById(R.id.frag_custom_formula);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Cancel returns RESULT_CANCELED with no data.
        if (id == R.id.action_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.action_ok) {
            Formula f = formFragment.readFormula();
            // Without a name the screen stays open.
            if (f != null) {
                // The name must be absent from both the built-in and the custom formulas.
                if (DBHelper.getInstance(this).getFormulaByName(f.name) != null
                        || FormulaDatabase.getInstance(this).findFormulaByName(f.name) != null) {
                    Toast.makeText(this, getText(R.string.text_formula_exists), Toast.LENGTH_SHORT).show();
                } else {
                    FormulaDatabase database = FormulaDatabase.getInstance(this);
                    // The row goes straight into the custom database handle, using the column
                    // values that FormulaDatabase builds from the formula.
                    database.db.insert("CustomFormulas", null, database.formulaValues(f));
                    // Set on the application singleton, which every screen shares.
                    MyApplication.getInstance().dataChanged = true;
                    // MainActivity shows the new formula by this name.
                    Intent data = new Intent();
                    data.putExtra("formula_name", f.name);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
        // Reached for every item, including after finish(); the superclass handles any id not
        // matched above.
        return super.onOptionsItemSelected(item);
    }
}
