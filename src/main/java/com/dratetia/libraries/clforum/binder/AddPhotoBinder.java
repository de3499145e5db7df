/*
 * Draws the add cell of the photo grid for PhotoAdapter. It inflates a fixed layout, uses none of
 * the AddPhotoItem's data, and passes every tap on the whole cell to the listener given at
 * construction.
 */
package com.dratetia.libraries.clforum.binder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.PhotoAdapter;
import com.dratetia.libraries.clforum.model.item.AddPhotoItem;

/** The add cell: a tap asks for more pictures. */
public class AddPhotoBinder extends PhotoAdapter.Binder<AddPhotoItem> {

    public interface AddPhotoListener {
        void onAddClick();
    }

    /**
     * Set once in the constructor and called on every tap without a null check, so a listener must
     * be supplied.
     */
    private final AddPhotoListener listener;

    public AddPhotoBinder(AddPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clforum_item_add_photo, parent, false);
        // A bare anonymous holder is enough because onBind only touches itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, AddPhotoItem item, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick();
            }
        });
    }
}
