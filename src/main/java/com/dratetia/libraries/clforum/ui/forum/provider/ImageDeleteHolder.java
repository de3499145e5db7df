/*
 * Binds one picture string of a content row: it loads the string into the image view through
 * ImageLoader and wires the delete button to report that same string to the listener. The listener
 * gets the string rather than a position, which matches ContentImageAdapter.removeItem removing by
 * equality.
 */
package com.dratetia.libraries.clforum.ui.forum.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import cn.branonex.qingmang.base.MultiTypeAdapter;

/** A picture of a content row (its path or URL), with a button that removes it. */
public class ImageDeleteHolder extends MultiTypeAdapter.ItemBinder<String> {

    public interface OnDeleteListener {
        void onDelete(String url);
    }

    private final OnDeleteListener listener;

    public ImageDeleteHolder(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_item_content_image, parent, false);
    }

    @Override
    protected void onBind(View view, final String url) {
        ImageView image = (ImageView) view.findViewById(R.id.ivImage);
        // Loaded on every bind, because a recycled row view may still show another picture.
        ImageLoader.displayImage(view.getContext(), new ImageRequest.ImageRequestBuilder().url(url).into(image).build());
        view.findViewById(R.id.ivImageDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound string is captured, so the listener gets this row's value even after
                // others are removed; two equal strings in a row cannot be told apart here.
                listener.onDelete(url);
            }
        });
    }
}
