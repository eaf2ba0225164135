/*
 * Supplies DataLoader with the controller's list of downloaded and in-progress cities; DataLoader
 * does the loading and hands out the result.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;

import com.mitara.drivingmode.DataLoader;

import java.util.List;

/**
 * Loads the downloaded and downloading offline map cities on the loader thread.
 */
public class OfflineCityList extends DataLoader {

    /**
     * No uri is watched, but this constructor creates the loader thread that reload() needs.
     */
    public OfflineCityList(Context context) {
        super(context, null);
    }

    @Override
    protected List loadData() {
        return OfflineMapController.getInstance().getDownloadAndDownloadingCities();
    }
}
