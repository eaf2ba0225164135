/*
 * Checks the rules underneath navigation, through the controller and NaviHelper. It covers how the
 * stored route preference maps to a strategy and a route count, how places are ordered and
 * labelled by distance from the fix, and how destinations and favourites are kept in the history.
 * routeIds turns the asynchronous route request into a return value by polling a one-slot array.
 * later spaces out the stored times, so that orders by time are fixed. The history checks read
 * through records, NaviHelper.getDestList and a direct query on DMProvider.contentUri.
 */
package com.mitara.drivingmode.navi;

import static com.mitara.drivingmode.navi.NaviHost.app;
import static com.mitara.drivingmode.navi.NaviHost.records;
import static com.mitara.drivingmode.navi.NaviHost.run;
import static com.mitara.drivingmode.navi.NaviHost.setFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.db.DMProvider;
import com.mitara.drivingmode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the navigation jobs rest on: the route preference, the distance order, and the
 * destination history with its favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NaviRulesTest {

    /**
     * One fixed destination for every route request, so only the preference changes between
     * requests.
     */
    private static final DestItem SUMMER_PALACE = new DestItem(39.9999, 116.2755, "010", "颐和园");

    /** The route ids the controller reports for a request to the item. */
    private static int[] routeIds(DestItem item) throws InterruptedException {
        // A one-slot array, because the anonymous listener can only write through a final
        // reference. It holds the ids on eventId 0 and otherwise the pair, so a failure shows in
        // the assertion message.
        final Object[] result = new Object[1];
        DrivingModeController.getInstance().requestRouteNavi(item, new PageEventListener() {
            @Override
            public void onRouteResult(int eventId, IntStringPair pair, Object ids, Object token) {
                result[0] = eventId == 0 ? ids : pair;
            }
        });
        // At most 100 rounds of run(50) plus a 10 ms sleep, stopping as soon as a result is in.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            run(50);
            Thread.sleep(10);
        }
        // Fails both on timeout (null) and on an error result (the IntStringPair).
        assertTrue("route result: " + result[0], result[0] instanceof int[]);
        return (int[]) result[0];
    }

    private static void setRoutePreference(String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("route_navi_preference", value).commit();
    }

    @Test
    public void routePreferenceGivesStrategyAndRouteCount() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        // Lets the fix set above take effect before any request.
        run(100);

        // Unset: several routes (13); the setting's values; "12" as fastest; anything else 13.
        assertEquals(13, Utils.getRoutePreference(app()));
        assertEquals(3, routeIds(SUMMER_PALACE).length);
        // A worked table: "12" gives strategy 4 with one route, and "x" falls back to 13 with
        // three. Only 13 plans several routes.
        String[] values = {"0", "1", "2", "3", "4", "12", "13", "x"};
        int[] strategies = {0, 1, 2, 3, 4, 4, 13, 13};
        int[] counts = {1, 1, 1, 1, 1, 1, 3, 3};
        for (int i = 0; i < values.length; i++) {
            setRoutePreference(values[i]);
            assertEquals(values[i], strategies[i], Utils.getRoutePreference(app()));
            assertEquals(values[i], counts[i], routeIds(SUMMER_PALACE).length);
        }
        // The shortest route is shorter than the one avoiding tolls.
        setRoutePreference("2");
        routeIds(SUMMER_PALACE);
        // getNaviPath reads the last planned path, so each length must be taken right after its
        // own request.
        int shortest = NaviHelper.getAMapNaviInstance().getNaviPath().getAllLength();
        setRoutePreference("1");
        routeIds(SUMMER_PALACE);
        assertTrue(shortest < NaviHelper.getAMapNaviInstance().getNaviPath().getAllLength());
    }

    @Test
    public void placesSortNearestFirstOnceThereIsAFix() throws Exception {
        NaviHost.setUp(true);
        DestItem far = new DestItem(39.8652, 116.3786, "010", "北京南站");
        DestItem near = new DestItem(39.9837, 116.3164, "010", "中关村");
        DestItem nearest = new DestItem(39.9999, 116.2755, "010", "颐和园");
        nearest.address = "新建宫门路19号";

        // Without a fix the order stays and no distance is shown.
        List<DestItem> places = new ArrayList<>(Arrays.asList(far, near, nearest));
        // Without a fix the sort keeps the given order and getDistanceText returns null.
        NaviHelper.sortByDistance(places);
        assertEquals(Arrays.asList(far, near, nearest), places);
        assertNull(NaviHelper.getDistanceText(nearest));

        setFix(39.99, 116.29);
        run(100);
        NaviHelper.sortByDistance(places);
        assertEquals(Arrays.asList(nearest, near, far), places);
        // The address follows the distance only when one is set: far has none, so it shows just
        // 15.8KM.
        assertEquals("1.7KM · 新建宫门路19号", NaviHelper.getDistanceText(nearest));
        assertEquals("15.8KM", NaviHelper.getDistanceText(far));
    }

    @Test
    public void destinationsAreRecordedOnceAndFavouritesKept() throws Exception {
        NaviHost.setUp(true);
        DrivingModeController controller = DrivingModeController.getInstance();

        // A destination is stored once; going there again only touches it.
        DestItem palace = new DestItem(39.9999, 116.2755, "010", "颐和园");
        palace.address = "新建宫门路19号";
        controller.recordDestination(palace);
        long first = lastUsed("颐和园");
        // later is needed here so the second record's time is strictly greater than first.
        later();
        // Same title and coordinates through another constructor: no new row, only the time moves,
        // and the stored address is kept.
        controller.recordDestination(new DestItem(-1, "颐和园", 39.9999, 116.2755, false));
        assertEquals(Arrays.asList("颐和园 新建宫门路19号"), records());
        assertTrue(lastUsed("颐和园") > first);
        // The same name elsewhere is another place; a quote in the name is no SQL; no name, no row.
        controller.recordDestination(new DestItem(31.2, 121.4, "021", "颐和园"));
        controller.recordDestination(new DestItem(39.9, 116.4, "010", "Tom's"));
        controller.recordDestination(new DestItem(39.9, 116.4, "010", "Tom's"));
        // The empty title stores nothing, and "Tom's" is stored only once despite two calls.
        controller.recordDestination(new DestItem(39.9, 116.4, "010", ""));
        assertEquals(Arrays.asList("颐和园 新建宫门路19号", "颐和园 null", "Tom's null"), records());

        // Favourites: at most 10, oldest star first, then at most 20 others, newest first.
        for (int i = 0; i < 40; i++) {
            later();
            controller.recordDestination(new DestItem(39.0 + i / 100.0, 116.0, "010", "地点" + i));
        }
        List list = NaviHelper.getDestList();
        // Stars 地点39 down to 地点28, twelve in all, each later than the last; 地点28 is then
        // unstarred, leaving eleven.
        for (int i = 39; i >= 28; i--) {
            later();
            controller.setFavorite(find(list, "地点" + i), true);
        }
        controller.setFavorite(find(list, "地点28"), false);
        List<String> titles = new ArrayList<>();
        for (Object o : NaviHelper.getDestList()) {
            // The items carry the name in city, which find also matches on; "*" marks a favourite.
            titles.add(((DestItem) o).city + (((DestItem) o).favorite ? "*" : ""));
        }
        assertEquals(30, titles.size());
        // Only ten stars are listed, 39 to 30, so 地点29 is a favourite that is not shown. Then come
        // 20 others newest first, from 地点28 to 地点9 at index 29.
        assertEquals(Arrays.asList("地点39*", "地点38*", "地点37*", "地点36*", "地点35*", "地点34*", "地点33*", "地点32*",
                "地点31*", "地点30*", "地点28", "地点27"), titles.subList(0, 12));
        assertEquals("地点9", titles.get(29));

        // Clearing the history keeps the favourites.
        controller.clearHistory();
        // Eleven: the ten listed favourites plus the hidden 地点29.
        assertEquals(11, records().size());
        for (String record : records()) {
            assertTrue(record, record.contains("*"));
        }
    }

    /** Lets the clock move on, so that stored times differ. */
    private static void later() throws InterruptedException {
        // run moves the test clock and the short sleep moves the wall clock, so the next stored
        // time differs.
        run(5);
        Thread.sleep(2);
    }

    private static DestItem find(List list, String title) {
        for (Object o : list) {
            if (title.equals(((DestItem) o).city)) {
                return (DestItem) o;
            }
        }
        throw new AssertionError(title);
    }

    private static long lastUsed(String title) {
        // Selects by title only. When called, just one 颐和园 row exists, since the second one is
        // added at 382.
        try (Cursor c = app().getContentResolver().query(DMProvider.contentUri, new String[] {"last_used_time"},
                "title=?", new String[] {title}, null)) {
            // The result of moveToFirst is not checked, so a missing row fails in getLong.
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
