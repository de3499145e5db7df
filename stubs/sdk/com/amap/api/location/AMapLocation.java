/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK is not served by any registry):
 * a place as the stand-in AMapLocationClient reports it from a setting.
 */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;
    private final double latitude;
    private final double longitude;

    public AMapLocation(int errorCode, String province, String city, String district, String cityCode,
                        double latitude, double longitude) {
        this.errorCode = errorCode;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** 0 when a position was found. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
