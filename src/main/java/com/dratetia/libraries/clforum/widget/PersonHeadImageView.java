/*
 * Avatar widget built on BaseAvatarView that works on the inherited headView, a RoundedImageView.
 * Avatar URLs are first rewritten by DurationUtils.buildImageUrl for the requested dp size. They
 * are then loaded through ImageLoader with the default-avatar drawable as placeholder, while other
 * image URLs go through GifUtils. The head is drawn either oval or, after setCorner, as a rounded
 * rectangle.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clui.image.head.BaseAvatarView;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

/**
 * 可设置头像，图片资源，圆角，形状
 */

public class PersonHeadImageView extends BaseAvatarView {

    public PersonHeadImageView(Context context){ super(context); }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a defStyle of 0.
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundedImageView getHead() {
        // Gives callers direct access to the inner image view for styling not covered here.
        return headView;
    }

    @Override
    public void setOval(boolean oval) {
        headView.setOval(oval);
    }

    @Override
    public void setShowFrame(boolean showWhiteBg) {
        showFrame = showWhiteBg;
    }


    public void loadAvatarUrl(String avatarUrl, int dp, boolean showFrame) {
        String url = DurationUtils.buildImageUrl(getContext(),avatarUrl, dp);
        ImageLoader.displayImage(headView.getContext(), new ImageRequest.ImageRequestBuilder()
                .url(url)
                .into(headView)
                .placeholder(R.drawable.clforum_profile_icon_defalut_avatar)
                .build());
    }

    public void loadImageUrl(String url, boolean showFrame) {
        GifUtils.loadImage(headView, url);
    }

    @Override
    public void setImageResource(int resId, boolean showFrame) {
        headView.setImageResource(resId);
    }

    @Override
    public void setCorner(float radius) {
        // Oval mode is turned off after the radius is set, so a view previously made oval by
        // setOval switches to rounded corners.
        headView.setClipToOutline(true);
        headView.setCornerRadius(radius);
        headView.setOval(false);
    }

    public void setMarginLeftOrRight(int margin) {
        // The cast requires headView to sit in a RelativeLayout; any other layout params throw
        // ClassCastException. Setting the params back is what makes the change take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                headView.getLayoutParams();
        params.rightMargin = margin;
        params.bottomMargin = margin;
        headView.setLayoutParams(params);
    }

}
