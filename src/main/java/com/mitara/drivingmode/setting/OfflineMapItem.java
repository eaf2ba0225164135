/*
 * Holds one offline map entry's code, name, size, download state, type and version, and compares
 * entries field by field.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;

public class OfflineMapItem {
    public String code;
    public String name;
    public long size;
    public DownloadState state = DownloadState.DEFAULT;
    public int type = 0;
    public int version;

    /**
     * Two items are equal only when all six fields match, so the same map in another state or
     * version counts as a different item in findCities' duplicate checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof OfflineMapItem)) {
            return false;
        }
        OfflineMapItem item = (OfflineMapItem) obj;
        if (TextUtils.equals(this.name, item.name) && TextUtils.equals(this.code, item.code) && this.state == item.state
                && this.size == item.size && this.version == item.version && this.type == item.type) {
            return true;
        }
        return false;
    }
}
