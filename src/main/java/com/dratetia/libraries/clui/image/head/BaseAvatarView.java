/*
 * Builds the image child in the constructor, so subclasses can use headView from their own
 * constructors on. The abstract setters are where shape, corners and frame are applied.
 */
package com.dratetia.libraries.clui.image.head;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

/** A user's head picture: a round image filling the view; subclasses load it and set its shape and frame. */
public abstract class BaseAvatarView extends RelativeLayout {
    protected RoundedImageView headView;
    /** Whether a frame is drawn around the picture. */
    protected boolean showFrame;

    public BaseAvatarView(Context context) {
        // Chains with no attributes and a default style of 0.
        this(context, null, 0);
    }

    public BaseAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Made with null attributes, so XML attributes given to this layout never reach the image.
        headView = new RoundedImageView(context, null);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void setOval(boolean oval);

    public abstract void setShowFrame(boolean showFrame);

    public abstract void setImageResource(int resId, boolean showFrame);

    public abstract void setCorner(float radius);
}
