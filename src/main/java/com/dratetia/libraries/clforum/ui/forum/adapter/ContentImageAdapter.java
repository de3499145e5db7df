/*
 * Item list of a content row's picture strip; each method edits the adapter's own item list and
 * then redraws the whole strip with notifyDataSetChanged.
 */
package com.dratetia.libraries.clforum.ui.forum.adapter;

import java.util.List;

import cn.branonex.qingmang.base.MultiTypeAdapter;

/** The pictures of one content row of a post being written, and its "add" tile. */
public class ContentImageAdapter extends MultiTypeAdapter {

    public ContentImageAdapter() {
        // With the footer off, every row shown is one of the items.
        setHasFooter(false);
    }

    /**
     * List.remove removes the first equal item; an absent item leaves the list unchanged, but the
     * strip is still redrawn.
     */
    public void removeItem(Object item) {
        getItems().remove(item);
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        getItems().add(item);
        notifyDataSetChanged();
    }

    public void insertItems(List<?> items, int position) {
        getItems().addAll(position, items);
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void updateItems(List<?> items) {
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears, then reuses updateItems, so only one redraw follows.
     */
    public void replaceItems(List<?> items) {
        getItems().clear();
        updateItems(items);
    }
}
