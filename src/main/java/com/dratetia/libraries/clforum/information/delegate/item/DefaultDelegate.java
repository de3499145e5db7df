/*
 * Base binder for every feed row kind. Subclasses differ only in the imageCount they pass to the
 * protected constructor, and all share one layout whose picture slots are shown or hidden per row.
 * The listener can be swapped after construction because the click handler reads the field at tap
 * time.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.main.FeedItem;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

/**
 * Draws a feed row: its title (the content when it has none) with the keyword to mark in bold,
 * and as many of its pictures as the row kind shows (none here). A tap on the row tells the
 * listener, the row tagged with its position (R.id.clforum_iv_tag).
 */
public class DefaultDelegate extends ItemBinder<FeedItem> {
    private final int imageCount;
    private final String keyword;
    private ItemEventListener listener;

    public DefaultDelegate(ItemEventListener listener, String keyword) {
        this(listener, keyword, 0);
    }

    protected DefaultDelegate(ItemEventListener listener, String keyword, int imageCount) {
        this.listener = listener;
        this.keyword = keyword;
        this.imageCount = imageCount;
    }

    public void setItemClickListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_feed_item, parent, false);
    }

    @Override
    public void onBind(final View view, FeedItem item) {
        // An empty or null title falls back to the content, which may itself be null and is then
        // shown unstyled. Otherwise the text is HTML-escaped before the keyword is wrapped in
        // bold, so markup in a title shows as plain text. Example: "new car" with keyword "car"
        // shows car in bold.
        String title = TextUtils.isEmpty(item.getTitle()) ? item.getContent() : item.getTitle();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(keyword) || title == null ? title
                : android.text.Html.fromHtml(TextUtils.htmlEncode(title).replace(keyword, "<b>" + keyword + "</b>")));
        ViewGroup images = (ViewGroup) view.findViewById(R.id.llImages);
        for (int i = 0; i < images.getChildCount(); i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            // Example: with imageCount 3 and two pictures, slots 0 and 1 show and every later slot
            // hides. A null picture list hides them all.
            boolean shown = item.getImgs() != null && i < Math.min(imageCount, item.getImgs().size());
            image.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                ImageLoader.displayImage(view.getContext(), new ImageRequest.ImageRequestBuilder().url(item.getImgs().get(i)).into(image).build());
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it stays right after rows move. It is
                    // left on the view as a tag for the listener to read, and the view's parent
                    // must be the RecyclerView for the cast.
                    view.setTag(R.id.clforum_iv_tag, ((RecyclerView) view.getParent()).getChildAdapterPosition(view));
                    listener.onItemClick(null, view);
                }
            }
        });
    }
}
