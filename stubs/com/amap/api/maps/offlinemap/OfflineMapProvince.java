// Stand-in for the AMap offline-map SDK (not the real library): one province of the catalogue with
// its cities; size, state and progress are summed up from the cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
    private final String provinceName;
    private final String provinceCode;
    private final ArrayList<OfflineMapCity> cities;

    OfflineMapProvince(String provinceName, String provinceCode, ArrayList<OfflineMapCity> cities) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cities = cities;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cities;
    }

    public long getSize() {
        long size = 0;
        for (OfflineMapCity c : cities) {
            size += c.getSize();
        }
        return size;
    }

    /** Downloaded share of the province's bytes, 0 to 100. */
    public int getcompleteCode() {
        long size = getSize();
        if (size == 0) {
            return 0;
        }
        long done = 0;
        for (OfflineMapCity c : cities) {
            done += c.getSize() * c.getcompleteCode() / 100;
        }
        return (int) (done * 100 / size);
    }

    /**
     * The first of these that some city is in: loading, unzipping, waiting, paused, unzip error,
     * new version; else done (4) when every city is, else not downloaded (6).
     */
    public int getState() {
        int[] order = {OfflineMapManager.LOADING, OfflineMapManager.UNZIPPING, OfflineMapManager.WAITING,
                OfflineMapManager.PAUSED, OfflineMapManager.UNZIP_ERROR, OfflineMapManager.NEW_VERSION};
        for (int state : order) {
            for (OfflineMapCity c : cities) {
                if (c.getState() == state) {
                    return state;
                }
            }
        }
        for (OfflineMapCity c : cities) {
            if (c.getState() != OfflineMapManager.SUCCESS) {
                return OfflineMapManager.NOT_DOWNLOADED;
            }
        }
        return OfflineMapManager.SUCCESS;
    }
}
