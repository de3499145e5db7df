/*
 * Lets ScrollHelper and SignRenderer reach the view's data, coordinates, each other, redraws and
 * guide callbacks without depending on the view class.
 */
package cn.branonex.qingmang.ui.motor.widget;

import cn.branonex.qingmang.model.motor.MotorData;

/** The chart view as its renderers and gesture helper see it. */
public interface MotorChartHost {
    /**
     * May be null; SignRenderer.reset checks for it.
     */
    MotorData getData();

    Computator getComputator();

    SignRenderer getSignRenderer();

    AxesRenderer getAxesRenderer();

    /** Redraws the chart. */
    void refresh();

    /** The viewport moved: the price range is reported once it settles. */
    void scheduleHide();

    /** The guide's expected gesture was made: the guide goes on to this step. */
    void notifyStep(int step);
}
