/*
 * Stand-in for the PinnedSectionListView view library (no registry serves it): a plain ListView
 * with the members the app calls. Section headers scroll with the list instead of staying pinned.
 */
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter telling which view types are section headers (pinned in the real library). */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The real library draws a shadow under the pinned header; there is none here. */
    public void setShadowVisible(boolean visible) {
    }
}
