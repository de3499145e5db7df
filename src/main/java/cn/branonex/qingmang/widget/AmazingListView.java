/*
 * A ListView that paints one extra view over its rows after the rows are drawn. The adapter has to
 * be a PinnedSectionAdapter, which fills that view for the first visible row.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A list whose pinned header, drawn over the top, names the section of the top row. */
public class AmazingListView extends ListView {
    private View pinnedHeader;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** null removes the pinned header. */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = getFirstVisiblePosition();
        // Nothing is drawn when there is no header, when the adapter is of another kind, or when
        // the first visible position lies past the data, as in an empty list (0 >= 0).
        if (pinnedHeader == null || !(getAdapter() instanceof PinnedSectionAdapter) || top >= getAdapter().getCount()) {
            return;
        }
        ((PinnedSectionAdapter) getAdapter()).updateFloatingHeader(pinnedHeader, top, 0);
        // The header is measured and laid out on every draw, at the list's full width and at its
        // own height, because the adapter may have just changed its content.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        drawChild(canvas, pinnedHeader, getDrawingTime());
    }
}
