/*
 * Every callback writes a fixed message through the private log helper, which sends it to Logger
 * under one tag; no navigation state is kept or changed.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNaviViewListener;
import com.mitara.drivingmode.util.Logger;

/**
 * AMapNaviViewListener that only writes each callback and its argument to the log under the
 * "NaviViewListener" tag. Subclasses override the callbacks they act on.
 */
public class NaviViewListener implements AMapNaviViewListener {

    private static void log(String msg) {
        Logger.log("NaviViewListener", msg);
    }

    @Override
    public void onNaviViewLoaded() {
        log("onNaviViewLoaded");
    }

    @Override
    public void onNaviMapMode(int mode) {
        // With a mode of 2, the logged line reads "onNaviMapMode, 2".
        log("onNaviMapMode, " + mode);
    }
}
