package fmo.TcmFormulaCh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list inside a row of another list. It takes the height of all its rows, so the
 * outer list scrolls and the nested one never needs to.
 */
public class CustExpandableListView extends ExpandableListView {

    /**
     * Only the XML constructor exists, so this view is created by inflating a layout.
     */
    public CustExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height a measure spec holds: the list measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a spec. The width
        // stays as the parent asked.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
