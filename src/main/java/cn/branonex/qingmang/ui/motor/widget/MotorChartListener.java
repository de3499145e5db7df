package cn.branonex.qingmang.ui.motor.widget;

import cn.branonex.qingmang.model.motor.CarModel;

/** What the chart's renderer reports: taps on series, on the card and its competitor button. */
public interface MotorChartListener {
    /** A series was tapped; the renderer's selected value tells which. */
    void onCarSelected();

    /** A long press asks for the price range popup at this horizontal position. */
    void onPopupRequested(float carY);

    /** Turns dragging on (true) or off, as the lock does. */
    void setLoading(boolean loading);

    /** The card's competitor button: true when competitors are shown. */
    boolean addCompareCar(CarModel carModel);

    /** The card of the selected series was tapped. */
    void onCarClicked(CarModel carModel);
}
