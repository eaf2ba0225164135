// Stand-in for the AMap navigation SDK (not the real library): one step of a route, ending at a
// turn (its icon type).
package com.amap.api.navi.model;

public class AMapNaviGuide {
    private final String name;
    private final int iconType;
    private final int length;

    /** Stand-in internal. */
    public AMapNaviGuide(String name, int iconType, int length) {
        this.name = name;
        this.iconType = iconType;
        this.length = length;
    }

    /** The road of the step; empty when not known. */
    public String getName() {
        return name;
    }

    public int getIconType() {
        return iconType;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }
}
