package app.formula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import app.text.TextLocalizer;
import fmo.TcmFormulaCh.DBHelper;
import fmo.TcmFormulaCh.DynamicTextView;
import fmo.TcmFormulaCh.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CategoryListAdapter
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {

    public final Context context;
    /**
     * Children are keyed by group title. A group with no entry counts as having zero children.
     */
    public final HashMap<String, ArrayList<String>> children;
    public final ArrayList<String> groups;
    /**
     * Holds only a child position, -1 for none, with no group attached. Expanding a group resets
     * it, and only one group is open at a time, so it refers to the open group.
     */
    public int selectedChild;

    /**
     * Constructor with context, groups, and children
     * @param context Context
     * @param groups Groups
     * @param children Children
     */
    public CategoryListAdapter(Context context, ArrayList<String> groups, HashMap<String, ArrayList<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        selectedChild = -1;
    }

    /**
     * Check if child can be selected
     * @param groupPosition Group position
     * @param childPosition Child position
     * @return True if item selectable
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Has stable IDs
     * @return True
     */
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while the group and child lists keep
        // their order.
        return true;
    }

    /**
     * Return group view
     * @param groupPosition Group position
     * @param isExpanded Is expanded
     * @param convertView View
     * @param parent Parent view
     * @return View
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View listItem = convertView;
        if (listItem == null) {
            // Inflate list
            listItem = LayoutInflater.from(context).inflate(R.layout.list_subcategories, parent, false);
        }

        ImageView ivIndicator = listItem.findViewById(R.id.iv_groupIndicator);
        // The indicator's selected state tracks whether the group is expanded.
        ivIndicator.setSelected(isExpanded);

        // Get the group title
        String headerTitle = groups.get(groupPosition);
        DynamicTextView lblListSubcategories = listItem.findViewById(R.id.tv_subcategory);
        lblListSubcategories.setText(TextLocalizer.localize(context, headerTitle));
        lblListSubcategories.setCustomTextSize(4);

        return listItem;

    }

    /**
     * Get group count
     * @return Group count
     */
    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    /**
     * Get children count
     * @param groupPosition Group position
     * @return Children count
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        String key = groups.get(groupPosition);
        ArrayList<String> data = children.get(key);
        if (data != null) {
            return data.size();
        }

        return 0;
    }

    /**
     * Get group
     * @param groupPosition Group position
     * @return Group data
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Get child
     * @param groupPosition Group position
     * @param childPosition Child position
     * @return Child data
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        String key = groups.get(groupPosition);

        ArrayList<String> data = children.get(key);
        if (data != null) {
            return data.get(childPosition);
        }

        // Null when the group title has no entry in the children map.
        return null;
    }

    /**
     * Get group ID
     * @param groupPosition Group position
     * @return Group ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Get child ID
     * @param groupPosition Group position
     * @param childPosition Child position
     * @return Child ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Get child view
     * @param groupPosition Group position
     * @param childPosition Child position
     * @param isLastChild Is last child
     * @param convertView View
     * @param parent Parent view
     * @return View
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_formulas, parent, false);
        String childString = (String) getChild(groupPosition, childPosition);
        String formulaString = context.getResources().getString(R.string.text_bullet) + " "  + childString;

        DynamicTextView label = view.findViewById(R.id.tv_formula);

        // Check if it's custom formula
        if(DBHelper.getInstance(context).getFormulaByName(childString) == null) {
            formulaString += " (" + context.getResources().getString(R.string.text_custom_formula) + ")";
        }
        // Format formula
        String langFormula = TextLocalizer.localize(context, formulaString);
        label.setText(langFormula);
        label.setCustomTextSize(3);

        // Check if item is selected or not, or highlight it
        if(childPosition == this.selectedChild) {
            label.setBackgroundColor(context.getResources().getColor(R.color.colorListSelector, context.getTheme()));
        }
        else {
            label.setBackground(null);
        }

        return view;
    }
}
