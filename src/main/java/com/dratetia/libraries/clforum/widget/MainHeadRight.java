/*
 * Text-only counterpart of MainHeadLeft: it binds a headline item through HeadlineViewHolder and
 * sizes the HTML body into what remains of a 156 dp card. The tag, subject and title blocks and an
 * 8 dp bottom gap are subtracted first. The body's line limit is the remaining height divided by
 * its line height, with parts measured at half the screen width minus 28 dp.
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
import com.dratetia.libraries.clforum.utils.ViewUtils;
import com.dratetia.support.utils.display.DimenUtils;

public class MainHeadRight extends RelativeLayout {

    private HeadlineViewHolder holder;

    private float tagHeight;
    private float titleHeight;
    private float bottomPadding;

    public MainHeadRight(Context context) {
        super(context);

        initHolder();
    }

    public MainHeadRight(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHolder();
    }

    public MainHeadRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHolder();
    }

    private void initHolder() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_headline_right, this);
        holder = new HeadlineViewHolder(this);
    }

    public void bindData(HeadLineModel item) {
        // No picture is loaded here; only the holder's binding and the body text fill the card.
        holder.bind(item);

        setContent(item.content);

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
        // With empty content, the text from the previous bind is left untouched.
        if (!TextUtils.isEmpty(content)) {
            int height = holder.contentView.getLineHeight();

            int viewHeight = getViewHeight();

            // Example: 100 px left with 36 px lines gives 2 lines; with less than one line of room
            // the body is cleared.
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
        // Cached once nonzero, so later binds reuse the first measured tag and title heights;
        // unlike the left card, the title gap has no extra 2 sp.
        if (tagHeight == 0) {
            tagHeight = DimenUtils.dpToPx(10) + measureViewHeight(holder.tagView);
        }

        if (titleHeight == 0) {
            titleHeight = measureViewHeight(holder.titleView) + DimenUtils.dpToPx(10);
        }

        if (bottomPadding == 0) {
            bottomPadding = DimenUtils.dpToPx(8);
        }

        float height = getCenter() + tagHeight;

        // Example at 3 px per dp: 468 px minus the subject block, tag, title and the 24 px bottom
        // gap.
        return (int) (DimenUtils.dpToPx(156) - height - titleHeight - bottomPadding);
    }

    public int getCenter() {
        int max = 3;

        int ih = measureViewHeight(holder.subjectView);
        int fh = holder.subjectView.getLineHeight();
        int num = ih / fh;

        // For up to three lines the block is lines × line height plus 13 dp; beyond that, the
        // measured height is used directly.
        return num > max ? ih : (fh * num + DimenUtils.dpToPx(13));
    }

    private static int measureViewHeight(View view) {
        float sw = ViewUtils.getScreenWidth(view.getContext());
        float w = sw / 2 - DimenUtils.dpToPx(28);
        // Uses the same column width as the left card: at most half the screen minus 28 dp, with
        // unbounded height.
        view.measure(View.MeasureSpec.makeMeasureSpec((int) w, View.MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
