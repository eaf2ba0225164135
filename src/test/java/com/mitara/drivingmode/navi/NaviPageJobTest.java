/*
 * Tests the navigation page through NaviHost: each test calls NaviHost.setUp, sets preferences and
 * stored destinations, opens the page with openNaviPage or NaviHost.start, then taps rows and
 * stars. It checks the row texts, the provider rows, dialogs, toasts and DrivingModeController's
 * navigation state. Positions from setFix give the distances shown and decide whether a route can
 * be made, and the setUp flag decides whether the GPS dialog appears.
 */
package com.mitara.drivingmode.navi;

import static com.mitara.drivingmode.navi.NaviHost.activity;
import static com.mitara.drivingmode.navi.NaviHost.addRecord;
import static com.mitara.drivingmode.navi.NaviHost.app;
import static com.mitara.drivingmode.navi.NaviHost.click;
import static com.mitara.drivingmode.navi.NaviHost.clickRow;
import static com.mitara.drivingmode.navi.NaviHost.dialog;
import static com.mitara.drivingmode.navi.NaviHost.frames;
import static com.mitara.drivingmode.navi.NaviHost.page;
import static com.mitara.drivingmode.navi.NaviHost.records;
import static com.mitara.drivingmode.navi.NaviHost.rows;
import static com.mitara.drivingmode.navi.NaviHost.setFix;
import static com.mitara.drivingmode.navi.NaviHost.texts;
import static com.mitara.drivingmode.navi.NaviHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.MainPage;
import com.mitara.drivingmode.setting.SettingJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The navigation page, reached from the home page's navigation tile: home, company,
 * recent and favourite destinations, stars, "remove records", the GPS prompt, and the route
 * requests a row tap makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class NaviPageJobTest {

    /**
     * Waits until every adapter item has a row view, then a further second of frames, so rows()
     * sees the whole list.
     */
    private static NaviPage openNaviPage() throws InterruptedException {
        NaviHost.start();
        click(activity.findViewById(R.id.button_navi));
        waitFor("navigation page", () -> page() instanceof NaviPage);
        NaviPage page = (NaviPage) page();
        waitFor("rows", () -> page.mList.getChildCount() == page.mAdapter.getCount());
        frames(1000);
        return page;
    }

    private static boolean starred(NaviPage page, int row) {
        // The row index counts views on screen; the first row is the voice card.
        return ((Checkable) page.mList.getChildAt(row).findViewById(R.id.favorite)).isChecked();
    }

    @Test
    public void destinationsStarsAndRemoveRecords() throws Exception {
        NaviHost.setUp(true);
        // This position sets the distances in the rows, such as 4.9KM to 天安门广场.
        setFix(39.95, 116.40);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("home_navi_preference", "北京南站,39.8652,116.3786,010")
                .putString("company_navi_preference", "中关村,39.9837,116.3164,010").commit();
        // Times 1000, 2000, 3000 make 王府井步行街 the newest recent and 颐和园 the oldest, as the expected
        // order shows; starred 天安门广场 comes before them.
        addRecord("天安门广场", 39.9055, 116.3976, "东长安街", true, 1000);
        addRecord("颐和园", 39.9999, 116.2755, "新建宫门路19号", false, 2000);
        addRecord("王府井步行街", 39.9149, 116.4110, "王府井大街", false, 3000);
        NaviPage page = openNaviPage();

        // Voice card, home and company with the stand-in's route time and traffic, the favourite,
        // the recent ones newest first with distance and address, then "remove records".
        assertEquals(Arrays.asList("点击说话", "回家|全程约 11 分钟", "去公司|全程约 10 分钟",
                "天安门广场|4.9KM · 东长安街", "王府井步行街|4.0KM · 王府井大街", "颐和园|12.0KM · 新建宫门路19号",
                "清除记录"), rows(page.mList));
        // Both the home row and the company row show a traffic line.
        assertEquals(View.VISIBLE, page.mList.getChildAt(1).findViewById(R.id.traffic_line).getVisibility());
        assertEquals(View.VISIBLE, page.mList.getChildAt(2).findViewById(R.id.traffic_line).getVisibility());
        assertTrue(starred(page, 3));
        assertFalse(starred(page, 5));

        // A star makes 颐和园 a favourite: stored, and listed after the earlier favourite.
        click(page.mList.getChildAt(5).findViewById(R.id.favorite));
        waitFor("favourites first", () -> texts(page.mList.getChildAt(4)).startsWith("颐和园"));
        assertEquals(Arrays.asList("天安门广场* 东长安街", "颐和园* 新建宫门路19号", "王府井步行街 王府井大街"), records());
        assertTrue(starred(page, 4));
        assertFalse(starred(page, 5));

        // "Remove records" slides the recent rows out and deletes them; favourites stay.
        clickRow(page.mList, "清除记录");
        // Three seconds of frames let the rows slide out; the adapter then drops to six items as
        // 王府井步行街 goes and starred 颐和园 stays.
        frames(3000);
        waitFor("recent rows removed", () -> page.mAdapter.getCount() == 6);
        assertEquals(Arrays.asList("点击说话", "回家|全程约 11 分钟", "去公司|全程约 10 分钟",
                "天安门广场|4.9KM · 东长安街", "颐和园|12.0KM · 新建宫门路19号", "清除记录"), rows(page.mList));
        assertEquals(Arrays.asList("天安门广场* 东长安街", "颐和园* 新建宫门路19号"), records());

        // Home and company keep their route times after a navigation home is stopped.
        click(page.mList.getChildAt(1));
        waitFor("route plan page", () -> page() instanceof NaviRoutePlanPage);
        frames(2500);
        click(page().getView().findViewById(R.id.start_navigation));
        waitFor("map page", () -> page() instanceof NaviMapPage);
        click(page().getView().findViewById(R.id.btn_stop_navi));
        waitFor("navigation page", () -> page() == page);
        frames(1000);
        assertEquals(Arrays.asList("回家|全程约 11 分钟", "去公司|全程约 10 分钟"), rows(page.mList).subList(1, 3));
    }

    @Test
    public void removingTheLastRecordsLeavesTheVoiceCard() throws Exception {
        NaviHost.setUp(true);
        // This position puts 中关村 at 2.4KM and 颐和园 at 1.7KM; without favourites the rows follow
        // recency, newest 中关村 first.
        setFix(39.99, 116.29);
        addRecord("颐和园", 39.9999, 116.2755, "新建宫门路19号", false, 2000);
        addRecord("中关村", 39.9837, 116.3164, "中关村大街", false, 3000);
        NaviPage page = openNaviPage();
        assertEquals(Arrays.asList("点击说话", "中关村|2.4KM · 中关村大街", "颐和园|1.7KM · 新建宫门路19号",
                "清除记录"), rows(page.mList));

        // With no favourite and no home or company, the remove row goes too and the voice card
        // takes the page, with the keyboard button under the microphone.
        clickRow(page.mList, "清除记录");
        frames(3000);
        waitFor("voice card only", () -> page.mAdapter.getCount() == 1);
        frames(500);
        // The single item left is the voice card in mode VOICE_ONLY.
        assertEquals(NaviMode.VOICE_ONLY, ((DestItem) page.mAdapter.getItem(0)).mode);
        assertEquals(View.VISIBLE, page.mList.getVisibility());
        assertEquals(View.VISIBLE, page.mKeyboardContainer.getVisibility());
        assertEquals(0, records().size());
    }

    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        // With both providers off, opening the page shows the GPS dialog.
        NaviHost.setUp(false);
        NaviPage page = openNaviPage();
        Dialog prompt = dialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.open_gps_dialog_msg),
                ((android.widget.TextView) prompt.findViewById(R.id.message)).getText().toString());

        // "Do not show again", then OK: the location settings open and the prompt stays off.
        ((CheckBox) prompt.findViewById(R.id.next_show)).setChecked(true);
        click(prompt.findViewById(android.R.id.button1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", next.getAction());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("show_gps_dialog", true));

        NaviHost.back();
        click(activity.findViewById(R.id.button_navi));
        // Waits for a new NaviPage instance, not the one from before.
        waitFor("navigation page", () -> page() instanceof NaviPage && page() != page);
        assertTrue(dialog() == prompt);
    }

    @Test
    public void rowTapWaitsForTheFirstFixAndReportsFailures() throws Exception {
        NaviHost.setUp(true);
        // With route_navi_preference at 2, a row tap here leads to one route and straight to the
        // map page, as the checks below expect.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("route_navi_preference", "2").commit();
        addRecord("颐和园", 39.9999, 116.2755, "新建宫门路19号", false, 2000);
        addRecord("中关村", 39.9837, 116.3164, "中关村大街", false, 3000);
        NaviPage page = openNaviPage();
        DrivingModeController controller = DrivingModeController.getInstance();

        // No fix yet: the row waits for one, then routes; "shortest" gives one route, so
        // navigation starts at once on the map page.
        clickRow(page.mList, "颐和园");
        // No position has been given yet, so the tap shows a progress dialog whose only text is
        // the get-location message; the setFix after it lets routing go on.
        Dialog progress = dialog();
        assertEquals(activity.getString(R.string.get_current_location_progress), texts(progress.getWindow().getDecorView()));
        setFix(39.99, 116.29);
        waitFor("map page", () -> page() instanceof NaviMapPage);
        assertFalse(progress.isShowing());
        assertTrue(controller.isNaviStarted());

        // While it runs, another destination is refused with a prompt, and this one's row
        // reopens the map page.
        NaviHost.back();
        assertTrue(page() == page);
        clickRow(page.mList, "中关村");
        assertEquals(activity.getString(R.string.cancel_current_navi_prompt_info), ShadowToast.getTextOfLatestToast());
        assertTrue(page() == page);
        clickRow(page.mList, "颐和园");
        assertTrue(page() instanceof NaviMapPage);
        click(page().getView().findViewById(R.id.btn_stop_navi));
        waitFor("navigation page", () -> page() == page);
        assertFalse(controller.isNaviStarted());

        // A destination where the car already is cannot be routed.
        setFix(39.9999, 116.2755);
        frames(500);
        clickRow(page.mList, "颐和园");
        waitFor("failure", () -> activity.getString(R.string.calc_route_failer).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog().isShowing());
        assertTrue(page() == page);
        assertFalse(controller.isNaviStarted());
    }

    @Test
    public void cardHiddenOnTheSettingsSideFollowsTheCarAfterATurn() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("route_navi_preference", "2").commit();
        addRecord("北京西站", 39.8949, 116.3220, "莲花池东路118号", false, 2000);
        ActivityController<MainActivity> controller = NaviHost.start();
        click(activity.findViewById(R.id.button_navi));
        waitFor("rows", () -> page() instanceof NaviPage && ((NaviPage) page()).mList.getChildCount() == 3);
        clickRow(((NaviPage) page()).mList, "北京西站");
        waitFor("map page", () -> page() instanceof NaviMapPage);
        // Two backs return to the home page, where the card top_navi shows while navigation runs.
        NaviHost.back();
        NaviHost.back();
        View card = activity.findViewById(R.id.top_navi);
        assertEquals(View.VISIBLE, card.getVisibility());

        // Up to the settings side the card goes; turned to landscape it is back and follows the
        // car.
        SettingJobsTest.swipeUp(activity.findViewById(R.id.page_scroll_view));
        assertFalse(((MainPage) page()).isInMainPage());
        assertEquals(View.GONE, card.getVisibility());
        // The qualifiers change to landscape and the controller passes the new configuration, so
        // the activity handles a turn; three seconds of frames let it lay out.
        RuntimeEnvironment.setQualifiers("+w891dp-h411dp-land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        frames(3000);
        assertEquals(View.VISIBLE, card.getVisibility());
        String before = texts(card);
        // Ten seconds of looper time and one more frame must change the card's text, showing it
        // updates while navigation runs.
        NaviHost.run(10000);
        frames(100);
        assertNotEquals(before, texts(card));
    }
}
