/*
 * Draws one picked picture in the photo grid for PhotoAdapter and sends its two taps to the
 * PhotoListener. The delete mark reports the item together with its current position; a tap
 * anywhere else on the cell reports only the position.
 */
package com.dratetia.libraries.clforum.binder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.PhotoAdapter;
import com.dratetia.libraries.clforum.model.DraftImagePath;

import java.io.File;

/** A picked picture: its thumbnail opens it, its delete mark removes it. */
public class PhotoBinder extends PhotoAdapter.Binder<DraftImagePath> {

    public interface PhotoListener {
        void onDelete(DraftImagePath photoModel, int position);

        void onItemClick(int position);
    }

    private final PhotoListener listener;

    public PhotoBinder(PhotoListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clforum_item_send_photo, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBind(final RecyclerView.ViewHolder holder, final DraftImagePath item, int position) {
        String url = item.getUrl();
        ((ImageView) holder.itemView.findViewById(R.id.photo_iv))
                .setImageURI(url.contains(":") ? Uri.parse(url) : Uri.fromFile(new File(url)));
        holder.itemView.findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from getAdapterPosition when the tap happens, not taken
                // from the bound position, so it stays correct after earlier cells are removed. It
                // can be RecyclerView.NO_POSITION (-1) while the adapter is updating.
                listener.onDelete(item, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
