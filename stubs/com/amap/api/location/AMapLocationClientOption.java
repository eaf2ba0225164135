// Stand-in for the AMap location SDK (not the real library): the options of AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean onceLocation;
    boolean wifiActiveScan = true;
    boolean mockEnable;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Kept only: there is no Wi-Fi scan behind this stand-in. */
    public void setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
    }

    /**
     * Kept only: fixes from test providers (the host's mock locations) are always passed on, so
     * that a host or a test can set the position.
     */
    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void setInterval(long intervalMs) {
        this.interval = intervalMs;
    }
}
