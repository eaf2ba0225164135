/*
 * A plain holder with public fields and no logic; whoever builds an event fills them in.
 */
package com.mitara.drivingmode.setting;

/**
 * One download event from OfflineMapController. cityId holds the city name, or the version name
 * for a new-version event; progress runs from 0 to 100.
 */
public class DownloadTask {
    public String cityId;
    public DownloadState state;
    public int progress;
}
