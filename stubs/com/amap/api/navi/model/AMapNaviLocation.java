// Stand-in for the AMap navigation SDK (not the real library): the position while navigating.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;

    /** Stand-in internal: speed in km/h. */
    public AMapNaviLocation(NaviLatLng coord, float speed) {
        this.coord = coord;
        this.speed = speed;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return coord.getLatitude() + "," + coord.getLongitude() + " " + speed + "km/h";
    }
}
