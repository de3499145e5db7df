/*
 * Builds one label per page, 1 to pageCount, in a single-choice dialog, checks the current page's
 * row and reports the chosen page counting from 1.
 */
package com.dratetia.libraries.clforum.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dratetia.libraries.clui.dialog.DialogBuilder;

/** Picks a page of a paged list; the current page is marked. */
public class PageJumpDialog {

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }

    private final Context context;
    private OnPageSelectedListener listener;
    /**
     * Pages count from 1, and both values start at 1, so show() before any setter offers a single
     * page.
     */
    private int pageCount = 1;
    private int currentPage = 1;

    public PageJumpDialog(Context context) {
        this.context = context;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void show() {
        // A pageCount of 0 shows an empty list; a negative one throws NegativeArraySizeException.
        String[] pages = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = "第" + (i + 1) + "页";
        }
        // The checked row counts from 0, so page 3 checks row 2.
        DialogBuilder.with(context).setTitle("跳转到").setSingleChoiceItems(pages, currentPage - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // which counts from 0, so row 0 reports page 1.
                    listener.onPageSelected(which + 1);
                }
            }
        }).show();
    }
}
