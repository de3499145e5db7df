/*
 * Lays out a post's draft pictures followed by an optional add cell, and sends each position to
 * the Binder registered for the item's class. The view type is the class's index in registration
 * order, so onCreateViewHolder maps it back to the class and then to its binder. The add cell
 * appears only when a binder for AddPhotoItem has been registered.
 */
package com.dratetia.libraries.clforum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.item.AddPhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pictures of a post, each drawn by the binder registered for its class, then the add cell. */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Draws items of one class. */
    public abstract static class Binder<T> {
        /**
         * Set by register, so a binder holds a reference to the adapter it was registered with.
         */
        protected PhotoAdapter adapter;

        protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

        protected abstract void onBind(RecyclerView.ViewHolder holder, T item, int position);
    }

    private List<DraftImagePath> items = new ArrayList<>();
    private final AddPhotoItem addItem = new AddPhotoItem();
    private final Map<Class<?>, Binder> binders = new HashMap<>();
    private final List<Class<?>> types = new ArrayList<>();

    public void register(Class<?> type, Binder binder) {
        binder.adapter = this;
        binders.put(type, binder);
        types.add(type);
    }

    public List<DraftImagePath> getItems() {
        return items;
    }

    public void setItems(List<DraftImagePath> items) {
        // Keeps the given list itself, so addItem, removeItem and clearItems change the caller's
        // list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(DraftImagePath item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(DraftImagePath item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getPhotoCount() {
        return items.size();
    }

    private Object itemAt(int position) {
        // Any position past the photos is the single shared AddPhotoItem.
        return position < items.size() ? items.get(position) : addItem;
    }

    @Override
    public int getItemViewType(int position) {
        // With DraftImagePath registered first and AddPhotoItem second, 3 photos give 4 rows, and
        // position 3 has type 1.
        return types.indexOf(itemAt(position).getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(types.get(viewType)).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = itemAt(position);
        binders.get(item.getClass()).onBind(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return items.size() + (binders.containsKey(AddPhotoItem.class) ? 1 : 0);
    }
}
