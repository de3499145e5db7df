/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK is not served by any registry):
 * only the members the app calls. Filled by the stand-in AMapLocationClient from a setting.
 */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String province;
    private final String city;
    private final String district;

    public AMapLocation(int errorCode, String province, String city, String district) {
        this.errorCode = errorCode;
        this.province = province;
        this.city = city;
        this.district = district;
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
}
