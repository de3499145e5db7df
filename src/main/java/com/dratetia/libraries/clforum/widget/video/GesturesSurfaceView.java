/*
 * Turns touches on a surface into focus taps and double taps for one listener. setOnTouchListener
 * keeps the listener as well as registering it. onTouchEvent hands events to that listener, or
 * falls back to the surface's own handling when none is set.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

/** The recorder's preview: a tap focuses, a double tap zooms; touches handed to onTouchEvent go to the listener too. */
public class GesturesSurfaceView extends SurfaceView {

    private OnTouchListener listener;

    public GesturesSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null ? listener.onTouch(this, event) : super.onTouchEvent(event);
    }

    public abstract static class GestureListener implements OnTouchListener {
        private long lastTap;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // A down within the timeout of the last counted one is a double tap. Zeroing
                // lastTap makes the next down a focus touch again, so three quick downs give one
                // double tap. A second finger's down counts too.
                if (event.getEventTime() - lastTap < ViewConfiguration.getDoubleTapTimeout()) {
                    lastTap = 0;
                    onDoubleTap();
                } else {
                    lastTap = event.getEventTime();
                    onFocusTouch(event);
                }
            }
            return true;
        }

        public abstract void onFocusTouch(MotionEvent event);

        public abstract void onDoubleTap();
    }
}
