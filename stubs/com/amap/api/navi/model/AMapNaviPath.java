// Stand-in for the AMap navigation SDK (not the real library): one calculated route. Its points
// are the ends of its steps; length and time are worked out from them and the route's speed.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final List<AMapNaviGuide> steps;
    private final int allLength;
    private final int allTime;

    /**
     * Stand-in internal: step i runs from coords[i] to coords[i + 1]; speed in metres per second.
     */
    public AMapNaviPath(List<NaviLatLng> coords, List<AMapNaviGuide> steps, double speed) {
        this.coords = new ArrayList<>(coords);
        this.steps = new ArrayList<>(steps);
        int length = 0;
        for (AMapNaviGuide step : steps) {
            length += step.getLength();
        }
        allLength = length;
        allTime = (int) Math.round(length / speed);
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Stand-in internal. */
    public List<NaviLatLng> getCoordList() {
        return new ArrayList<>(coords);
    }

    /** Stand-in internal. */
    public List<AMapNaviGuide> getSteps() {
        return new ArrayList<>(steps);
    }

    /** Stand-in internal: {south, west, north, east} in degrees. */
    public double[] getBounds() {
        double s = 90, w = 180, n = -90, e = -180;
        for (NaviLatLng p : coords) {
            s = Math.min(s, p.getLatitude());
            n = Math.max(n, p.getLatitude());
            w = Math.min(w, p.getLongitude());
            e = Math.max(e, p.getLongitude());
        }
        return new double[] {s, w, n, e};
    }
}
