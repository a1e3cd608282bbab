/*
 * Expandable list adapter for the formula browser. Each group is a category string, and its
 * children come from childrenByCategory. A group that DBHelper reports as a custom category shows
 * one child row holding a nested CustExpandableListView. That nested list's groups are the
 * category's items, and its children combine DBHelper formulas with custom formula names from
 * FormulaDatabase. Other groups list formula names as bulleted rows, tag names that DBHelper
 * cannot find as custom, and highlight the row at selectedChild.
 */
package app.formula;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import app.text.TextLocalizer;
import fmo.TcmFormulaCh.CustExpandableListView;
import fmo.TcmFormulaCh.DBHelper;
import fmo.TcmFormulaCh.DynamicTextView;
import fmo.TcmFormulaCh.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaListAdapter extends BaseExpandableListAdapter {
    /**
     * Child position to highlight, -1 for none. It holds only a position, so the same index is
     * highlighted in every expanded plain group.
     */
    public int selectedChild;
    public final Context context;
    public final ArrayList<String> categories;
    public HashMap<String, ArrayList<String>> childrenByCategory;

    public FormulaListAdapter(final Context context, final ArrayList<String> categories, final HashMap<String, ArrayList<String>> childrenByCategory) {
        this.context = context;
        this.categories = categories;
        this.childrenByCategory = childrenByCategory;
        selectedChild = -1;
    }

    /**
     * Refreshes only when a group is given and a child becomes selected where none was before.
     * Otherwise the index is stored and shows at the next redraw. Example: (0, -1, 2) refreshes,
     * while (0, 1, 2) does not.
     */
    public void setSelectedChild(final int group, final int previous, final int child) {
        selectedChild = child;
        if (group != -1 && previous == -1 && child != -1) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        final String category = categories.get(groupPosition);
        final ArrayList<String> children = childrenByCategory.get(category);
        if (children != null) {
            return children.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, final ViewGroup parent) {
        final String category = categories.get(groupPosition);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Both branches inflate a fresh row instead of reusing the passed view, so custom
        // categories rebuild their nested list and its lookups on each call.
        if (DBHelper.getInstance(context).isCustomCategory(category)) {
            view = inflater.inflate(R.layout.listview_category, parent, false);
            final CustExpandableListView custExpandableListView = view.findViewById(R.id.lv_categories);
            final ArrayList<String> items = childrenByCategory.get(category);
            if (items != null) {
                final HashMap<String, ArrayList<String>> childMap = new HashMap<>();
                for (final String item: items) {
                    final ArrayList<String> children = new ArrayList<>();
                    // Built-in formulas load first, then custom names for the matching custom
                    // category ID are appended to the same list.
                    DBHelper.getInstance(context).loadFormulas(category, item, children);
                    final FormulaDatabase formulaDatabase = FormulaDatabase.getInstance(context);
                    final DBHelper dbHelper = DBHelper.getInstance(context);
                    final int customCategoryId = dbHelper.getCategoryId(category, item);
                    formulaDatabase.loadFormulaNames(customCategoryId, children);
                    childMap.put(item, children);
                }
                final CategoryListAdapter customCategoryListAdapter = new CategoryListAdapter(context, items, childMap);
                custExpandableListView.setAdapter(customCategoryListAdapter);
                // The nested list's listeners also receive this outer adapter, which links the
                // inner list back to it.
                custExpandableListView.setOnGroupExpandListener(new GroupExpandListener(this, custExpandableListView, customCategoryListAdapter));
                custExpandableListView.setOnChildClickListener(new ChildClickListener(this, customCategoryListAdapter, items, childMap));
            }
        } else {
            final String child = (String) getChild(groupPosition, childPosition);
            view = inflater.inflate(R.layout.list_formulas, parent, false);
            final DynamicTextView formulaTextView = view.findViewById(R.id.tv_formula);
            final String bullet = context.getResources().getString(R.string.text_bullet);
            String text = bullet + " " + child;
            final DBHelper dbHelper = DBHelper.getInstance(context);
            // A name DBHelper cannot find is treated as a custom formula and gets the
            // custom-formula suffix.
            if (dbHelper.getFormulaByName(child) == null) {
                text = text + " (" + context.getResources().getString(R.string.text_custom_formula) + ")";
            }
            // The whole line is localized, including the bullet and the suffix.
            formulaTextView.setText(TextLocalizer.localize(context, text));
            formulaTextView.setCustomTextSize(3);
            if (childPosition == selectedChild) {
                formulaTextView.setBackgroundColor(context.getResources().getColor(R.color.colorListSelector, context.getTheme()));
            } else {
                formulaTextView.setBackground(null);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        final String category = categories.get(groupPosition);
        if (DBHelper.getInstance(context).isCustomCategory(category)) {
            // A custom category always has exactly one child: the row holding the nested list.
            return 1;
        }
        final ArrayList<String> children = childrenByCategory.get(category);
        if (children != null) {
            return children.size();
        }
        // A category missing from the map shows no children.
        return 0;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.list_categories, parent, false);
        final ImageView indicatorView = view.findViewById(R.id.iv_groupIndicator);
        // The indicator's selected state follows whether the group is expanded.
        indicatorView.setSelected(isExpanded);
        final String category = categories.get(groupPosition);
        final DynamicTextView titleView = view.findViewById(R.id.tv_category);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(TextLocalizer.localize(context, category));
        titleView.setCustomTextSize(4);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
