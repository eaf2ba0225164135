/*
 * Drives the app end to end under Robolectric through the navigation jobs, from search to route
 * plan to map page to arrival or stop. Each test calls NaviHost.setUp, then setFix, then
 * NaviHost.start, and only after that reads pages through page(). Clicks move between pages, and
 * waitFor polls until the expected page or list content appears. frames and run are called before
 * texts are read, so views and guidance have caught up. The DrivingModeController singleton
 * carries the navigation and mute state across pages. The card under R.id.top_navi belongs to the
 * activity, so it outlives every page switch the tests make.
 */
package com.mitara.drivingmode.navi;

import static com.mitara.drivingmode.navi.NaviHost.activity;
import static com.mitara.drivingmode.navi.NaviHost.app;
import static com.mitara.drivingmode.navi.NaviHost.click;
import static com.mitara.drivingmode.navi.NaviHost.clickRow;
import static com.mitara.drivingmode.navi.NaviHost.frames;
import static com.mitara.drivingmode.navi.NaviHost.page;
import static com.mitara.drivingmode.navi.NaviHost.records;
import static com.mitara.drivingmode.navi.NaviHost.rows;
import static com.mitara.drivingmode.navi.NaviHost.run;
import static com.mitara.drivingmode.navi.NaviHost.setFix;
import static com.mitara.drivingmode.navi.NaviHost.spoken;
import static com.mitara.drivingmode.navi.NaviHost.texts;
import static com.mitara.drivingmode.navi.NaviHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.search.SearchNaviPage;
import com.mitara.drivingmode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * Destination search by text and by voice, the route plan page and the navigation map, from the
 * app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteJobTest {

    @Test
    @Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
    public void textSearchRoutePlanNavigateArrive() throws Exception {
        // setUp comes before start, and the fix set in between is the point all distances below
        // are measured from, such as the 1.7KM of the result row.
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        NaviHost.start();
        DrivingModeController controller = DrivingModeController.getInstance();
        // In the portrait qualifiers the navigation page is reached through button_navi, while the
        // landscape tests find a NaviPage as the first page without this click.
        click(activity.findViewById(R.id.button_navi));
        NaviPage naviPage = (NaviPage) page();

        // Text search: the keyboard button, a keyword, the results with distance and address.
        click(naviPage.mKeyboard);
        SearchNaviPage search = (SearchNaviPage) page();
        ((EditText) search.getView().findViewById(R.id.search_key)).setText("颐和园");
        ListView results = search.getView().findViewById(R.id.search_result_list);
        // Setting the text is all it takes to search, since no submit is clicked, but the results
        // arrive later, so the list is polled until it has a child.
        waitFor("results", () -> results.getChildCount() > 0);
        // Each row reads as title|distance · address.
        assertEquals(Collections.singletonList("颐和园|1.7KM · 新建宫门路19号"), rows(results));

        // The pick plans three routes (the default preference), the first one chosen.
        clickRow(results, "颐和园");
        waitFor("route plan page", () -> page() instanceof NaviRoutePlanPage);
        View plan = page().getView();
        // texts joins the page's texts with "|": three route summaries, then the start button.
        // Three routes come from the unset route preference, which NaviRulesTest shows maps to
        // strategy 13.
        assertEquals("2分钟 2.1公里|2分钟 1.9公里|2分钟 2.2公里|开始导航", texts(plan));
        TextView right = plan.findViewById(R.id.route_btn_right);
        // The left route is selected on arrival, and clicking the right one moves the selection so
        // that only one button is selected.
        assertTrue(((View) plan.findViewById(R.id.route_btn_left)).isSelected());
        click(right);
        assertTrue(right.isSelected());
        assertFalse(((View) plan.findViewById(R.id.route_btn_left)).isSelected());

        // Start: the map page with the remaining time and distance, the card on top, and the
        // start spoken.
        ShadowLog.clear();
        click(plan.findViewById(R.id.start_navigation));
        waitFor("map page", () -> page() instanceof NaviMapPage);
        // The card and the remaining info are read only after these frames, once the map page has
        // filled them.
        frames(2500);
        assertTrue(controller.isNaviStarted());
        NaviMapPage map = (NaviMapPage) page();
        TextView remaining = map.getView().findViewById(R.id.remaining_info);
        View card = activity.findViewById(R.id.top_navi);
        assertEquals(View.VISIBLE, card.getVisibility());
        String before = texts(card);
        String remainingBefore = remaining.getText().toString();
        // The 2.2 km total is the third plan entry (2.1, 1.9, 2.2), which proves the route chosen
        // with the right button is the one being followed.
        assertEquals("1.1公里后 进入|2分钟 · 2.2公里", before);
        assertEquals("剩余 2分钟 · 2.2公里 到达", remainingBefore);
        assertEquals(Collections.singletonList("开始导航，全程约2.2公里，预计3分钟"), spoken());

        // Live: the car moves on, the texts follow it, the turn ahead is announced.
        run(60000);
        // After run and frames both texts must differ from their earlier values, so the test fails
        // if the guidance does not update them.
        frames(100);
        assertNotEquals(before, texts(card));
        assertNotEquals(remainingBefore, remaining.getText().toString());
        // Index 1 because nothing has cleared the list since the start announcement, which stays
        // at index 0.
        assertEquals("前方500米右转", spoken().get(1));

        // Mute: said once, then the guidance is silent.
        click(map.mMuteBtn);
        assertTrue(controller.getNaviMuteState());
        assertTrue(map.mMuteBtn.isActivated());
        // Only the last entry is checked, since the earlier announcements are still in the list.
        assertEquals(Collections.singletonList("导航语音已关闭"), spoken().subList(spoken().size() - 1, spoken().size()));

        // Back: the navigation page, the card stays on top of it and opens the map again.
        NaviHost.back();
        // Going back leaves the navigation running: the card stays visible over the navigation
        // page and clicking it reopens the map page.
        assertTrue(page() instanceof NaviPage);
        assertEquals(View.VISIBLE, card.getVisibility());
        click(card);
        waitFor("map page", () -> page() instanceof NaviMapPage);

        // Arrival ends the guidance (silently, muted); the card shows it and the map page offers
        // to stop.
        ShadowLog.clear();
        run(300000);
        frames(100);
        assertEquals(View.VISIBLE, card.findViewById(R.id.end_view).getVisibility());
        assertEquals(Collections.emptyList(), spoken());
        TextView stop = page().getView().findViewById(R.id.remaining_info);
        // After arrival the remaining_info view holds the stop text and works as the stop button.
        assertEquals(activity.getString(R.string.stop_navi), stop.getText().toString());
        click(stop);
        waitFor("navigation page", () -> page() instanceof NaviPage);
        frames(500);
        // Stopping resets both the started and the mute state, so a later navigation does not
        // start muted.
        assertFalse(controller.isNaviStarted());
        assertFalse(controller.getNaviMuteState());
        assertEquals(View.GONE, card.getVisibility());
        // records() holds the destination once, as title and address.
        assertEquals(Collections.singletonList("颐和园 新建宫门路19号"), records());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void voiceSearchNavigateAndStopFromTheCard() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        NaviHost.start();
        DrivingModeController controller = DrivingModeController.getInstance();
        NaviPage naviPage = (NaviPage) page();

        // The utterance goes to the place search; the results come nearest first.
        SpeechRecognizer.setNextUtterance("火车站");
        // setNextUtterance is called before the touch, so the recognizer returns that text when
        // the touch starts listening.
        NaviHost.touch(naviPage.mSRView);
        waitFor("results page", () -> page() instanceof NaviSRResultPage);
        frames(500);
        ListView results = page().getView().findViewById(R.id.list);
        // The rows are ordered by distance from the fix, 10.9 up to 1076.3 KM.
        assertEquals(Arrays.asList("北京西站|10.9KM · 莲花池东路118号", "北京南站|15.8KM · 永外大街车站路12号",
                "天津站|123.5KM · 新纬路1号", "南京南站|918.3KM · 玉兰路98号", "上海站|1076.3KM · 秣陵路303号"),
                rows(results));

        clickRow(results, "北京西站");
        waitFor("route plan page", () -> page() instanceof NaviRoutePlanPage);
        frames(2500);
        click(page().getView().findViewById(R.id.start_navigation));
        waitFor("map page", () -> page() instanceof NaviMapPage);
        frames(2500);

        // In landscape the card holds the mute and stop buttons.
        View card = activity.findViewById(R.id.top_navi);
        // In landscape the card has four texts: next turn, time and distance, mute and stop.
        assertEquals("1.6公里后 进入|13分钟 · 13.5公里|静音|结束导航", texts(card));

        // Night falls: the card is built again in the night theme, with the map page's buttons,
        // and goes on following the car.
        Utils.setDayTimeMode(false);
        controller.switchDayNightMode();
        frames(3000);
        String night = texts(card);
        assertTrue(night, night.endsWith("|静音|结束导航"));
        // The identity check shows the rebuilt card holds the map page's own mute button, not a
        // copy.
        assertTrue(card.findViewById(R.id.btn_mute) == ((NaviMapPage) page()).mMuteBtn);
        run(10000);
        frames(100);
        // After run(10000) the night card's texts must change, so the rebuilt card still gets
        // updates.
        assertNotEquals(night, texts(card));

        // Cleared so that spoken() holds only the mute announcement.
        ShadowLog.clear();
        click(card.findViewById(R.id.btn_mute));
        assertTrue(controller.getNaviMuteState());
        assertEquals(Collections.singletonList("导航语音已关闭"), spoken());
        click(card.findViewById(R.id.btn_stop_navi));
        waitFor("navigation page", () -> page() instanceof NaviPage);
        frames(500);
        assertFalse(controller.isNaviStarted());
        assertFalse(controller.getNaviMuteState());
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(Collections.singletonList("北京西站 莲花池东路118号"), records());
        // After the stop, the navigation list shows the voice row, the destination just recorded
        // with its distance, and the clear-history row.
        assertEquals(Arrays.asList("点击说话", "北京西站|10.9KM · 莲花池东路118号", "清除记录"), rows(((NaviPage) page()).mList));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
    public void aTurnWhileTheRoutePlanComesInKeepsIt() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        // Puts 颐和园 into the history, so the navigation list has three rows (voice, this record,
        // clear) and the route plan can start from a row.
        NaviHost.addRecord("颐和园", 39.9999, 116.2755, "新建宫门路19号", false, 2000);
        NaviHost.start();
        click(activity.findViewById(R.id.button_navi));
        NaviPage naviPage = (NaviPage) page();
        waitFor("rows", () -> naviPage.mList.getChildCount() == 3);

        // The device is turned as the route plan page shows; the activity hears of it 100 ms
        // later, while the page scrolls in and before its map is set up.
        RuntimeEnvironment.setQualifiers("+w891dp-h411dp-land");
        // Registered before the click, so it sees the plan page's view being created. false keeps
        // it off child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof NaviRoutePlanPage) {
                            // Unregistering on the first hit means only one configuration change
                            // is posted, even if the plan page's view is built again.
                            fm.unregisterFragmentLifecycleCallbacks(this);
                            // Posting to the new view with a 100 ms delay delivers the change
                            // while the page is still coming in, using a copy of the current
                            // configuration.
                            v.postDelayed(() -> activity.onConfigurationChanged(
                                    new Configuration(app().getResources().getConfiguration())), 100);
                        }
                    }
                }, false);
        clickRow(naviPage.mList, "颐和园");
        frames(3000);
        assertTrue(page() instanceof NaviRoutePlanPage);
        // The left route still being selected shows the plan that arrived during the turn was
        // kept.
        assertTrue(((View) page().getView().findViewById(R.id.route_btn_left)).isSelected());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void mapPageBuiltAgainStillHearsTheNavigation() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        // With preference "2" only one route is planned, and the test expects the pick to go
        // straight to the map page without the start button.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("route_navi_preference", "2").commit();
        NaviHost.addRecord("颐和园", 39.9999, 116.2755, "新建宫门路19号", false, 2000);
        NaviHost.start();
        NaviPage naviPage = (NaviPage) page();
        waitFor("rows", () -> naviPage.mList.getChildCount() == 3);
        clickRow(naviPage.mList, "颐和园");
        waitFor("map page", () -> page() instanceof NaviMapPage);
        frames(2500);
        NaviMapPage map = (NaviMapPage) page();

        // Two settings pages over it drop the map page's view; the navigation tab builds it again.
        click(activity.findViewById(R.id.tab_settings));
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "导航设置");
        // Two settings pages on top of the map page have dropped its view, though the page object
        // lives on.
        assertNull(map.getView());
        click(activity.findViewById(R.id.tab_navigation));
        // The same page instance must come back with a view, so fields like mTrafficColum are read
        // from the rebuilt view.
        waitFor("map page", () -> page() == map && map.getView() != null);
        frames(2500);
        assertEquals(View.VISIBLE, map.mTrafficColum.getVisibility());

        // Arrival reaches it: the traffic column goes.
        run(300000);
        frames(100);
        // sDestinationArrived is static, and it is checked alongside the column to show arrival
        // reached the rebuilt page.
        assertTrue(NaviMapPage.sDestinationArrived);
        assertEquals(View.INVISIBLE, map.mTrafficColum.getVisibility());
    }
}
