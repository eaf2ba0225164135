// Stand-in for the AMap location SDK (not the real library): an Android Location with an error
// code and the city found for it in the stand-in's city catalogue.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private String city;
    private String cityCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "";
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setCity(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    /** 0 when the fix is valid. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
