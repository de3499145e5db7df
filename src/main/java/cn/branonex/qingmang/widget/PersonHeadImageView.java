/*
 * Builds a round avatar with an optional small badge pinned to the bottom-right corner, using the
 * headView, badgeView and showFrame fields inherited from BaseHeadImageView. Every constructor
 * ends in initViews, which creates the image and then the badge; the attribute constructor first
 * reads the frame flag and size limits. The load methods fill the head through ImageUtils and
 * decide whether the badge shows from a flag or from the user's gender.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.utils.ImageUtils;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.image.head.BaseHeadImageView;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.utils.display.DimenUtils;

public class PersonHeadImageView extends BaseHeadImageView {

    public PersonHeadImageView(Context context) {
        super(context);
        // With no attributes, initViews gets 0 for both limits, which means no maximum size.
        initViews(0, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads indexes 0, 2 and 1 of the styleable array as the frame flag, max width and max
        // height; showFrame must be set before initViews, which reads it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClPersonHeadImageView, defStyleAttr, 0);
        showFrame = ta.getBoolean(0, false);
        float maxWidth = ta.getDimension(2, 0);
        float maxHeight = ta.getDimension(1, 0);
        // Recycled before initViews because every value it needs has already been copied into
        // locals.
        ta.recycle();
        initViews(maxWidth, maxHeight);
    }


    private void initViews(float maxWidth, float maxHeight) {

        headView = new RoundedImageView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        headView.setLayoutParams(lp);
        // Enabling adjustViewBounds is what lets the setMaxWidth and setMaxHeight calls below take
        // effect on an ImageView.
        headView.setAdjustViewBounds(true);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headView.setOval(true);
        // The white 2 dp border is decided once, here, from the flag as it stands at construction.
        if (showFrame) {
            headView.setBorderColor(0xffffffff);
            headView.setBorderWidth(DimenUtils.dpToPxSize(2f));
        }
        if (maxWidth > 0) {
            headView.setMaxWidth((int) maxWidth);
        }
        if (maxHeight > 0) {
            headView.setMaxHeight((int) maxHeight);
        }
        // The head is added before the badge, so the badge is drawn on top of it.
        addView(headView);
        badgeView = new ImageView(getContext());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
        badgeView.setLayoutParams(lp2);
        addView(badgeView);
        // The badge starts hidden until a load or setHeadResource call asks for it.
        badgeView.setVisibility(GONE);
    }

    public RoundedImageView getHead() {
        return headView;
    }

    @Override
    public void setOval(boolean oval) {
        headView.setOval(oval);
    }

    /**
     * 是否显示头像框
     */
    @Override
    public void setShowFrame(boolean show) {
        // Only stores the flag, which initViews reads when it builds the head view.
        showFrame = show;
    }

    /**
     * 展示头像 和 徽章
     */
    public void loadHeadShowBadge(String url, boolean show) {
        ImageUtils.loadImage(headView, url);
        if (show) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void loadHeadWithGender(String url, UserInfo userInfo) {
        ImageUtils.loadImage(headView, url);
        // A null userInfo leaves the badge exactly as it was; a user who is neither woman nor man
        // gets the badge hidden and its image cleared with resource 0.
        if (userInfo != null) {
            if (userInfo.isWoman()) {
                badgeView.setVisibility(VISIBLE);
                badgeView.setImageResource(cn.branonex.qingmang.R.drawable.svg_ic_female);
            } else if (userInfo.isMan()) {
                badgeView.setVisibility(VISIBLE);
                badgeView.setImageResource(cn.branonex.qingmang.R.drawable.svg_ic_male);
            } else {
                badgeView.setVisibility(GONE);
                badgeView.setImageResource(0);
            }
        }
    }


    /**
     * 设置头像
     *
     * @param show  是否显示徽章
     */
    @Override
    public void setHeadResource(int resId, boolean show) {
        headView.setImageResource(resId);
        if (show) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void setCorner(float corner) {
        // setOval(false) comes last so the oval shape does not override the rounded-corner radius
        // just set.
        headView.setCornerEnabled(true);
        headView.setCornerRadius(corner);
        headView.setOval(false);
    }

    public void setMarginLeftOrRight(int marginLeftOrRight) {
        // The cast holds because initViews gave the head RelativeLayout.LayoutParams; this sets
        // the right and bottom margins, and reassigning the params requests a new layout.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        rlp.rightMargin = marginLeftOrRight;
        rlp.bottomMargin = marginLeftOrRight;
        headView.setLayoutParams(rlp);
    }
}
