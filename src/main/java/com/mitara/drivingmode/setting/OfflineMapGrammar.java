/*
 * Builds a BNF grammar whose single city slot accepts the names of the items OfflineMapController
 * returns, and maps a name string back to those items. getGrammar takes the '|'-joined names from
 * getCityKeySet, logs them in 1000-character chunks and wraps them in the grammar rules.
 * findCities matches colon-separated prefixes against the same item list.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;

import com.mitara.drivingmode.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OfflineMapGrammar {
    /**
     * Written into the '!grammar' line; it is public and non-final, so it can be changed before
     * getGrammar runs.
     */
    public static String grammarName = "offlinemap";

    public static String getGrammar() {
        String cityKeySet = getCityKeySet();
        // When there are no names, the method returns null rather than a grammar with an empty
        // city rule.
        if (cityKeySet.length() == 0) {
            return null;
        }
        log("content " + cityKeySet.length());
        int i = 0;
        // Logs the key set in chunks of 1000 characters before building the grammar
        while (true) {
            // Chunk i spans i*1000 to (i+1)*1000, clamped to the length; 2500 characters log as
            // 0-1000, 1000-2000 and 2000-2500, and the grammar is built on that last pass.
            int j = i * 1000;
            int k = (i + 1) * 1000;
            if (k > cityKeySet.length()) {
                k = cityKeySet.length();
            }
            log("content: " + cityKeySet.substring(j, k));
            if (k != cityKeySet.length()) {
                i++;
            } else {
                StringBuilder bnf = new StringBuilder();
                bnf.append("#BNF+IAT 1.0 GB2312;\n");
                bnf.append("!grammar ").append(grammarName).append(";\n");
                bnf.append("!slot <city>;\n");
                bnf.append("!start <begin>;\n");
                bnf.append("<begin>:<city>;\n");
                bnf.append("<city>:").append(cityKeySet).append(";");
                return bnf.toString();
            }
        }
    }

    /**
     * Adds each full name plus at most one shortened form to a HashSet, which drops duplicates,
     * and joins them with '|' in the set's iteration order rather than list order.
     */
    private static String getCityKeySet() {
        HashSet<String> citySet = new HashSet();
        StringBuilder cities = new StringBuilder();
        for (OfflineMapItem item : (List<OfflineMapItem>) OfflineMapController.getInstance().getAll()) {
            String name = item.name;
            String key = name;
            citySet.add(name);
            // Also add the name without its first matching administrative suffix
            for (String s : new String[]{"土家族苗族自治州", "蒙古族藏族自治州", "布依族苗族自治州", "傣族景颇族自治州", "哈尼族彝族自治州",
                    "藏族羌族自治州", "柯尔克孜自治州", "苗族侗族自治州", "黎族苗族自治县", "壮族苗族自治州", "朝鲜族自治州",
                    "哈萨克自治州", "傈僳族自治州", "彝族自治州", "傣族自治州", "白族自治州", "藏族自治州", "回族自治州", "黎族自治县", "特别行政区", "概要图",
                    "自治州", "地区", "林区", "市", "盟", "县"}) {
                // The length check stops a name that equals a suffix from becoming empty; replace
                // removes every occurrence and leaves name unchanged when s is absent. For 北京市
                // only 市 shortens it, so 北京 is added.
                if (name.length() > s.length()) {
                    name = name.replace(s, "");
                    if (name.length() < key.length()) {
                        citySet.add(name);
                        break;
                    }
                }
            }
        }
        for (String key2 : citySet) {
            cities.append(key2).append('|');
        }
        if (cities.length() >= 1 && '|' == cities.charAt(cities.length() - 1)) {
            cities.deleteCharAt(cities.length() - 1);
        }
        return cities.toString();
    }

    private static void log(String text) {
        Logger.log("OfflineMapHelper", text);
    }

    /**
     * Returns matches in prefix order, or null rather than an empty list when nothing matches;
     * param must be non-null.
     */
    public static List<OfflineMapItem> findCities(String param) {
        String[] parts;
        if (param.contains(":")) {
            parts = param.split(":");
        } else {
            parts = null;
        }
        if (parts == null) {
            parts = new String[]{param};
        }

        List<OfflineMapItem> result = new ArrayList<>();
        List<OfflineMapItem> all = OfflineMapController.getInstance().getAll();
        int len = parts.length;
        for (int i = 0; i < len; i++) {
            String prefix = parts[i];
            for (OfflineMapItem item : all) {
                // Empty prefixes, such as the one between two adjacent colons, are skipped because
                // every name starts with the empty string.
                if (item.name != null && item.name.startsWith(prefix) && !TextUtils.isEmpty(prefix)) {
                    // contains relies on OfflineMapItem.equals, so an item reached by two prefixes
                    // is added only once.
                    if (!result.contains(item)) {
                        result.add(item);
                        // An item of type 2 is followed by whatever getCitiesInProvince returns
                        // for it, again skipping items already present.
                        if (item.type == 2) {
                            for (Object city : OfflineMapController.getInstance().getCitiesInProvince(item)) {
                                if (!result.contains(city)) {
                                    result.add((OfflineMapItem) city);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (result.size() > 0) {
            return result;
        }
        return null;
    }
}
