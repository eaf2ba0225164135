// Stand-in for the AMap search SDK (not the real library): one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String cityCode;
    private final String cityName;
    private final String adName;
    private final String typeDes;

    /** Stand-in internal: made by PoiSearch from a row of its data file. */
    public PoiItem(String title, String snippet, LatLonPoint point, String cityCode, String cityName,
                   String adName, String typeDes) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.adName = adName;
        this.typeDes = typeDes;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public String getTypeDes() {
        return typeDes;
    }
}
