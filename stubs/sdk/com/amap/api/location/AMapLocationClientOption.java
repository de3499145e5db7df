/*
 * Stand-in for the AMap location SDK's client options: only whether the client locates once or
 * keeps locating at its interval (2 seconds, the SDK's default).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    /**
     * The stub has no setter for this, unlike the SDK's option, which has setInterval.
     */
    long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
