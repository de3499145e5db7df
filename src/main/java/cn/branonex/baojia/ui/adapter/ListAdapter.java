/*
 * Base adapter for paged lists: subclasses create and bind the item rows. When a LoadMoreHelper is
 * set, one extra row at the end shows its footer view. Item positions run from 0 to
 * items.size()-1, and the footer sits at items.size().
 */
package cn.branonex.baojia.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.branonex.baojia.widget.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items, with the load-more footer as its last row. */
public abstract class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private List items = new ArrayList();
    private LoadMoreHelper loadMoreHelper;

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Keeps the given list itself and sends no notification; the caller must call
     * notifyDataSetChanged after changing it.
     */
    public void setItems(List list) {
        items = list;
    }

    public List getItems() {
        return items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void setLoadMoreHelper(LoadMoreHelper helper) {
        loadMoreHelper = helper;
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadMoreHelper == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position items.size() exists only when a helper is set, because getItemCount leaves that
        // row out otherwise; every item row gets view type 0, and that is the viewType
        // onCreateItemHolder receives.
        return position == items.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(loadMoreHelper.getFooterView()) {
            };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind, so subclasses only ever see item positions.
        if (position < items.size()) {
            onBindItemHolder(holder, position);
        }
    }
}
