/*
 * Relative layout that passes every setSelected call on to an optional listener.
 */
package com.dratetia.libraries.clforum.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 选中状态变化时通知监听器
 */
public class SelectRelativeLayout extends RelativeLayout {

    public SelectRelativeLayout(Context context) {
        super(context);
    }

    public SelectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public SelectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set through setOnSelectListener; null means no callback.
     */
    private OnSelectListener listener;
    public void setOnSelectListener(OnSelectListener listener){
        this.listener = listener;
    }
    public interface OnSelectListener{
        void onSelectChanged(boolean isSelected);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass updates the state first, so the listener sees the view already in its new
        // selection state. The callback runs on every call, even when the value does not change.
        super.setSelected(selected);
        if(listener!=null){
            listener.onSelectChanged(selected);
        }
    }
}
