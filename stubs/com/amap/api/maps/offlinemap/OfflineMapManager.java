// Stand-in for the AMap offline-map SDK (not the real library): the provinces and cities of the
// stand-in's catalogue (com/amap/api/cities.txt). A download is simulated by a timer on the main
// looper that moves the bytes of one city at a time through waiting (2), loading (0), unzipping
// (1) and done (4), telling the listener each step. The state of each city is kept in
// SharedPreferences; a city downloaded at another catalogue version is reported as new version (7).
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.CityCatalog;
import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the AMap SDK, which fetches map data over the network, this stub fetches nothing and only
 * counts bytes, 1 MiB per 500 ms tick, then spends one more tick unzipping. For example, a 3.5 MiB
 * city reaches 1, 2, 3 and 3.5 MiB after four ticks (2 s) and is done at about 2.5 s.
 */
public final class OfflineMapManager {
    static final int UNZIP_ERROR = -1;
    static final int LOADING = 0;
    static final int UNZIPPING = 1;
    static final int WAITING = 2;
    static final int PAUSED = 3;
    static final int SUCCESS = 4;
    static final int NOT_DOWNLOADED = 6;
    static final int NEW_VERSION = 7;
    static final int ALREADY_EXISTS = 1002;

    private static final long TICK_MS = 500;
    private static final long BYTES_PER_TICK = 1024 * 1024;

    public interface OfflineMapDownloadListener {
        void onDownload(int state, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private static final class CityState {
        final CityCatalog.Entry entry;
        int state = NOT_DOWNLOADED;
        long downloaded;
        String version;

        CityState(CityCatalog.Entry entry) {
            this.entry = entry;
        }

        int progress() {
            return entry.size == 0 ? 100 : (int) (downloaded * 100 / entry.size);
        }

        OfflineMapCity snapshot() {
            return new OfflineMapCity(entry.city, entry.code, entry.size, state, progress());
        }
    }

    private final OfflineMapDownloadListener listener;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CityState> cities = new ArrayList<>();
    private final LinkedList<CityState> waiting = new LinkedList<>();
    private CityState active;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private final Runnable unzipDone = new Runnable() {
        @Override
        public void run() {
            finishUnzip();
        }
    };

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        prefs = context.getSharedPreferences("amap_offline_map", Context.MODE_PRIVATE);
        for (CityCatalog.Entry e : CityCatalog.all()) {
            CityState cs = new CityState(e);
            String saved = prefs.getString(e.city, null);
            if (saved != null) {
                String[] parts = saved.split(",", 3);
                cs.state = Integer.parseInt(parts[0]);
                cs.downloaded = Math.min(e.size, Long.parseLong(parts[1]));
                cs.version = parts[2];
                if (cs.state == LOADING || cs.state == WAITING || cs.state == UNZIPPING) {
                    cs.state = PAUSED;
                } else if (cs.state == SUCCESS && !e.version.equals(cs.version)) {
                    cs.state = NEW_VERSION;
                }
            }
            cities.add(cs);
        }
    }

    public synchronized ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (CityState cs : cities) {
            list.add(cs.snapshot());
        }
        return list;
    }

