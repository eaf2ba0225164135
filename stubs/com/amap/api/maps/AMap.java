// Stand-in for the AMap map SDK (not the real library): the map behind a MapView or an
// AMapNaviView. It keeps what it is given (type, traffic layer, overlays in z-order, the visible
// bounds) and draws nothing.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NIGHT = 3;
    private static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final View owner;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private final List<Object> overlays = new ArrayList<>();
    private double[] visibleBounds;

    /** Stand-in internal: made by the view that shows the map. */
    public AMap(View owner) {
        this.owner = owner;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** The listener hears onMapLoaded once, on the main looper, after the view's first layout. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener == null) {
            return;
        }
        final Runnable loaded = new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        };
        if (owner.isLaidOut()) {
            new Handler(Looper.getMainLooper()).post(loaded);
        } else {
            owner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    new Handler(Looper.getMainLooper()).post(loaded);
                }
            });
        }
    }

    /** Stand-in internal: an overlay added later lies above the earlier ones. */
    public void addOverlay(Object overlay) {
        overlays.remove(overlay);
        overlays.add(overlay);
    }

    /** Stand-in internal. */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }

    /** Stand-in internal: the part of the map shown, {south, west, north, east} in degrees. */
    public void setVisibleBounds(double south, double west, double north, double east) {
        visibleBounds = new double[] {south, west, north, east};
    }
}
