/*
 * Animates a text view between its current height and its full text height one line at a time, and
 * swaps the label on a separate toggle view. One static handler is kept; animate() reuses it while
 * the same pair of views is passed, and otherwise replaces it. Each message moves the height by
 * one line and reposts itself until the target is reached. reset() drops pending steps and the
 * view references.
 */
package cn.branonex.baojia.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class ExpandTextViewUtils {

    /**
     * Holds the only handler instance, so only the most recently animated pair of views keeps its
     * expanded state.
     */
    private static ExpandHandler handler;

    public static void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.contentView != null) {
                handler.contentView = null;
            }
            if (handler.toggleView != null) {
                handler.toggleView = null;
            }
            handler = null;
        }
    }

    public static void animate(TextView contentView, TextView toggleView) {
        // Passing a different pair creates a new handler, which starts collapsed and captures that
        // pair's heights at that moment.
        if (handler == null || handler.contentView != contentView || handler.toggleView != toggleView) {
            handler = new ExpandHandler(contentView, toggleView);
        }
        handler.sendEmptyMessage(1);
    }

    public static class ExpandHandler extends Handler {
        private TextView contentView;
        private TextView toggleView;
        private int collapsedHeight;
        private int expandedHeight;
        private int lineHeight;
        private int currentHeight;
        private boolean expanded;

        ExpandHandler(TextView contentView, TextView toggleView) {
            this.contentView = contentView;
            this.toggleView = toggleView;
            // The collapsed height is captured from the current measured height, so the content
            // view must already be measured and collapsed when animate() is first called for it.
            collapsedHeight = this.contentView.getMeasuredHeight();
            lineHeight = this.contentView.getLineHeight();
            expandedHeight = lineHeight * this.contentView.getLineCount();
        }

        @Override
        public void handleMessage(Message msg) {
            currentHeight = contentView.getMeasuredHeight();
            if (!expanded) {
                // Example: lineHeight 40 with 6 lines gives a target of 240. Starting from 120,
                // the steps are 160 and 200, then a snap to 240 and the flag flips. Collapsing
                // goes 200, 160, then snaps to 120.
                if (currentHeight < expandedHeight - lineHeight) {
                    //expand part is not done
                    contentView.setHeight(currentHeight + lineHeight);
                    sendEmptyMessage(1);
                } else if (currentHeight < expandedHeight) {
                    //expand part is done
                    contentView.setHeight(expandedHeight);
                    expanded = !expanded;
                    toggleView.setText("收起");
                }
            } else {
                if (currentHeight > collapsedHeight + lineHeight) {
                    //collapse part is not done
                    contentView.setHeight(currentHeight - lineHeight);
                    sendEmptyMessage(1);
                } else {
                    //collapse part is done
                    contentView.setHeight(collapsedHeight);
                    expanded = !expanded;
                    toggleView.setText("展开");
                }
            }
        }
    }
}
