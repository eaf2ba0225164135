// Stand-in for the AMap SDK (not the real library): the small city catalogue shared by the
// location, POI search and offline-map stand-ins. Read from cities.txt beside this class.
package com.amap.api;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CityCatalog {

    /** A fix farther than this from every city centre has no city. */
    private static final float MAX_CITY_DISTANCE_M = 150000f;

    public static final class Entry {
        public final String province;
        public final String provinceCode;
        public final String city;
        public final String code;
        public final double latitude;
        public final double longitude;
        public final boolean hasCentre;
        public final long size;
        public final String version;

        Entry(String[] cols) {
            province = cols[0];
            provinceCode = cols[1];
            city = cols[2];
            code = cols[3];
            hasCentre = !"-".equals(cols[4]);
            latitude = hasCentre ? Double.parseDouble(cols[4]) : 0;
            longitude = hasCentre ? Double.parseDouble(cols[5]) : 0;
            size = Long.parseLong(cols[6]);
            version = cols[7];
        }
    }

    private static List<Entry> entries;

    private CityCatalog() {
    }

    public static synchronized List<Entry> all() {
        if (entries == null) {
            entries = Collections.unmodifiableList(load());
        }
        return entries;
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<>();
        for (String[] cols : readTable(CityCatalog.class.getResourceAsStream("cities.txt"), 8)) {
            list.add(new Entry(cols));
        }
        return list;
    }

    /** Tab-separated rows with at least minCols columns; lines starting with # are skipped. */
    public static List<String[]> readTable(InputStream in, int minCols) {
        List<String[]> rows = new ArrayList<>();
        if (in == null) {
            return rows;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                if (cols.length >= minCols) {
                    rows.add(cols);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** The city whose centre is nearest to the point, or null when none is within reach. */
    public static Entry nearest(double latitude, double longitude) {
        Entry best = null;
        float bestDistance = Float.MAX_VALUE;
        float[] result = new float[1];
        for (Entry e : all()) {
            if (!e.hasCentre) {
                continue;
            }
            Location.distanceBetween(latitude, longitude, e.latitude, e.longitude, result);
            if (result[0] < bestDistance) {
                bestDistance = result[0];
                best = e;
            }
        }
        return bestDistance <= MAX_CITY_DISTANCE_M ? best : null;
    }

    /** Looks a city up by its code or its name. */
    public static Entry find(String codeOrName) {
        for (Entry e : all()) {
            if (e.code.equals(codeOrName) || e.city.equals(codeOrName)) {
                return e;
            }
        }
        return null;
    }
}
