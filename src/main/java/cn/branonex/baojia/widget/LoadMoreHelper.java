/*
 * Owns a text footer and two flags. A scroll listener calls more(), which fires the listener only
 * when it is not already loading and not at the end. The owner then reports back through
 * finishLoading, showNoMore or showRetry, each of which clears loading so the next scroll can ask
 * again.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

/**
 * The footer of a paged list: asks for the next page when the user scrolls the list to its end, and
 * shows "loading", "no more" or a retry prompt.
 */
public class LoadMoreHelper {
    public interface OnMoreListener {
        void onMore();
    }

    private final TextView footerView;
    private OnMoreListener onMoreListener;
    /**
     * True from the moment onMore fires until the owner reports back, which blocks repeat requests
     * from further scroll events.
     */
    private boolean loading;
    /**
     * Once true, scrolling asks for nothing until finishLoading(false) clears it.
     */
    private boolean noMore;

    public LoadMoreHelper(Context context, int backgroundRes) {
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(backgroundRes);
        // RecyclerView layout params let the footer sit in the list as an item, full width and
        // 44dp tall.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(44)));
        footerView.setText("加载中...");
    }

    public View getFooterView() {
        return footerView;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.onMoreListener = listener;
    }

    public void setListView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll that reaches the bottom, so a list shorter than
                // the screen never asks.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    more();
                }
            }
        });
    }

    private void more() {
        // With no listener set, the call does nothing and loading stays false.
        if (!loading && !noMore && onMoreListener != null) {
            loading = true;
            footerView.setText("加载中...");
            onMoreListener.onMore();
        }
    }

    /** A page arrived; noMore says it was the last. */
    public void finishLoading(boolean noMore) {
        loading = false;
        this.noMore = noMore;
        footerView.setText(noMore ? "没有更多了" : "加载中...");
    }

    public void showNoMore() {
        finishLoading(true);
    }

    /** A page failed: the footer shows text, and a tap asks again when clickable. */
    public void showRetry(String text, boolean clickable) {
        // noMore keeps its value, so a retry only asks while more pages may exist.
        loading = false;
        footerView.setText(text);
        footerView.setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself first, so further taps during the request do
                // nothing.
                v.setOnClickListener(null);
                more();
            }
        } : null);
    }
}
