/*
 * Renders the article from an InfoContentLoader: the title, then each content block in order. A
 * String block becomes a text row and an ImageModel block becomes a full-width picture. The loader
 * must be set before binding; without it the content area is only emptied. The content layout from
 * the last bind is kept so onFinish can empty it and release can drop it along with the loader.
 */
package com.dratetia.libraries.clforum.information.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.info.InfoContentItem;
import com.dratetia.libraries.clforum.utils.InfoContentLoader;
import com.dratetia.libraries.clui.recyclerview.ItemBinder;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

/** The article row: its title, then its text and pictures; a picture opens the photo viewer on it. */
public class TopicHeaderBinder extends ItemBinder<InfoContentItem> {
    private final Context context;
    private InfoContentLoader contentLoader;
    /**
     * The content container of the most recently bound row, used by onFinish and release.
     */
    private LinearLayout contentLayout;

    public TopicHeaderBinder(Context context) {
        this.context = context;
    }

    public void setContentLoader(InfoContentLoader contentLoader) {
        this.contentLoader = contentLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.clforum_detail_info_header, parent, false);
    }

    @Override
    public void onBind(View view, InfoContentItem item) {
        contentLayout = (LinearLayout) view.findViewById(R.id.info_content_layout);
        // Cleared first because the row may be rebound; without this, each bind would append the
        // article again.
        contentLayout.removeAllViews();
        if (contentLoader == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.info_title_tv)).setText(contentLoader.getTitle());
        // Each block must be an ImageModel or a String; the else branch casts anything else to
        // String and throws.
        for (Object block : contentLoader.getBlocks()) {
            if (block instanceof ImageModel) {
                // The index is found by equality in the images list, so it is the picture's place
                // among images, not among blocks. Example: blocks text, A, text, B give A index 0
                // and B index 1. If equal images repeat, indexOf returns the first.
                final int index = contentLoader.getImages().indexOf(block);
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                // -1 is MATCH_PARENT, so the picture is full width and 200dp tall.
                contentLayout.addView(image, new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(200)));
                ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(((ImageModel) block).getUrl()).into(image).build());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ForumShowPhotoActivity.class);
                        intent.putParcelableArrayListExtra("tag_need_photo_model_list", contentLoader.getImages());
                        intent.putExtra("tag_need_photo_current_index", index);
                        context.startActivity(intent);
                    }
                });
            } else {
                TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.clforum_detail_text_row, contentLayout, false);
                text.setText((String) block);
                contentLayout.addView(text);
            }
        }
    }

    /** The screen is closing: the article's views are let go. */
    public void onFinish() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
    }

    public void release() {
        contentLoader = null;
        contentLayout = null;
    }
}
