/*
 * Extends AppCompatTextView to set four compound drawables from the CustomTextView styleable
 * attributes, each at its intrinsic size. On API 21 and later the TypedArray loads the drawables
 * directly. Below 21 it reads resource ids and loads each one through AppCompatResources, which
 * can inflate vector drawables on those older releases. The constructor without attributes skips
 * this step.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.branonex.qingmang.R;

public class VectorTextView extends AppCompatTextView {

    public VectorTextView(Context context) {
        super(context);
    }

    public VectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawables(context, attrs);
    }

    public VectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDrawables(context, attrs);
    }

    void applyDrawables(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            Drawable left = null, top = null, right = null, bottom = null;

            // Index 0 is left, 1 right, 2 top and 3 bottom in both branches; only the order of the
            // reads differs.
            if (Build.VERSION.SDK_INT >= 21) {
                left = a.getDrawable(0);
                right = a.getDrawable(1);
                bottom = a.getDrawable(3);
                top = a.getDrawable(2);
            } else {
                // -1 marks an attribute that is not set, so that side's drawable stays null.
                int leftId = a.getResourceId(0, -1);
                int rightId = a.getResourceId(1, -1);
                int bottomId = a.getResourceId(3, -1);
                int topId = a.getResourceId(2, -1);

                if (leftId != -1) {
                    left = AppCompatResources.getDrawable(context, leftId);
                }

                if (rightId != -1) {
                    right = AppCompatResources.getDrawable(context, rightId);
                }

                if (bottomId != -1) {
                    bottom = AppCompatResources.getDrawable(context, bottomId);
                }

                if (topId != -1) {
                    top = AppCompatResources.getDrawable(context, topId);
                }

            }


            // Sides left null are set to no drawable, replacing any compound drawable already on
            // that side.
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

            a.recycle();
        }

    }

}
