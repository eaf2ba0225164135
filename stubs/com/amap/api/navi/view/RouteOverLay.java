// Stand-in for the AMap navigation SDK (not the real library): a route laid on an AMap. It keeps
// its settings and its place among the map's overlays; nothing is drawn.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private boolean trafficLine;
    private float transparency;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    /** Puts the route above the overlays already on the map. */
    public void addToMap() {
        map.addOverlay(this);
    }

    public void removeFromMap() {
        map.removeOverlay(this);
    }

    /** 0 opaque .. 1 clear. */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    /** Shows the whole route on the map. */
    public void zoomToSpan() {
        double[] b = path.getBounds();
        map.setVisibleBounds(b[0], b[1], b[2], b[3]);
    }
}
