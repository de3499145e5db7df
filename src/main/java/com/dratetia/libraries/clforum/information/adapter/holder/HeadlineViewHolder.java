/*
 * Holds the views of one headline, looked up once by id when the holder is made, and fills the
 * four text views from a HeadLineModel on each bind. bind never touches the picture, so whoever
 * owns the holder loads it and must check imageView for null first.
 */
package com.dratetia.libraries.clforum.information.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;

/** The views of one headline (list row or headline card); the picture is loaded by the owner. */
public class HeadlineViewHolder extends RecyclerView.ViewHolder {
    public final TextView tagView;
    public final TextView subjectView;
    public final TextView contentView;
    public final TextView titleView;
    /** Null where the layout has no picture. */
    public final ImageView imageView;

    public HeadlineViewHolder(View itemView) {
        super(itemView);
        tagView = (TextView) itemView.findViewById(R.id.headline_tag);
        subjectView = (TextView) itemView.findViewById(R.id.headline_subject);
        contentView = (TextView) itemView.findViewById(R.id.headline_content);
        titleView = (TextView) itemView.findViewById(R.id.headline_title);
        imageView = (ImageView) itemView.findViewById(R.id.headline_image);
    }

    public void bind(HeadLineModel item) {
        tagView.setText(item.tag);
        subjectView.setText(item.subject);
        // A null content shows as empty text and is never passed to Html.fromHtml. Otherwise the
        // HTML is rendered as styled text.
        contentView.setText(item.content == null ? "" : Html.fromHtml(item.content));
        titleView.setText(item.title);
    }
}
