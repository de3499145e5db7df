/*
 * Binds a headline item into a card with a picture, tag, title, subject and HTML body, then fits
 * the body into the height left over. getViewHeight subtracts the measured tag, subject, title and
 * image heights, plus fixed gaps, from a 320 dp budget. setContent then divides the remainder by
 * the body's line height to set its line limit. Each part is measured off screen at half the
 * screen width minus 28 dp.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.information.adapter.holder.HeadlineViewHolder;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.PlaceholderUtils;
import com.dratetia.libraries.clforum.utils.ViewUtils;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

public class MainHeadLeft extends RelativeLayout {

    private HeadlineViewHolder holder;

    private float tagHeight;
    private float imageHeight;
    private float titleHeight;
    private float bottomPadding;

    public MainHeadLeft(Context context) {
        super(context);

        initHolder();
    }

    public MainHeadLeft(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHolder();
    }

    public MainHeadLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHolder();
    }

    private void initHolder() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_headline_left, this);
        holder = new HeadlineViewHolder(this);
    }

    public void bindData(HeadLineModel item) {
        ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                .url(item.pic)
                .centerCrop()
                .into(holder.imageView)
                .cornerRadius(4)
                .dontAnimate()
                .placeholder(PlaceholderUtils.getDefaultDrawable(getContext()))
                .build());

        holder.bind(item);

        setContent(item.content);

        // is_original is parsed with 0 as the default; 0 clears the tag background, and any other
        // value uses main_tag_bg with a different text colour.
        int is_original = ContentFormatter.parseInt(item.is_original, 0);
        if (is_original == 0) {
            holder.tagView.setBackgroundColor(0);
            holder.tagView.setTextColor(Color.parseColor("#b6b6b6"));
        } else {
            holder.tagView.setBackgroundResource(R.drawable.main_tag_bg);
            holder.tagView.setTextColor(Color.parseColor("#2e2e2e"));
        }
    }

    private void setContent(String content) {
        // With empty content, the text from the previous bind is left in place.
        if (!TextUtils.isEmpty(content)) {
            int height = holder.contentView.getLineHeight();

            int viewHeight = getViewHeight();

            // Only whole lines count, e.g. 130 px of room with 40 px lines gives 3; less than one
            // line of room, or a negative remainder, gives 0 or less and the body is cleared.
            int maxLines = viewHeight / height;
            if (maxLines > 0) {
                holder.contentView.setMaxLines(maxLines);
                holder.contentView.setText(Html.fromHtml(content));
            } else {
                holder.contentView.setText("");
            }
        }
    }

    private int getViewHeight() {
        // Tag, image, title and padding heights are cached after the first nonzero result, so
        // later binds reuse them; the subject block is measured again on every call.
        if (tagHeight == 0) {
            tagHeight = DimenUtils.dpToPx(10) + measureViewHeight(holder.tagView);
        }

        if (imageHeight == 0) {
            imageHeight = DimenUtils.dpToPx(13) + calcImageHeight(holder.imageView);
        }

        if (titleHeight == 0) {
            titleHeight = measureViewHeight(holder.titleView) + DimenUtils.dpToPx(10) + DimenUtils.spToPx(2);
        }

        if (bottomPadding == 0) {
            bottomPadding = DimenUtils.dpToPx(8);
        }

        float height = getCenter() + tagHeight;

        // Example at 3 px per dp: 960 px minus the subject block, tag, title, the 24 px bottom gap
        // and the image height.
        return (int) (DimenUtils.dpToPx(320) - height - titleHeight - bottomPadding - imageHeight);
    }

    public int getCenter() {
        int max = 3;

        int ih = measureViewHeight(holder.subjectView);
        int fh = holder.subjectView.getLineHeight();
        int num = ih / fh;

        // For up to three subject lines the block is lines × line height plus 4 dp, e.g. 2 lines
        // of 40 px give 80 px + 4 dp; past three lines the measured height is used as is.
        return num > max ? ih : (fh * num + DimenUtils.dpToPx(4));
    }

    /**
     * The image is half the screen minus 28 dp wide at an 8:5 ratio, e.g. 1080 px at 3 px per dp
     * gives 540 − 84 = 456 px wide and 285 px tall.
     */
    private static int calcImageHeight(View view) {
        float sw = ViewUtils.getScreenWidth(view.getContext());
        int w = (int) (sw / 2 - DimenUtils.dpToPx(28));
        float h = w / 8f * 5;

        return (int) h;
    }

    private static int measureViewHeight(View view) {
        float sw = ViewUtils.getScreenWidth(view.getContext());
        float w = sw / 2 - DimenUtils.dpToPx(28);
        // A width of at most half the screen minus 28 dp and an unbounded height give the height
        // the view needs for its current text in that column.
        view.measure(MeasureSpec.makeMeasureSpec((int) w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
