/*
 * One enum value per kind of host app, each carrying the app type string that AppContext reports.
 */
package cn.branonex.baojia;

/** The kinds of app the car-price part can be hosted in, by the app type AppContext reports. */
public enum Constants {
    QueryViolations("violation");

    private final String value;

    Constants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
