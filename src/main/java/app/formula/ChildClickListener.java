/*
 * Handles a tap on a formula in the category list. The selection is recorded in the owning
 * FormulaListAdapter and in the CategoryListAdapter, the list is redrawn, and ViewFormulaActivity
 * opens for the tapped name. Names are looked up by position in the same groups and children the
 * adapter displays.
 */
package app.formula;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import fmo.TcmFormulaCh.ViewFormulaActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {

    public final FormulaListAdapter owner;
    public final CategoryListAdapter adapter;
    public final ArrayList<String> groups;
    public final HashMap<String, ArrayList<String>> children;

    public ChildClickListener(FormulaListAdapter owner, CategoryListAdapter adapter, ArrayList<String> groups, HashMap<String, ArrayList<String>> children) {
        super();
        this.owner = owner;
        this.adapter = adapter;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

        owner.setSelectedChild(-1, groupPosition, childPosition);
        // The category adapter highlights the row whose child index equals this value, so setting
        // it and notifying redraws the highlight.
        adapter.selectedChild = childPosition;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(owner.context, ViewFormulaActivity.class);

        String key = groups.get(groupPosition);
        ArrayList<String> data = children.get(key);

        if (data != null) {
            intent.putExtra("formula_name", data.get(childPosition));
            owner.context.startActivity(intent);
        }

        // Returning false tells the list view the click was not fully handled.
        return false;
    }

}
