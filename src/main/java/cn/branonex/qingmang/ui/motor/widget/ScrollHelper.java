/*
 * Routes touch events from the host view into two detectors whose callbacks move the chart through
 * Computator, hand taps and long presses to SignRenderer, and report every move through
 * scheduleHide. Flings run in an OverScroller that the host must drive by calling computeScroll
 * each frame until it returns false. step is public and only read here, to decide when to call
 * notifyStep.
 */
package cn.branonex.qingmang.ui.motor.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;

/**
 * The chart's gestures: drag and fling move the viewport, a pinch zooms, a tap picks a series, a long
 * press asks for the price popup. While dragging is off (the price range locked) only the scores move.
 * During the guide, the gesture each step asks for moves it on.
 */
public class ScrollHelper {

    /**
     * False also turns pinch zoom off entirely.
     */
    public boolean dragEnabled = true;
    /** The guide's step, Integer.MIN_VALUE when no guide runs. */
    public int step = Integer.MIN_VALUE;

    private final MotorChartHost host;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    /**
     * Last scroller position applied, so each frame moves only by the difference.
     */
    private int lastX;
    private int lastY;

    public ScrollHelper(Context context, MotorChartHost host) {
        this.host = host;
        this.scroller = new OverScroller(context);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling; returning true lets the detector see the rest
                // of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(dragEnabled ? distanceX : 0, distanceY);
                // Guide steps: 1 waits for a mainly horizontal drag, 5 for a mainly vertical one.
                if (step == 1 && Math.abs(distanceX) > Math.abs(distanceY)) {
                    ScrollHelper.this.host.notifyStep(2);
                } else if (step == 5 && Math.abs(distanceY) > Math.abs(distanceX)) {
                    ScrollHelper.this.host.notifyStep(6);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastX = 0;
                lastY = 0;
                // Velocities are negated so the scroller's position changes have the same sign as
                // onScroll's distances; the unbounded limits leave all clamping to Computator.
                scroller.fling(0, 0, dragEnabled ? (int) -velocityX : 0, (int) -velocityY,
                        Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap that selects a circle moves step 6 on; card taps return false.
                if (ScrollHelper.this.host.getSignRenderer().onTap(e.getX(), e.getY()) && step == 6) {
                    ScrollHelper.this.host.notifyStep(7);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ScrollHelper.this.host.getSignRenderer().onLongPress(e.getX());
            }
        });
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning false leaves the pinch unapplied, so the price span cannot change
                // while locked.
                if (!dragEnabled) {
                    return false;
                }
                ScrollHelper.this.host.getComputator().zoom(detector.getScaleFactor(), detector.getFocusX());
                ScrollHelper.this.host.scheduleHide();
                if (step == 2) {
                    ScrollHelper.this.host.notifyStep(3);
                }
                return true;
            }
        });
    }

    /** True when the event changed the viewport or selection and the chart needs drawing. */
    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector gets nothing, so two fingers do not also scroll.
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled;
    }

    /** Goes on with a fling; true while it runs. */
    public boolean computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return false;
        }
        moveBy(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
        lastX = scroller.getCurrX();
        lastY = scroller.getCurrY();
        return true;
    }

    private void moveBy(float dx, float dy) {
        // A user gesture cancels the showCar animation, which would otherwise overwrite the
        // viewport on its next draw.
        host.getSignRenderer().stopAnimation();
        host.getComputator().scrollBy(dx, dy);
        host.scheduleHide();
    }
}
