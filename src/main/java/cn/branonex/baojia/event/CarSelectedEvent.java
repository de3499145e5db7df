/*
 * A plain data message posted on the EventBus. getCarName puts the series first, so series "X" and
 * name "Y" give "X Y", or just "Y" when no series is known.
 */
package cn.branonex.baojia.event;

/**
 * Posted when a car type is picked (type CAR_TYPE), or with type -1 when the chosen series has no
 * car types.
 */
public class CarSelectedEvent {
    public static final int CAR_TYPE = 1;

    public int type;
    public String carId;
    public String carName;
    public String carSeries;
    public String priceText;
    /** The series' logo, when the picker knows it. */
    public String seriesLogo;

    /** The series and the car type's name, as one label. */
    public String getCarName() {
        return carSeries == null ? carName : carSeries + " " + carName;
    }
}
