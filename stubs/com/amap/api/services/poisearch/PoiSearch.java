// Stand-in for the AMap search SDK (not the real library): searches the places of the data file
// places.txt beside this class. A place matches when its name holds the keyword (or the keyword
// holds its name, as in a spoken sentence), or its address or type holds the keyword. Places in
// the asked city come first, then better name matches; results are paged as the query asks.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.CityCatalog;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_OK = 1000;
    private static final int CODE_NO_DATA = 1900;

    public static class Query {
        final String query;
        final String ctgr;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 0 is the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Blocking search. */
    public PoiResult searchPOI() throws AMapException {
        // This search reads the bundled places.txt, while the real PoiSearch sends the query over
        // the network to AMap's online search service. The context given to the constructor is
        // therefore never used.
        InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
        if (in == null) {
            throw new AMapException("没有地点数据");
        }
        List<String[]> rows = CityCatalog.readTable(in, 7);
        final String keyword = query.query == null ? "" : query.query.trim().toLowerCase();
        final String city = query.city == null ? "" : query.city.trim();
        List<String[]> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (String[] row : rows) {
                if (!TextUtils.isEmpty(query.ctgr) && !row[5].contains(query.ctgr)) {
                    continue;
                }
                if (rank(row, keyword) < 4) {
                    found.add(row);
                }
            }
        }
        // stable sort: the file's order stays among equal places
        Collections.sort(found, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return (cityRank(a, city) * 10 + rank(a, keyword)) - (cityRank(b, city) * 10 + rank(b, keyword));
            }
        });
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, query.pageNum) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(toItem(found.get(i)));
        }
        return new PoiResult(page);
    }

    /** Searches on a worker thread and answers on the main looper. */
    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = CODE_OK;
                try {
                    result = searchPOI();
                } catch (AMapException e) {
                    code = CODE_NO_DATA;
                }
                final PoiResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(r, c);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    /** 0 same name, 1 name holds the keyword, 2 keyword holds the name, 3 address or type holds it, 4 no match. */
    private static int rank(String[] row, String keyword) {
        String title = row[0].toLowerCase();
        if (title.equals(keyword)) {
            return 0;
        }
        if (title.contains(keyword)) {
            return 1;
        }
        if (keyword.contains(title)) {
            return 2;
        }
        if (row[1].toLowerCase().contains(keyword) || row[5].toLowerCase().contains(keyword)) {
            return 3;
        }
        return 4;
    }

    private static int cityRank(String[] row, String city) {
        if (city.isEmpty()) {
            return 0;
        }
        CityCatalog.Entry e = CityCatalog.find(row[4]);
        boolean inCity = row[4].equals(city) || (e != null && e.city.equals(city));
        return inCity ? 0 : 1;
    }

    private static PoiItem toItem(String[] row) {
        CityCatalog.Entry e = CityCatalog.find(row[4]);
        LatLonPoint point = new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
        return new PoiItem(row[0], row[1], point, row[4], e != null ? e.city : null, row[6], row[5]);
    }
}
