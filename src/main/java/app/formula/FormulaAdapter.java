/*
 * Renders search results. Each row shows a formula's localized name and, below it, its category in
 * parentheses, with the subcategory when there is one and a custom-formula label for custom
 * entries. Rows reuse the view the list supplies when there is one, and text sizes are set through
 * DynamicTextView.
 */
package app.formula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.text.TextLocalizer;
import fmo.TcmFormulaCh.DBHelper;
import fmo.TcmFormulaCh.DynamicTextView;
import fmo.TcmFormulaCh.Formula;
import fmo.TcmFormulaCh.R;

import java.util.ArrayList;

public class FormulaAdapter extends ArrayAdapter<Formula> {

    public final Context context;

    /**
     * Constructor with context and data
     * @param context Context
     * @param data ArrayList
     */
    public FormulaAdapter(Context context, ArrayList<Formula> data) {
        super(context, 0, data);
        this.context = context;
    }

    /**
     * Return view from adapter
     * @param position Position
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getContext returns the context passed to the constructor; the field is used only for the
        // database lookups.
        Context context = getContext();
        View listItem = convertView;

        if (listItem == null) {
            // Inflate list
            listItem = LayoutInflater.from(context).inflate(R.layout.list_search_result, parent, false);
        }

        Formula item = getItem(position);

        if (item != null) {
            // Formula
            DynamicTextView textView = listItem.findViewById(R.id.tv_search_result_formula);
            textView.setText(TextLocalizer.localize(context, item.name));
            textView.setCustomTextSize(3);

            // Category
            textView = listItem.findViewById(R.id.tv_search_result_category);
            // Example: category Cat with subcategory Sub on a custom formula gives "(Cat - Sub)
            // (label)"; with no subcategory the result is "(Cat)".
            String categoryString = "(" + DBHelper.getInstance(this.context).getCategoryName(item.categoryId);
            String subcategoryName = DBHelper.getInstance(this.context).getSubcategoryName(item.categoryId);

            if(subcategoryName != null) {
                categoryString += " - " + subcategoryName;
            }
            categoryString += ")";

            // Append type of formula - Custom or default
            if(item.isCustom == 1) {
                categoryString += " (" + context.getResources().getString(R.string.text_custom_formula) + ")";
            }
            String text = TextLocalizer.localize(context,categoryString);
            textView.setText(text);
            textView.setCustomTextSize(2);
        }

        return listItem;
    }

}
