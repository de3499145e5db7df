/*
 * Rows are plain objects. A row's view type is the index its exact class got in register, and that
 * index also picks the binder that builds and fills its view. types and binders are parallel lists
 * that register keeps in step. With the footer on, one extra last row shows a ProgressBar that is
 * never bound.
 */
package cn.branonex.qingmang.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dratetia.libraries.clui.list.ListData;

import java.util.ArrayList;
import java.util.List;

/** A list of rows of several types, each drawn by the binder registered for its class. */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Makes and fills the rows of one item class. */
    public abstract static class ItemBinder<T> {
        /**
         * Set by register, so a binder can reach its adapter, for example to change items and
         * notify.
         */
        protected MultiTypeAdapter adapter;

        protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

        protected abstract void onBind(View view, T item);
    }

    private static final int FOOTER = -1;
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinder<?>> binders = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private boolean hasFooter = true;

    public <T> void register(Class<T> type, ItemBinder<T> binder) {
        // Registration order fixes the view types: the first class is 0, the second 1. Registering
        // a class twice leaves the second binder unused, since indexOf finds the first.
        binder.adapter = this;
        types.add(type);
        binders.add(binder);
    }

    public ItemBinder<?> getBinder(Class<?> type) {
        // An unregistered class gives index -1, which get rejects with an exception.
        return binders.get(types.indexOf(type));
    }

    /** The items shown, live: change them, then notify. */
    public List<Object> getItems() {
        return items;
    }

    /** Whether a loading row follows the items. */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setData(ListData data) {
        items.clear();
        // Contents are copied, so later changes to the passed list need another setData to show.
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** Redraws the rows from position on. */
    public void notifyItem(int position) {
        // Covers the footer too: 5 items plus the footer make 6 rows, and notifyItem(2) redraws
        // rows 2 to 5.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    public int getItemCount() {
        // setHasFooter changes this count without notifying, so a notify call must follow it.
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the exact class only: a subclass of a registered class gets -1, the same value
        // as FOOTER. Every item's class must therefore be registered.
        return position < items.size() ? types.indexOf(items.get(position).getClass()) : FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == FOOTER ? new ProgressBar(parent.getContext())
                : binders.get(viewType).onCreateView(LayoutInflater.from(parent.getContext()), parent);
        // ViewHolder is abstract, hence the empty anonymous subclass; binders work on itemView
        // alone.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row is skipped, since its ProgressBar needs no data.
        if (position < items.size()) {
            ((ItemBinder<Object>) binders.get(getItemViewType(position))).onBind(holder.itemView, items.get(position));
        }
    }
}
