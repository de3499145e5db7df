/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK is not served by any registry):
 * a position with its city, as the stand-in client reports it.
 */
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;

    public AMapLocation(double latitude, double longitude, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
