// Stand-in for the AMap location SDK (not the real library): wraps Android's LocationManager. Each
// fix of the host (a real provider, a test provider or Robolectric's ShadowLocationManager) is
// passed on as an AMapLocation on the main looper, with the nearest city of the stand-in's
// catalogue as its city.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.CityCatalog;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_PROVIDER = 2;

    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocationListener fixListener = new FixListener();
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation last;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The providers of the mode; passive is added so that a fix of any provider is heard. */
    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        list.add(LocationManager.PASSIVE_PROVIDER);
        return list;
    }

    public void startLocation() {
        manager.removeUpdates(fixListener);
        int requested = 0;
        List<String> known = manager.getAllProviders();
        for (String provider : providers()) {
            if (!known.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, option.interval, 0f, fixListener, Looper.getMainLooper());
                requested++;
            } catch (SecurityException e) {
                postError(ERROR_NO_PERMISSION, "没有定位权限");
                return;
            }
        }
        if (requested == 0) {
            postError(ERROR_NO_PROVIDER, "没有可用的定位来源");
        }
    }

    public void stopLocation() {
        manager.removeUpdates(fixListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The newest of the last fix passed on and the providers' last known fixes; null if none. */
    public AMapLocation getLastKnownLocation() {
        Location newest = last;
        for (String provider : manager.getAllProviders()) {
            Location fix;
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                fix = null;
            }
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest == null || newest == last) {
            return last;
        }
        return toAMapLocation(newest);
    }

    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation loc = new AMapLocation(fix);
        if (option.needAddress) {
            // The city is the nearest catalogue centre within 150 km, found offline; the AMap SDK
            // instead gets the city from its own address lookup, so the two can differ.
            CityCatalog.Entry city = CityCatalog.nearest(fix.getLatitude(), fix.getLongitude());
            if (city != null) {
                loc.setCity(city.city, city.code);
            }
        }
        return loc;
    }

    private void postError(final int code, final String info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(LocationManager.PASSIVE_PROVIDER, code, info));
                }
            }
        });
    }

    private boolean sameAsLast(Location fix) {
        return last != null && last.getTime() == fix.getTime()
                && last.getLatitude() == fix.getLatitude() && last.getLongitude() == fix.getLongitude();
    }

    private final class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location fix) {
            // The passive provider repeats the fixes of the other providers: pass each on once.
            if (fix == null || sameAsLast(fix)) {
                return;
            }
            last = toAMapLocation(fix);
            if (option.onceLocation) {
                stopLocation();
            }
            if (listener != null) {
                listener.onLocationChanged(last);
            }
        }
    }
}
