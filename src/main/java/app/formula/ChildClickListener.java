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
    public final ArrayList groups;
    public final HashMap children;

    public ChildClickListener(FormulaListAdapter activity, CategoryListAdapter adapter, ArrayList groups, HashMap children) {
        super();
        this.owner = activity;
        this.adapter = adapter;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

        owner.setSelectedChild(-1, groupPosition, childPosition);
        adapter.selectedChild = childPosition;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(owner.context, ViewFormulaActivity.class);

        String key = (String) groups.get(groupPosition);
        ArrayList<String> data = (ArrayList<String>) children.get(key);

        if (data != null) {
            intent.putExtra("formula_name", data.get(childPosition));
            owner.context.startActivity(intent);
        }

        return false;
    }

}
