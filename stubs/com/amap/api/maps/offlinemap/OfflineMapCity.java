// Stand-in for the AMap offline-map SDK (not the real library): one city of the catalogue as it
// stood when OfflineMapManager was asked.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;
    private final String code;
    private final long size;
    private final int state;
    private final int completeCode;

    OfflineMapCity(String city, String code, long size, int state, int completeCode) {
        this.city = city;
        this.code = code;
        this.size = size;
        this.state = state;
        this.completeCode = completeCode;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    /** Size of the city's map data in bytes. */
    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    /** Download progress, 0 to 100. */
    public int getcompleteCode() {
        return completeCode;
    }
}
