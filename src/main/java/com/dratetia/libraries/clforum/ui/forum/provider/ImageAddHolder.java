/*
 * Binds the add tile of a content row: it inflates the tile layout and, on a click, tells the
 * listener the tile's current index in the adapter's items.
 */
package com.dratetia.libraries.clforum.ui.forum.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.forum.AddImageItem;

import cn.branonex.qingmang.base.MultiTypeAdapter;

/** The "add pictures" tile of a content row. */
public class ImageAddHolder extends MultiTypeAdapter.ItemBinder<AddImageItem> {

    public interface OnAddListener {
        void onAdd(int index);
    }

    private final OnAddListener listener;

    public ImageAddHolder(OnAddListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_item_add_photo, parent, false);
    }

    @Override
    protected void onBind(View view, final AddImageItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when clicked, not when bound, so it stays right after
                // pictures are inserted or removed before the tile; indexOf gives -1 if the item
                // is no longer in the list.
                listener.onAdd(adapter.getItems().indexOf(item));
            }
        });
    }
}
