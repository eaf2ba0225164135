// Stand-in for the AMap navigation SDK (not the real library): what AMapNaviView tells its listener.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviViewLoaded();

    /** 0: the map follows the car; 1: the user moved the map. */
    void onNaviMapMode(int mode);
}
