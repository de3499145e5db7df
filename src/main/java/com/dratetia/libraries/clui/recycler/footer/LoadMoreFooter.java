/*
 * Watches a list for reaching its bottom, then asks its listener once for more, guarded by its
 * loading and no-more flags. The owner must end each request itself: setLoadingMore(false) after a
 * page, showNoMore at the end, or showRetry on failure. Until then, further hits at the bottom are
 * ignored.
 */
package com.dratetia.libraries.clui.recycler.footer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

/**
 * The footer row of a paged list: when the list (with rows above the footer) is scrolled to its end it asks the listener for
 * the next page, then shows "loading" until the owner reports the page, the end or a failure.
 */
public class LoadMoreFooter extends TextView {

    public interface OnMoreListener {
        void onMore();
    }

    private OnMoreListener listener;
    private boolean loading;
    private boolean noMore;

    public LoadMoreFooter(Context context, int background, RecyclerView listView) {
        super(context);
        setBackgroundResource(background);
        setGravity(Gravity.CENTER);
        int padding = DimenUtils.dpToPx(12);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // The listener is added to the list passed in, which must have an adapter whenever it
        // scrolls.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A list with only its footer waits for its first page: there is no next to ask.
                if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter().getItemCount() > 1) {
                    more();
                }
            }
        });
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.listener = listener;
    }

    private void more() {
        // onScrolled fires many times at the bottom; these flags let only the first of them start
        // a request.
        if (loading || noMore || listener == null) {
            return;
        }
        setLoadingMore(true);
        listener.onMore();
    }

    /** Loading, or (false) ready to ask for a next page again. */
    public void setLoadingMore(boolean loading) {
        this.loading = loading;
        // Clears noMore, so calling this reopens a list that had ended.
        noMore = false;
        setOnClickListener(null);
        // Passing false leaves the footer blank.
        setText(loading ? "正在加载..." : "");
    }

    public void showNoMore() {
        loading = false;
        noMore = true;
        setOnClickListener(null);
        setText("没有更多了");
    }

    /** Shows text; clickable: a tap asks for the page again. */
    public void showRetry(String text, boolean clickable) {
        loading = false;
        // noMore is left as it was, and a retry tap still goes through more(), so its guards still
        // hold.
        setText(text);
        setOnClickListener(clickable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                more();
            }
        } : null);
    }
}
