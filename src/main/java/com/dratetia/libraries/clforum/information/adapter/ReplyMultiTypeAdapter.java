/*
 * Keeps a list of classes and a matching list of binders, where a row's view type is the index of
 * its class in registration order. It also keeps a flat item list followed by one shared
 * FooterItem. getItemAt returns that footer for any position past the items, so the footer stays
 * last whichever method changed the items. Every change rebinds all rows through
 * notifyDataSetChanged except refreshItem, which rebinds one row.
 */
package com.dratetia.libraries.clforum.information.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.recyclerview.ItemBinder;
import com.dratetia.libraries.clui.recyclerview.loadmore.model.FooterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The article detail's list: rows of several types, each drawn by the binder registered for its
 * class (onFlattenClass may pick another class for an item). With a FooterItem binder registered,
 * a footer row always follows the items.
 */
public class ReplyMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * types and binders share indexes. If a class is registered twice, its first index is the one
     * used, because indexOf finds the first match.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinder<?>> binders = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private FooterItem footer;

    public void register(Class<?> type, ItemBinder<?> binder) {
        types.add(type);
        binders.add(binder);
        // Registering the FooterItem binder is what creates the footer row; without it,
        // getItemCount counts only the items.
        if (type == FooterItem.class) {
            footer = new FooterItem();
        }
    }

    /** The class whose binder draws the item. */
    public Class onFlattenClass(Object item) {
        return item.getClass();
    }

    /** Rows, the footer included. */
    public int getCount() {
        return getItemCount();
    }

    public Object getItemAt(int position) {
        // Any position at or past the item count returns the footer, which is null when no footer
        // binder is registered.
        return position < items.size() ? items.get(position) : footer;
    }

    public void addItems(List<?> list, int position) {
        // The position is capped at the list size, so a position that is too large appends: with 3
        // items, addItems(list, 10) inserts at index 3.
        items.addAll(Math.min(position, items.size()), list);
        notifyDataSetChanged();
    }

    /** Puts the list's items in place of the rows from position on, adding those past the end. */
    public void replaceItems(List<?> list, int position) {
        // With items [a,b,c], replaceItems([x,y,z], 2) gives [a,b,x,y,z]: x replaces c, and y and
        // z are appended. A position past the end appends all of them.
        for (int i = 0; i < list.size(); i++) {
            if (position + i < items.size()) {
                items.set(position + i, list.get(i));
            } else {
                items.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /** The items, the footer not included. */
    public List<Object> getItems() {
        // Returns the live list, not a copy, so changing it directly skips the notify calls.
        return items;
    }

    /** Puts the list's items in place of all rows. */
    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendItems(List<?> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void insertItem(Object item, int position) {
        items.add(Math.min(position, items.size()), item);
        notifyDataSetChanged();
    }

    /** Puts the item above the first row of its kind, or last when there is none. */
    public void addToTop(Object item) {
        int position = items.size();
        // The loop runs from the end back to the start and overwrites position on each match, so
        // it stops on the lowest matching index. With row classes [A,B,B], a new B lands at index
        // 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (onFlattenClass(items.get(i)) == onFlattenClass(item)) {
                position = i;
            }
        }
        insertItem(item, position);
    }

    public void removeItem(Object item) {
        // List.remove compares with equals and removes only the first equal item. Nothing is
        // refreshed when no item matches.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /** Removes the rows from position to the end (not the footer). */
    public void removeFrom(int position) {
        if (position < items.size()) {
            // Removes the tail in one step; the footer is not in items, so it stays.
            items.subList(position, items.size()).clear();
            notifyDataSetChanged();
        }
    }

    public void refreshItem(Object item) {
        // indexOf compares with equals; an item that is not in the list is ignored.
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the registration index of the item's class as onFlattenClass gives it.
        // With FooterItem registered third, the footer row has type 2.
        return types.indexOf(onFlattenClass(getItemAt(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The binder builds the row view; the holder carries nothing else, so binding works
        // directly on itemView.
        return new RecyclerView.ViewHolder(binders.get(viewType).onCreateView(LayoutInflater.from(parent.getContext()), parent)) {
        };
    }

    /**
     * The binder is looked up again from the position's view type. The unchecked cast relies on
     * each binder having been registered for the class that onFlattenClass returns.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemBinder<Object>) binders.get(getItemViewType(position))).onBind(holder.itemView, getItemAt(position));
    }
}
