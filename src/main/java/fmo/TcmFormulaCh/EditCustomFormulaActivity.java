/*
 * Edits a custom formula passed in the launching intent and writes the changes back to the
 * CustomFormulas table. populateForm, the fragment listener callback, copies the formula read in
 * onCreate into the fragment's fields, so it relies on onCreate having run first. On the ok
 * action, the fragment's readFormula result is checked for a name clash and then stored under the
 * original formula's ID. The activity closes with RESULT_OK only after a write, and cancel closes
 * it with RESULT_CANCELED; both hand back the launching intent.
 */
package fmo.TcmFormulaCh;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.formula.FormulaDatabase;

/**
 * 编辑自定义方剂
 */
public class EditCustomFormulaActivity extends AppCompatActivity implements CustomFormulaFragment.FormulaFragmentListener {

	public CustomFormulaFragment formFragment;
	public Formula formula;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_formula);

		setTitle(getString(R.string.action_update_custom_formula));

		// obtain the formula to edit from intent
		formula = getIntent().getParcelableExtra("formula");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_formula, menu);
		return true;
	}

	@Override
	public void populateForm() {

		formFragment = (CustomFormulaFragment) getSupportFragmentManager().findFragmentById(R.id.frag_custom_formula);

		formFragment.nameText.setText(formula.name);
		formFragment.sourceText.setText(formula.source);
		formFragment.compositionText.setText(formula.ingredient);
		formFragment.actionsText.setText(formula.function);
		formFragment.indicationsText.setText(formula.mainTreatment);
		formFragment.explanationText.setText(formula.digest);
		formFragment.notesText.setText(formula.notes);
		formFragment.modificationsText.setText(formula.appliedTo);
		formFragment.remarksText.setText(formula.usage);

		int categoryId = formula.categoryId;
		// Both names come from the category ID; a non-null subcategory name marks the formula as
		// having one, and the flag is only set true here, never cleared.
		formFragment.category = DBHelper.getInstance(formFragment.context).getCategoryName(categoryId);
		if ((formFragment.subcategory = DBHelper.getInstance(formFragment.context).getSubcategoryName(categoryId)) != null) {
			formFragment.hasSubcategory = true;
		}
		// Runs last so the category and subcategory fields are already filled in when the spinners
		// are set.
		formFragment.selectCategory(formFragment.categorySpinner, formFragment.itemSpinner, formFragment.category);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean dataModified = false;

		switch (item.getItemId()) {

			case R.id.action_cancel:

				setResult(Activity.RESULT_CANCELED, getIntent());
				finish();
				break;

			case R.id.action_ok:

				Formula f = formFragment.readFormula();
				// A null result from readFormula, or no formula in the intent, leaves the screen
				// open with nothing saved.
				if (f != null && formula != null) {
					// The duplicate check runs only when the name was changed, and looks in both
					// the built-in database and the custom database; keeping the same name always
					// passes.
					if (!f.name.equals(formula.name) && (
							DBHelper.getInstance(this).getFormulaByName(f.name) != null ||
									FormulaDatabase.getInstance(this).findFormulaByName(f.name) != null)
					) {
						Toast.makeText(this, getText(R.string.text_formula_exists),
								Toast.LENGTH_SHORT).show();

						dataModified = false;
					} else {
						// update database
						FormulaDatabase database = FormulaDatabase.getInstance(this);
						int id = formula.id;
						ContentValues values = database.formulaValues(f);
						// Rows are matched on the original ID, so a renamed formula keeps its row.
						database.db.update("CustomFormulas", values, "ID = " + id, null);
						// Marks the shared application object as having changed formula data.
						MyApplication.getInstance().dataChanged = true;
						dataModified = true;
					}
				}

				// On a name clash the toast shows and the editor stays open so another name can be
				// entered.
				if (dataModified) {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
				break;
		}

		// Handle item selection
		return super.onOptionsItemSelected(item);
	}
}
