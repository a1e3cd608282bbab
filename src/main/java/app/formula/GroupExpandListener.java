/*
 * When a different group expands, collapses the group expanded before it, then clears the child
 * selection in the owner and in the adapter.
 */
package app.formula;

import android.widget.ExpandableListView;

import fmo.TcmFormulaCh.CustExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final FormulaListAdapter owner;
    public final CustExpandableListView listView;
    public final CategoryListAdapter adapter;
    /**
     * The group expanded last, or -1 before any group has expanded.
     */
    public int lastExpandedGroup;

    public GroupExpandListener(FormulaListAdapter owner, CustExpandableListView listView, CategoryListAdapter adapter) {
        super();
        this.owner = owner;
        this.listView = listView;
        this.adapter = adapter;
        lastExpandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        //collapse the old expanded group, if not the same as new group to expand
        if (lastExpandedGroup != -1 && lastExpandedGroup != groupPosition) {
            listView.collapseGroup(lastExpandedGroup);
        }

        this.lastExpandedGroup = groupPosition;
        owner.setSelectedChild(-1, groupPosition, -1);
        // -1 never equals a child position, so no row stays highlighted after the redraw.
        adapter.selectedChild = -1;
        adapter.notifyDataSetChanged();
    }

}
