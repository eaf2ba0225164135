// Stand-in for the AMap navigation SDK (not the real library): the traffic on a stretch of a route.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int status;
    private final int length;

    /** Stand-in internal: status 0 is unknown. */
    public AMapTrafficStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }
}
