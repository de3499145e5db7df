/*
 * Rounded image view forced to a square whose side is the width given by the parent's measure
 * spec.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class AdjustWidthRoundedImageView extends RoundedImageView {
    public AdjustWidthRoundedImageView(Context context) {
        super(context);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The base measure runs first and its result is then replaced: a spec of 300 px gives 300
        // x 300, whatever the image's own size or the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, width);//强制改变视图的大小
    }
}
