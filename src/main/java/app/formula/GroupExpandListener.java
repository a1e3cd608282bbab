package app.formula;

import android.widget.ExpandableListView;

import fmo.TcmFormulaCh.CustExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final FormulaListAdapter owner;
    public final CustExpandableListView cel;
    public final CategoryListAdapter adapter;
    public int lastExpandedGroup;

    public GroupExpandListener(FormulaListAdapter activity, CustExpandableListView cel, CategoryListAdapter adapter) {
        super();
        this.owner = activity;
        this.cel = cel;
        this.adapter = adapter;
        lastExpandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int i) {
        //collapse the old expanded group, if not the same as new group to expand
        if (lastExpandedGroup != -1 && lastExpandedGroup != i) {
            cel.collapseGroup(lastExpandedGroup);
        }

        this.lastExpandedGroup = i;
        owner.setSelectedChild(-1, i, -1);
        adapter.selectedChild = -1;
        adapter.notifyDataSetChanged();
    }

}
