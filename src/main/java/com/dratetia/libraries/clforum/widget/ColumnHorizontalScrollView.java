package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports a fling to its listener once, when the scroll settles.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private boolean isFlinging;
    private ScrollViewListener scrollListener = null;

    public interface ScrollViewListener{
        void onScrolled(ColumnHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);


    }

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setScrollViewListener(ScrollViewListener scrollViewListener){
        scrollListener = scrollViewListener;
    }

    /**
     * The flag is set after super.fling, so the scroll callbacks triggered by the fling start are
     * already seen as flinging.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        isFlinging = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollListener != null && isFlinging){
            // Only horizontal offsets are checked. The listener fires once per fling, when l moves
            // less than 2 px, reaches the left edge, or can scroll no further right; after that the
            // flag is cleared.
            if (!(Math.abs(l-oldl) < 2 || !canScrollHorizontally(1) || l == 0)) return;
            scrollListener.onScrolled(this, l, t, oldl, oldt);
            isFlinging = false;
        }
    }


}
