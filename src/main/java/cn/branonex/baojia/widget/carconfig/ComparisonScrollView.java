/*
 * Lays out a horizontally scrolling row of keyed views, each 115dp wide, inside one LinearLayout
 * container, optionally followed by a tail view. setItems replaces the whole row, while addItem
 * and removeItemById change it in place. Each path ends in updateTail, which shows the tail (the
 * given more view, or a blank placeholder when none is given) only while limiting is on and fewer
 * than ten items are present. Touch scrolling can be switched off, and scroll changes go to one
 * listener.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ComparisonScrollView extends HorizontalScrollView {

    /**
     * Kept in the same order as the container's children, so an item's list index is also its
     * child index and the tail sits right after the last item.
     */
    private List<Pair<String, View>> items = new ArrayList<Pair<String, View>>();
    private View moreView;
    private Context context;
    /**
     * True while the tail view is a child of the container; updateTail relies on it to add or
     * remove the tail at most once.
     */
    private boolean moreShown = false;

    private LinearLayout container;
    private LinearLayout.LayoutParams itemParams;
    private OnScrollListener scrollListener;

    private boolean canScroll = true;

    private int tailMode; // 0: moreView; 1: blankView

    private View placeholderView;

    private boolean limitEnabled = false;

    public ComparisonScrollView(Context context) {
        super(context);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(115f), ViewGroup.LayoutParams.MATCH_PARENT);
        placeholderView = new View(this.context);
    }

    /**
     * Copies the pairs into this view's own list and rebuilds every child. A null moreView
     * switches the tail to the blank placeholder; otherwise it replaces the earlier more view.
     */
    public void setItems(List<Pair<String, View>> items, View moreView, boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
        this.items.clear();
        this.items.addAll(items);
        if (moreView == null) {
            tailMode = 1;
        } else {
            tailMode = 0;
            this.moreView = moreView;
        }
        rebuildItems();
    }

    public void addItem(View item, View moreView, boolean limitEnabled, String key) {
        this.limitEnabled = limitEnabled;
        // String concatenation turns a null key into the text null.
        items.add(Pair.create("" + key, item));
        if (moreView == null) {
            tailMode = 1;
        } else {
            tailMode = 0;
            this.moreView = moreView;
        }
        // Inserting at the last list index puts the new view before a tail that is already shown.
        container.addView(item, items.size() - 1, itemParams);
        updateTail();
    }

    public void removeItemById(int id) {
        for (Pair<String, View> myPair : items) {
            if (myPair.second.getId() == id) {
                items.remove(myPair);
                container.removeView(myPair.second);
                // The loop must stop right after removing, since continuing a for-each over a list
                // that was just changed would throw ConcurrentModificationException; only the
                // first view with the id is removed.
                break;
            }
        }
        updateTail();
    }

    private void updateTail() {
        if (!limitEnabled)
            return;
        int count = items.size();
        // Example: going from 9 to 10 items removes the tail, and removing one of 10 brings it
        // back at index 9, after the last item.
        if (count < 10) {
            // 显示末尾
            if (!moreShown) {
                if (tailMode == 1) {
                    container.addView(placeholderView, count, itemParams);
                } else {
                    container.addView(moreView, count, itemParams);
                }
                moreShown = true;
            }
        } else {
            // 隐藏末尾
            if (moreShown) {
                if (tailMode == 1) {
                    container.removeView(placeholderView);
                } else {
                    container.removeView(moreView);
                }
                moreShown = false;
            }
        }
    }

    private void rebuildItems() {
        container.removeAllViews();
        // removeAllViews also dropped the tail, so the flag is cleared for updateTail to add it
        // again.
        moreShown = false;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            container.addView(items.get(i).second, i, itemParams);
        }
        updateTail();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onTouchEvent(ev);
        // Returning false leaves the touch unhandled, so the row does not scroll by touch.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrolled(this, l, t, oldl, oldt);
    }

    public interface OnScrollListener {
        void onScrolled(ComparisonScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY);
    }
}
