/*
 * Wraps the AMap OfflineMapManager as a lazily created singleton. It converts the SDK's city and
 * province objects into OfflineMapItem rows and starts, pauses and removes downloads. It also
 * forwards the SDK's download, update-check and remove callbacks to registered OfflineMapListener
 * objects as DownloadTask values. Static confirm helpers show a data-flow warning dialog on mobile
 * connections before downloading. checkAndUpdateOfflineMap runs a once-a-day, Wi-Fi-only,
 * preference-gated refresh of outdated downloaded cities on a short-lived background thread, and a
 * pending-name list lets the page mark cities that are waiting for a re-download.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.DataLoaderManager;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapController implements OfflineMapManager.OfflineMapDownloadListener {
    /**
     * Registered OfflineMapListener objects in registration order; addListener keeps nulls and
     * duplicates out, and every SDK callback below walks this list.
     */
    ArrayList listeners;
    /**
     * City names the page's handler marks between deleting a map and starting its follow-up
     * download.
     */
    private List pendingDownloads;
    private OfflineMapManager offlineMapManager;
    /**
     * Minimum gap between automatic update checks: 1000 × 60 × 60 × 24 = 86,400,000 ms.
     */
    private long updateIntervalMillis = 1000 * 60 * 60 * 24; // 24 hours
    /**
     * Stays null until the first getInstance call creates the controller.
     */
    public static OfflineMapController instance = null;

    private OfflineMapController() {
       listeners = new ArrayList();
       pendingDownloads = new ArrayList();
       // The SDK reports progress, update checks and removals back to this object through the
       // OfflineMapDownloadListener methods below.
       offlineMapManager = new OfflineMapManager(DMApp.getAppContext(), this);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build their own
     * manager.
     */
    public synchronized static OfflineMapController getInstance() {
        if (null == instance) {
            instance = new OfflineMapController();
        }
        return instance;
    }

    private static void log(String s) {
        Logger.log("OfflineMapManager", s);
    }

    public void checkAndUpdateOfflineMap() {
        log("checkAndUpdateOfflineMap");
        // Each call starts a new HandlerThread. UpdateCheckTask quits that thread's looper after
        // its single run five seconds later, so the thread ends once the check is done.
        HandlerThread thread = new HandlerThread("update_offline_map");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.postDelayed(new UpdateCheckTask(this, thread), 5000);
    }

    public static void confirmAndDownload(Context context, OfflineMapItem entry) {
        if (Utils.isMobileConnected(context)) {
            // Estimates the bytes still to fetch from the completion percent that toEntry stores
            // in version. For example, a size of 200,000,000 with version 25 gives 200,000,000 ×
            // 0.75 = 150,000,000 for the dialog.
            float estimated_bytes = entry.size * (1.0f - entry.version / 100.0f);
            Utils.buildDataFlowWarningDialog(context, estimated_bytes, new ConfirmDownloadListener(entry)).show();
        } else {
            // Off mobile data, no warning is shown and the download starts immediately.
            OfflineMapController.getInstance().startDownloadNow(entry);
        }
    }

    /**
     * Mirrors confirmAndDownload, but both the dialog and the direct path go through
     * startDownload.
     */
    public static void confirmAndUpdate(Context context, OfflineMapItem entry) {
        if (Utils.isMobileConnected(context)) {
            float estimated_bytes = entry.size * (1.0f - entry.version / 100.0f);
            Utils.buildDataFlowWarningDialog(context, estimated_bytes, new ConfirmUpdateListener(entry)).show();
        } else {
            OfflineMapController.getInstance().startDownload(entry);
        }
    }

    /**
     * Runs three gates in order: Wi-Fi connected, auto-update preference enabled, and more than
     * updateIntervalMillis since the stored timestamp. Failing any gate returns without changing
     * anything.
     */
    final void autoUpdateOfflineMap() {
        log("autoUpdateOfflineMapInternal");
        if (!Utils.isWifiConnected(DMApp.getAppContext())) {
            log("wifi is not connected or not active");
            return;
        }

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DMApp.getAppContext());
        final String isAutoUpdate = settings.getString("offline_map_auto_update_preference",
                Utils.getDefaultPreferenceValue("offline_map_auto_update_preference"));

        // The comparison ignores case, and an unset preference falls back to the app's default
        // value for that key.
        if (!"enable".equalsIgnoreCase(isAutoUpdate)) {
            log("auto update did not enable");
            return;
        }

        // A missing timestamp reads as 0, so the first check on a device passes the interval test.
        long lastUpdateTimeStamp = settings.getLong("offline_map_update_timestemp", 0);

        long nowTimestamp = System.currentTimeMillis();

        if (nowTimestamp - lastUpdateTimeStamp > updateIntervalMillis) {
            log("check upate offline map");
            // The new timestamp is saved before any download starts, so a city whose download
            // throws still waits a full interval before the next attempt.
            settings.edit().putLong("offline_map_update_timestemp", nowTimestamp).commit();

            // Only cities already downloaded, outdated or failed to unzip are examined here.
            List cities = getDownloadOfflineMapCityList();
            for (Object o : cities) {
                OfflineMapCity city = (OfflineMapCity) o;
                log("check " + city.getCity());
                // 7: a newer version is available
                if (7 == city.getState()) {
                    log(city.getCity() + " has new version, update");
                    try {
                        offlineMapManager.downloadByCityName(city.getCity());
                    } catch (AMapException e) {
                        log("download failed");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void addListener(OfflineMapListener listener) {
        if ((listener != null) && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OfflineMapListener listener) {
        if ((listener != null) && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Maps every city the SDK lists into a city-type row, keeping the SDK's order.
     */
    public List getAllCityList() {
        List cities = offlineMapManager.getOfflineMapCityList();
        List entries = new ArrayList(cities.size());
        for (Object city : cities) {
            OfflineMapItem entry = toEntry((OfflineMapCity) city);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Returns whatever the offline map data loader last cached, without asking the SDK.
     */
    public List getDownloadAndDownloadingCitiesFromCache() {
        List entries = DataLoaderManager.getInstance().getOfflineMapDataLoader().getCachedData();
        return entries;
    }

    /**
     * Places downloading cities first, followed by downloaded, outdated and unzip-failed ones,
     * then converts all of them to rows.
     */
    public List getDownloadAndDownloadingCities() {
        List loadings = offlineMapManager.getDownloadingCityList();
        List downloads = getDownloadOfflineMapCityList();
        loadings.addAll(downloads);
        List entries = new ArrayList(loadings.size());
        for (Object city : loadings) {
            OfflineMapItem entry = toEntry((OfflineMapCity) city);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Builds the suggestion list from seven fixed names and keeps only those whose SDK city is in
     * a DEFAULT state, so names that are already downloading or downloaded drop out.
     */
    public List getInitCities() {
        List cities = new ArrayList();
        String ALL_CHINA_MAP = "全国概要图";
        String SHANG_HAI = "上海市";
        String BEI_JING = "北京市";
        String GUANG_ZHOU = "广州市";
        String SHEN_ZHEN = "深圳市";
        String CHENG_DU = "成都市";
        String HANG_ZHOU = "杭州市";
        cities.add(ALL_CHINA_MAP);
        cities.add(SHANG_HAI);
        cities.add(BEI_JING);
        cities.add(GUANG_ZHOU);
        cities.add(SHEN_ZHEN);
        cities.add(CHENG_DU);
        cities.add(HANG_ZHOU);

        DestItem location = DrivingModeController.getInstance().getCurrentLocation();
        if (location != null) {
            String city = location.city;
            // A location city outside the fixed names is not added. Example: if it is the fourth
            // name, it is removed there and reinserted at index 0, pushing the first three down by
            // one.
            int i = cities.indexOf(city);
            if (i >= 0) {
                cities.remove(i);
                cities.add(0, city);
            }
        }
        List entries = new ArrayList();
        List offlineMapCityList = offlineMapManager.getOfflineMapCityList();
        // The outer loop over names sets the result's order, and the inner break keeps only the
        // first matching SDK city for each name.
        for (Object city : cities) {
            for (Object offlineMapCity : offlineMapCityList) {
                String city1 = ((OfflineMapCity) offlineMapCity).getCity();
                DownloadState state = toDownloadState(((OfflineMapCity) offlineMapCity).getState());
                if (((String)city).equals(city1) && state == DownloadState.DEFAULT) {
                    OfflineMapItem entry = toEntry((OfflineMapCity) offlineMapCity);
                    entries.add(entry);
                    break;
                }
            }
        }
        return entries;
    }

    /**
     * Translates SDK status codes into DownloadState. Codes 5 and 6 both become DEFAULT, and any
     * code not listed becomes OTHER_ERROR.
     */
    private DownloadState toDownloadState(int state) {
        switch (state) {
             case -1:
                 return DownloadState.UNZIP_ERROR;
             case 0:
                 return DownloadState.LOADING;
             case 1:
                 return DownloadState.UNZIPPING;
             case 2:
                 return DownloadState.WAITING;
             case 3:
                 return DownloadState.PAUSE;
             case 4:
                 return DownloadState.SUCCESS;
             case 5:
                 return DownloadState.DEFAULT;
             case 6:
                 return DownloadState.DEFAULT;
             case 7:
                 return DownloadState.NEW_VERSION;
             case 1002:
                 return DownloadState.ALREADY_EXIST;
             default:
                 return DownloadState.OTHER_ERROR;
         }
    }

    /**
     * Returns raw OfflineMapCity objects rather than rows; callers either convert them with
     * toEntry or read their SDK state directly.
     */
    private List getDownloadOfflineMapCityList() {
        List cities = offlineMapManager.getOfflineMapCityList();
        ArrayList downloads = new ArrayList();
        for (Object city : cities) {
            // downloaded, outdated or failed to unzip
            if ((((OfflineMapCity) city).getState() == 4)
                || (((OfflineMapCity) city).getState() == 7)
                || (((OfflineMapCity) city).getState() == -1)) {
                downloads.add(city);
            }
        }
        return downloads;
    }

    @Override
    public void onDownload(int state, int completeCode, String city) {
        log("onDownload, " + state + ", " + completeCode + ", " + city);

        DownloadTask task = new DownloadTask();
        task.cityId = city;
        task.state = toDownloadState(state);
        // unzipping means the download itself is complete
        if (1 == state) {
            task.progress = 100;
        } else {
            task.progress = completeCode;
        }
        if (listeners.size() > 0) {
            for (Object o : listeners) {
                OfflineMapListener listener = (OfflineMapListener) o;
                listener.onDownloadChanged(task);
            }
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String versionName) {
        log("onCheckUpdate, " + hasNew + ", " + versionName);
        if (hasNew) {
            DownloadTask task = new DownloadTask();
            task.cityId = versionName;
            task.state = DownloadState.NEW_VERSION;
            if (listeners.size() > 0) {
                for (Object o : listeners) {
                    OfflineMapListener listener = (OfflineMapListener) o;
                    listener.onNewVersionFound(task);
                }
            }
        }
    }

    @Override
    public void onRemove(boolean success, String city, String custom) {
        log("onRemove, " + success + ", " + city + ", " + custom);
        if (success) {
            DownloadTask task = new DownloadTask();
            task.cityId = city;
            task.state = DownloadState.DEFAULT;
            if (listeners.size() > 0) {
                for (Object o : listeners) {
                    OfflineMapListener listener = (OfflineMapListener) o;
                    listener.onDownloadRemoved(task);
                }
            }
        }
    }

    /**
     * Stores each name at most once, so a single removePending call clears it.
     */
    public void addPending(String key) {
        if (!pendingDownloads.contains(key)) {
            pendingDownloads.add(key);
        }
    }

    public boolean isPending(String key) {
        return pendingDownloads.contains(key);
    }

    public void removePending(String key) {
        pendingDownloads.remove(key);
    }

    /**
     * Builds a flat list in which each province row is followed by its city rows. The province row
     * is left out only when the province holds exactly one city with the province's own name. For
     * example, such a province yields one row, while a province with three cities yields four.
     */
    public List getAll() {
        List entries = new ArrayList();
        List provinces = offlineMapManager.getOfflineMapProvinceList();
        for (Object o : provinces) {
            OfflineMapProvince province = (OfflineMapProvince) o;
            List cities = province.getCityList();
            if (cities.size() != 1) {
                OfflineMapItem entry = toProvinceEntry(province);
                entries.add(entry);
            } else if (!((OfflineMapCity) cities.get(0)).getCity().equals(province.getProvinceName())) {
                OfflineMapItem entry = toProvinceEntry(province);
                entries.add(entry);
            }
            for (Object o2 : cities) {
                OfflineMapCity city = (OfflineMapCity) o2;
                OfflineMapItem entry = toEntry(city);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The row's name must be a province name the SDK knows, because its lookup result is used
     * directly.
     */
    public List getCitiesInProvince(OfflineMapItem province) {
        OfflineMapProvince offlineMapProvince = offlineMapManager.getItemByProvinceName(province.name);
        List cities = offlineMapProvince.getCityList();
        List entries = new ArrayList(cities.size());
        for (Object city : cities) {
            OfflineMapItem entry = toEntry((OfflineMapCity) city);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Only province rows (type 2) are refreshed in place. Completion and state come from the SDK,
     * but if any city in the province is loading, unzipping, waiting or paused, the row shows
     * LOADING instead.
     */
    public void updateProvinceState(OfflineMapItem province) {
        if (2 == province.type) {
            OfflineMapProvince offlineMapProvince = offlineMapManager.getItemByProvinceName(province.name);
            province.version = offlineMapProvince.getcompleteCode();
            province.state = toDownloadState(offlineMapProvince.getState());
            for (Object o : offlineMapProvince.getCityList()) {
                OfflineMapCity city = (OfflineMapCity) o;
                if (isLoadingState(city.getState())) {
                    province.state = DownloadState.LOADING;
                }
            }
        }
    }

    private boolean isLoadingState(int state) {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes by name; the outcome arrives later through onRemove.
     */
    public void deleteOfflineMap(OfflineMapItem item) {
        offlineMapManager.remove(item.name);
    }

    public void pauseDownload(OfflineMapItem item) {
        offlineMapManager.pause();
    }

    /**
     * Without a network a toast is shown and nothing starts. Type 1 downloads a city, type 2 a
     * province, and any other type does nothing. An AMapException is printed and shown as a failed
     * download.
     */
    public void startDownload(OfflineMapItem item) {
        if (!Utils.isNetworkAvailable(DMApp.getAppContext())) {
            DrivingModeController.getInstance().postOnUi(R.string.no_network_connected, Toast.LENGTH_SHORT);
            return;
        }
        try {
            if (1 == item.type) {
                offlineMapManager.downloadByCityName(item.name);
            } else if (2 == item.type) {
                offlineMapManager.downloadByProvinceName(item.name);
            }
        } catch (AMapException e) {
            e.printStackTrace();
            DrivingModeController.getInstance().postOnUi(R.string.failed_and_click_to_retry, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses the same network check, type dispatch and error toast as startDownload;
     * confirmAndDownload and its warning dialog call this method.
     */
    public void startDownloadNow(OfflineMapItem item) {
        if (!Utils.isNetworkAvailable(DMApp.getAppContext())) {
            DrivingModeController.getInstance().postOnUi(R.string.no_network_connected, Toast.LENGTH_SHORT);
            return;
        }
        try {
            if (1 == item.type) {
                offlineMapManager.downloadByCityName(item.name);
            } else if (2 == item.type) {
                offlineMapManager.downloadByProvinceName(item.name);
            }
        } catch (AMapException e) {
            e.printStackTrace();
            DrivingModeController.getInstance().postOnUi(R.string.failed_and_click_to_retry, Toast.LENGTH_SHORT);
        }
    }

    /**
     * City rows carry type 1, and version holds the SDK completion code that the confirm helpers
     * read as percent done.
     */
    private OfflineMapItem toEntry(OfflineMapCity city) {
        OfflineMapItem entry = new OfflineMapItem();
        entry.code = city.getCode();
        entry.name = city.getCity();
        entry.state = toDownloadState(city.getState());
        entry.size = city.getSize();
        entry.version = city.getcompleteCode();
        entry.type = 1; // city
        return entry;
    }

    /**
     * Province rows carry type 2, the value that updateProvinceState and the download methods
     * check.
     */
    private OfflineMapItem toProvinceEntry(OfflineMapProvince province) {
        OfflineMapItem entry = new OfflineMapItem();
        entry.code = province.getProvinceCode();
        entry.name = province.getProvinceName();
        entry.state = toDownloadState(province.getState());
        entry.size = province.getSize();
        entry.version = province.getcompleteCode();
        entry.type = 2; // province
        return entry;
    }
}
