/*
 * Stand-in for the PhotoView view library (not served by a registry this build reaches): an
 * ImageView that reports taps to an OnPhotoTapListener. No pinch zoom; the maximum scale is kept.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener tapListener;
    private float maximumScale = 3f;
    private float tapX = 0.5f;
    private float tapY = 0.5f;

    public PhotoView(Context context) {
        super(context);
    }

    public void setMaximumScale(float scale) {
        maximumScale = scale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && getHeight() > 0) {
            tapX = event.getX() / getWidth();
            tapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A click without an earlier touch reports the view's centre (0.5, 0.5). The library reports
     * taps only from touch gestures, never from performClick.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (tapListener != null) {
            tapListener.onPhotoTap(this, tapX, tapY);
            return true;
        }
        return handled;
    }
}
