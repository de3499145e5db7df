/*
 * A vertical list of recommended topics under a shared title, with an optional ad row. Each
 * bindRecommend call makes sure the title sits at index 0, appends a divider, then appends an item
 * row whose image is sized from the screen width. addAdView appends an ad row with the same image
 * size, and adds a divider and shows the title only when a topic item already exists. addDivider
 * indents each line to the right of the first topic image found in the tree.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.forum.RecommendModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clforum.utils.PlaceholderUtils;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.Locale;

public class ForumRecommendView extends LinearLayout {

    private TextView titleView;

    /**
     * Can be null. Item clicks then do nothing.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private float itemWidth;

    public ForumRecommendView(Context context) {
        this(context, null);
    }

    public ForumRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.clforum_topic_recommend_layout, this);
        initTitleView();

        // Fits three and a half items across the screen. For example, 1080px / 3.5 ≈ 308.6px.
        itemWidth = DeviceInfo.getScreenWidth(context) / 3.5f;
    }

    private void initTitleView() {
        titleView = (TextView) findViewById(R.id.main_head_title);
    }

    public void bindRecommend(final RecommendModel model) {
        ensureTitleAttached();
        addDivider();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.clforum_topic_recommend_layout_item, null);
        CustomGifImageView iv = (CustomGifImageView) v.findViewById(R.id.recommend_topic_img);
        TextView title = (TextView) v.findViewById(R.id.recommend_topic_title);
        TextView post = (TextView) v.findViewById(R.id.recommend_topic_post);
        TextView pv = (TextView) v.findViewById(R.id.recommend_topic_pv);

        // Each call overwrites the title, so the last bound model's top_title is shown.
        titleView.setText(model.top_title);

        // The image height is two thirds of the width. For example, 308.6 gives a 308x205 image.
        float itemHeight = 0.6666667f * itemWidth;
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) itemHeight;
        iv.setLayoutParams(params);
        if (GifUtils.isGif(model.pic)) {
            iv.setShowGif(true);
        } else {
            iv.setShowGif(false);
        }
        ImageLoader.displayImage(getContext(),
                new ImageRequest.ImageRequestBuilder()
                        .url(model.pic)
                        .into(iv)
                        .placeholder(PlaceholderUtils.getDefaultDrawable(getContext()))
                        .build());
        title.setText(model.title);
        // A null value or one that fails to parse counts as 0, and a count of 0 hides the label.
        // The same rule applies to pv.
        int postCount = model.posts == null ? 0 : ContentFormatter.parseInt(model.posts, 0);
        post.setText(String.format(Locale.getDefault(), "评论:%s", NumberFormatUtils.format(postCount)));
        post.setVisibility(postCount > 0 ? VISIBLE : GONE);
        int pvCount = model.pv == null ? 0 : ContentFormatter.parseInt(model.pv, 0);
        pv.setText(String.format(Locale.getDefault(), "热度:%s", NumberFormatUtils.format(pvCount)));
        pv.setVisibility(pvCount > 0 ? VISIBLE : GONE);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterCommonBrowserActivity(getContext(), model.link);
                }
            }
        });
        addView(v);
    }

    private void ensureTitleAttached() {
        // The title is moved to index 0 when it has no parent or a different parent. If it is
        // already a direct child, it stays where it is.
        if (titleView.getParent() == null) {
            addView(titleView, 0);
        } else if (titleView.getParent() != this) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
            addView(titleView, 0);
        }
    }

    public void addAdView(AdInfoView view, boolean isAdShow) {
        if (isAdShow) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The post label is found only once a topic item has been added. With no items, the ad
            // is shown without a title or a divider.
            if (findViewById(R.id.recommend_topic_post) == null) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                addDivider();
            }
            float itemHeight = 0.6666667f * itemWidth;
            view.setImageSize((int) itemWidth, (int) itemHeight);
            int padding = DimenUtils.dpToPx(10.0f);
            view.setPadding(padding, padding, padding, padding);
            addView(view);
        }
    }

    private void addDivider() {
        // findViewById returns the first match, so every divider uses the first topic image's
        // width and left margin. Before any item exists, the inset is just 10dp.
        View iv = findViewById(R.id.recommend_topic_img);
        int start = DimenUtils.dpToPx(10.0f);
        if (iv != null) {
            // The cast assumes the topic image sits in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            if (params != null) {
                start += params.width + params.leftMargin;
            } else {
                start += iv.getLeft() + iv.getWidth();
            }
        }
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#dddddd"));
        // The line is 1px tall and spans the width, minus the computed left inset and a 10dp right
        // margin.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(start, 0, DimenUtils.dpToPx(10.0f), 0);
        v.setLayoutParams(params);
        addView(v);
    }

}
