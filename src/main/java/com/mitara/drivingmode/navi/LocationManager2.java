/*
 * Keeps one shared AMap location client and fans its fixes out to registered callbacks.
 * getInstance creates the client lazily and sets it to repeat battery-saving fixes with address
 * lookup. startLocation and stopLocation drive the client, and each successful fix reaches every
 * listener as a DestItemEvent through LocationChangeListener. destroy releases the client, drops
 * all listeners and clears the instance, so the next getInstance builds a fresh client.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Logger;

import java.util.ArrayList;

public class LocationManager2 {
    private static LocationManager2 instance;
    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener;
    /**
     * Package-visible so that LocationChangeListener can copy it on each fix; the checks in
     * addListener and removeListener keep nulls and duplicates out.
     */
    ArrayList listeners = new ArrayList<>();

    private LocationManager2() {
        initClient();
    }

    private void initClient() {
        locationListener = new LocationChangeListener(this);
        locationClient = new AMapLocationClient(DMApp.getAppContext());
        locationClient.setLocationListener(locationListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationMode.Battery_Saving);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        // With once-location off, the client asks for a new fix every 60 * 1000 = 60000 ms, one
        // minute, instead of a single fix.
        option.setInterval(60 * 1000);
        locationClient.setLocationOption(option);
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    public void addListener(ResultCallback l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ResultCallback l) {
        if (l != null && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    /**
     * Converts the client's last known fix into an item that holds only coordinates, city code and
     * city; returns null if the client has no fix.
     */
    public DestItem getLastKnownLocation() {
        AMapLocation loc = locationClient.getLastKnownLocation();
        DestItem l = loc != null ? new DestItem(loc.getLatitude(), loc.getLongitude(),
                loc.getCityCode(), loc.getCity()) : null;

        log("getLastKnownLocation, " + l);
        return l;
    }

    public void stopLocation() {
        log("stopLocation");
        locationClient.stopLocation();
    }

    /**
     * The old object's client is destroyed here, so callers must fetch a new instance through
     * getInstance rather than reuse a held reference.
     */
    public void destroy() {
        log("destroy");
        locationClient.onDestroy();
        listeners.clear();
        instance = null;
    }

    static void log(String s) {
        Logger.log("LocationManager", s);
    }

}
