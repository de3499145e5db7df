/*
 * Linear layout that reports each size change to an optional listener after the normal size
 * handling has run.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.support.utils.display.DimenUtils;

/**
 * 监听布局大小变化
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface OnResizeListener {
        /**
         * Receives the new width and height first, then the previous ones, all in pixels.
         */
        void onResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener field is public and can be set or cleared at any time; while it is null,
        // size changes go unreported.
        if(softListener!=null){
            softListener.onResize(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public OnResizeListener softListener;

    public void setSoftListener(OnResizeListener listener){
        softListener = listener;
    }
    public void clearSoftListener(){
        softListener = null;
    }

    /**
     * 100 dp converted to pixels once, when the class is first loaded.
     */
    public static final int DEFAULT_HEIGHT = DimenUtils.dpToPx(100);

}