    /** A new list on each call: cities loading, unzipping, waiting or paused. */
    public synchronized ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (CityState cs : cities) {
            if (cs.state == LOADING || cs.state == UNZIPPING || cs.state == WAITING || cs.state == PAUSED) {
                list.add(cs.snapshot());
            }
        }
        return list;
    }

    public synchronized ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        Map<String, ArrayList<OfflineMapCity>> byProvince = new LinkedHashMap<>();
        Map<String, String> codes = new LinkedHashMap<>();
        for (CityState cs : cities) {
            ArrayList<OfflineMapCity> list = byProvince.get(cs.entry.province);
            if (list == null) {
                list = new ArrayList<>();
                byProvince.put(cs.entry.province, list);
                codes.put(cs.entry.province, cs.entry.provinceCode);
            }
            list.add(cs.snapshot());
        }
        ArrayList<OfflineMapProvince> provinces = new ArrayList<>();
        for (Map.Entry<String, ArrayList<OfflineMapCity>> e : byProvince.entrySet()) {
            provinces.add(new OfflineMapProvince(e.getKey(), codes.get(e.getKey()), e.getValue()));
        }
        return provinces;
    }

    /** Null when no province has that name. */
    public synchronized OfflineMapProvince getItemByProvinceName(String name) {
        for (OfflineMapProvince p : getOfflineMapProvinceList()) {
            if (p.getProvinceName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public synchronized void downloadByCityName(String name) throws AMapException {
        CityState cs = findCity(name);
        if (cs == null) {
            throw new AMapException("没有这个城市: " + name);
        }
        start(cs);
    }

    public synchronized void downloadByProvinceName(String name) throws AMapException {
        List<CityState> list = citiesOfProvince(name);
        if (list.isEmpty()) {
            throw new AMapException("没有这个省份: " + name);
        }
        for (CityState cs : list) {
            start(cs);
        }
    }

    /** Removes the downloaded or partly downloaded data of a city, or of every city of a province. */
    public synchronized void remove(String name) {
        List<CityState> list = new ArrayList<>();
        CityState city = findCity(name);
        if (city != null) {
            list.add(city);
        } else {
            list.addAll(citiesOfProvince(name));
        }
        if (list.isEmpty()) {
            postRemove(false, name, "没有这个城市");
            return;
        }
        for (CityState cs : list) {
            if (cs.state == NOT_DOWNLOADED && cs.downloaded == 0) {
                postRemove(false, cs.entry.city, "没有可删除的数据");
                continue;
            }
            if (cs == active) {
                handler.removeCallbacks(tick);
                handler.removeCallbacks(unzipDone);
                active = null;
            }
            waiting.remove(cs);
            cs.state = NOT_DOWNLOADED;
            cs.downloaded = 0;
            cs.version = null;
            prefs.edit().remove(cs.entry.city).apply();
            postRemove(true, cs.entry.city, "");
        }
        startNext();
    }

    /** Pauses the city being downloaded; the next waiting one starts. */
    public synchronized void pause() {
        if (active != null && active.state == LOADING) {
            handler.removeCallbacks(tick);
            CityState cs = active;
            active = null;
            cs.state = PAUSED;
            save(cs);
            postDownload(cs);
            startNext();
        }
    }

    private CityState findCity(String name) {
        for (CityState cs : cities) {
            if (cs.entry.city.equals(name)) {
                return cs;
            }
        }
        return null;
    }

    private List<CityState> citiesOfProvince(String name) {
        List<CityState> list = new ArrayList<>();
        for (CityState cs : cities) {
            if (cs.entry.province.equals(name)) {
                list.add(cs);
            }
        }
        return list;
    }

    private void start(CityState cs) {
        if (cs.state == SUCCESS) {
            postDownload(ALREADY_EXISTS, 100, cs.entry.city);
            return;
        }
        if (cs == active || waiting.contains(cs)) {
            return;
        }
        if (cs.state == NEW_VERSION || cs.state == UNZIP_ERROR) {
            cs.downloaded = 0;
        }
        cs.state = WAITING;
        waiting.add(cs);
        save(cs);
        postDownload(cs);
        startNext();
    }

    private void startNext() {
        if (active != null || waiting.isEmpty()) {
            return;
        }
        active = waiting.poll();
        active.state = LOADING;
        save(active);
        postDownload(active);
        handler.postDelayed(tick, TICK_MS);
    }

    private synchronized void advance() {
        CityState cs = active;
        if (cs == null || cs.state != LOADING) {
            return;
        }
        cs.downloaded = Math.min(cs.entry.size, cs.downloaded + BYTES_PER_TICK);
        if (cs.downloaded >= cs.entry.size) {
            cs.state = UNZIPPING;
            handler.postDelayed(unzipDone, TICK_MS);
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
        save(cs);
        postDownload(cs);
    }

    private synchronized void finishUnzip() {
        CityState cs = active;
        if (cs == null || cs.state != UNZIPPING) {
            return;
        }
        cs.state = SUCCESS;
        cs.version = cs.entry.version;
        active = null;
        save(cs);
        postDownload(cs);
        startNext();
    }

    private void save(CityState cs) {
        prefs.edit().putString(cs.entry.city, cs.state + "," + cs.downloaded + "," + cs.version).apply();
    }

    private void postDownload(CityState cs) {
        postDownload(cs.state, cs.progress(), cs.entry.city);
    }

    private void postDownload(final int state, final int progress, final String name) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownload(state, progress, name);
            }
        });
    }

    private void postRemove(final boolean success, final String name, final String describe) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemove(success, name, describe);
            }
        });
    }
}
