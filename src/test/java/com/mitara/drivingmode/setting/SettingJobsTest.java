/*
 * Drives the app through Robolectric as a user would and checks the settings, navigation options
 * and offline maps. Each test calls start(), which also accepts a privacy dialog if one shows. It
 * then reaches the settings list through the settings tab in the class's landscape configuration,
 * or through swipeUp on the page scroll view in portrait. Results are read both on screen (row
 * texts, check marks, toasts, dialogs) and in the default shared preferences. Offline-map rows are
 * looked up by city name through position, item and row, because rows shift as downloads start and
 * finish. wifi() switches the active network between Wi-Fi and mobile, which decides both the
 * data-flow warning and auto update.
 */
package com.mitara.drivingmode.setting;

import static com.mitara.drivingmode.Host.back;
import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.clickRow;
import static com.mitara.drivingmode.Host.idle;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.rowText;
import static com.mitara.drivingmode.Host.spoken;
import static com.mitara.drivingmode.Host.tap;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.MainPage;
import com.mitara.drivingmode.search.SearchOfflineMapPage;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.PageScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings and offline maps, reached from the app's start through the
 * settings tab (landscape) or the home page's settings side (portrait).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.NewProcessApp.class, qualifiers = "zh-rCN-w891dp-h411dp-land")
public class SettingJobsTest {

    /**
     * The device before the start: Beijing and Shenzhen downloaded at an older map version,
     * Shanghai whose unzip failed (kept by the AMap stand-in), auto-update on and last run 25
     * hours ago.
     */
    public static class InstalledMapsApp extends Host.NewProcessApp {
        /**
         * Seeds storage before the app starts, so the start-up code already finds these maps and
         * settings.
         */
        @Override
        public void onCreate() {
            // commit() writes synchronously, so these entries are stored before super.onCreate()
            // below reads them. apply() could leave them unwritten at that point.
            getSharedPreferences("amap_offline_map", MODE_PRIVATE).edit()
                    .putString("北京市", "4,61341696,20230101")
                    .putString("上海市", "-1,54525952,20240601")
                    .putString("深圳市", "4,40894464,20230101")
                    .commit();
            // Setting the timestamp 25 hours back puts the last run outside the 24-hour window
            // checked in downloadStatesCityMatchingAndAutoUpdateRules. This makes an auto update
            // due at start.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("offline_map_auto_update_preference", "enable")
                    .putLong("offline_map_update_timestemp", System.currentTimeMillis() - 25L * 3600 * 1000)
                    .commit();
            // Called last so the app's own start sees the seeded values.
            super.onCreate();
        }
    }

    /** Portrait: the settings list is the home page's other side, reached by a swipe up. */
    @Test
    @Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
    public void settingsListOptionPagesAgreementAndUpdateRow() throws Exception {
        MainActivity activity = start();
        PageScrollView home = activity.findViewById(R.id.page_scroll_view);
        // In portrait the list is only reachable by the swipe. isInMainPage() being false shows
        // the scroll view left the home side.
        swipeUp(home);
        assertFalse(home.isInMainPage());
        ListView list = settingList();
        // Five rows in this order: 0 offline maps, 1 auto update, 2 navigation, 3 update check
        // (used at the end), 4 user agreement.
        assertEquals(5, list.getCount());
        assertEquals(str(R.string.setting_map), rowText(list, 0, R.id.title));
        assertEquals(str(R.string.user_agreement), rowText(list, 4, R.id.title));
        // Before any choice, the row shows the "no auto update" summary.
        assertEquals(str(R.string.setting_no_auto_update), rowText(list, 1, R.id.summary));

        // Offline-map auto update: stored, and the settings list shows it on return.
        choose(1, OfflineMapUpdateSettingPage.class, R.id.option1, MainPage.class);
        assertEquals("enable", pref("offline_map_auto_update_preference"));
        assertEquals(str(R.string.setting_auto_update), rowText(settingList(), 1, R.id.summary));

        // Navigation settings: each option page stores its value; the list shows its label and
        // the code that reads the value sees it.
        clickRow(settingList(), 2);
        assertTrue(page() instanceof NaviSettingsPage);
        // Summaries before any change: row 0 shows the default address and row 2 the 3D view. The
        // two Utils reads give full voice and traffic on.
        assertEquals(str(R.string.default_navi_address), rowText(settingList(), 0, R.id.summary));
        assertEquals(str(R.string.view_3d), rowText(settingList(), 2, R.id.summary));
        assertFalse(Utils.isSimpleVoiceMode(activity));
        assertTrue(Utils.isTrafficEnabled(activity));

        // option1 on the view page is 2D. The stored key and the row summary must both change.
        choose(2, ViewSettingPage.class, R.id.option1, NaviSettingsPage.class);
        assertEquals("view_2d", pref("view_navi_preference"));
        assertEquals(str(R.string.view_2d), rowText(settingList(), 2, R.id.summary));

        choose(4, DirectionSettingPage.class, R.id.option2, NaviSettingsPage.class);
        assertEquals("navi_direction_north", pref("direction_navi_preference"));
        assertEquals(str(R.string.navi_direction_north), rowText(settingList(), 4, R.id.summary));

        choose(5, BroadcastModeSettingPage.class, R.id.option2, NaviSettingsPage.class);
        assertTrue(Utils.isSimpleVoiceMode(activity));
        assertEquals(str(R.string.navi_boradcast_simple_mode), rowText(settingList(), 5, R.id.summary));

        choose(6, TrafficSettingPage.class, R.id.option2, NaviSettingsPage.class);
        assertFalse(Utils.isTrafficEnabled(activity));
        assertEquals(str(R.string.navi_traffic_disable), rowText(settingList(), 6, R.id.summary));

        // ShadowLog.clear() drops earlier log lines, so spoken() below holds only what this
        // warning produces. The 500 ms idle lets the speech run.
        choose(8, SpeakerSettingPage.class, R.id.option2, NaviSettingsPage.class);
        assertEquals(str(R.string.speaker_guest), rowText(settingList(), 8, R.id.summary));
        ShadowLog.clear();
        DrivingModeController.getInstance().playWarningTts("前方路口右转", null);
        idle(500);
        assertTrue(spoken().contains("[52070] 前方路口右转"));

        // Route: the options stand for bits of one mask; 2 and 3 combine into "12".
        clickRow(settingList(), 7);
        assertTrue(page() instanceof RouteSettingPage);
        // A fresh page has only the first option checked.
        assertEquals("100000", routeChecks());
        click(page().getView().findViewById(R.id.option2));
        assertEquals("010000", routeChecks());
        assertEquals("4", pref("route_navi_preference"));
        click(page().getView().findViewById(R.id.option3));
        assertEquals("011000", routeChecks());
        assertEquals("12", pref("route_navi_preference"));
        back(activity);
        assertEquals(4, Utils.getRoutePreference(activity));
        // The summary joins both labels with the navi_route_and string, in option order.
        assertEquals(str(R.string.navi_route_fastest_time) + str(R.string.navi_route_and)
                + str(R.string.navi_route_save_money), rowText(settingList(), 7, R.id.summary));
        // Opened again, the stored "12" checks both; option 2 then leaves option 3 alone, and
        // back again.
        clickRow(settingList(), 7);
        assertEquals("011000", routeChecks());
        // Starting from "011000", this tap turns option 2 off and leaves option 3, giving "001000"
        // and "1". The next tap turns it back on.
        click(page().getView().findViewById(R.id.option2));
        assertEquals("001000", routeChecks());
        assertEquals("1", pref("route_navi_preference"));
        click(page().getView().findViewById(R.id.option2));
        assertEquals("011000", routeChecks());
        assertEquals("12", pref("route_navi_preference"));
        back(activity);

        // Day/night: the page stores the choice (the switch that follows is the theme's job).
        clickRow(settingList(), 3);
        assertTrue(page() instanceof DayNightSettingPage);
        click(page().getView().findViewById(R.id.option3));
        assertEquals("navi_daynight_night", pref("daynight_navi_preference"));
        // The tap may already have closed the page. Back is pressed only while it is still on top;
        // an extra back would leave the navigation list too early.
        if (page() instanceof DayNightSettingPage) {
            back(activity);
        }

        // User agreement: the HTML asset of the locale, in the night theme now.
        back(activity);
        assertTrue(page() instanceof MainPage);
        clickRow(settingList(), 4);
        assertTrue(page() instanceof UserAgreementPage);
        WebView web = page().getView().findViewById(R.id.experience_plan_info);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must point into the app's HTML assets and end in the night, Chinese-locale file.
        // Opening the asset proves the file exists; close() releases the stream.
        assertTrue(url, url.startsWith("file:///android_asset/html/") && url.endsWith("_content_night_cn.html"));
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        back(activity);

        // The update row asks at once; a check the user asked for reports its failure.
        int port;
        // Binding port 0 gets a free port from the system. The try block closes the socket, so
        // nothing listens there and the request below cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Points the update check at the dead port through this system property.
        System.setProperty("drivingmode.update.url", "http://127.0.0.1:" + port + "/drivingmode/update_info");
        try {
            clickRow(settingList(), 3);
            // The toast only comes after the connection fails, so the test polls for it for up to
            // 5 s.
            waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
            assertEquals(activity.getString(com.draberen.settings.ResourceIds.check_update_fail),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so that later tests in this JVM never see the dead address, even
            // when the assertion above fails.
            System.clearProperty("drivingmode.update.url");
        }
    }

    @Test
    public void offlineMapsDownloadPauseSearchAndDelete() throws Exception {
        // This test keeps the class's landscape configuration, where settings sit behind their own
        // tab.
        MainActivity activity = start();
        click(activity.findViewById(R.id.tab_settings));
        clickRow(settingList(), 0);
        assertTrue(page() instanceof OfflineMapPage);
        OfflineMapPage maps = (OfflineMapPage) page();
        assertEquals(1, maps.mList.getCount());
        // The page loads the city grammar; the engine takes it once the start-up grammars are
        // built (it asks again every 2 s until then).
        idle(4000);

        // Voice: the offline-map grammar hears the city; its result page opens.
        SpeechRecognizer.setNextUtterance("广州");
        tap(maps.getView().findViewById(R.id.search_microphone));
        idle(3000);
        assertTrue(page() instanceof OfflineMapSearchResultPage);
        ListView results = ((OfflineMapSearchResultPage) page()).mList;
        assertEquals(1, results.getCount());
        assertEquals("广州市", rowText(results, 0, R.id.name));

        // On a mobile network a tap asks first (data-flow warning), then downloads.
        clickRow(results, 0);
        // wifi() has not been called yet, and the test expects the mobile-network warning here.
        // Only its positive button starts the download.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(str(R.string.data_flow_warning_title), shadowOf(warning).getTitle().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertEquals(DownloadState.LOADING, item(results, "广州市").state);
        // The " / " in the state text shows progress as done against total.
        assertTrue(visibleText(results, "广州市").contains(" / "));

        // The list shows the downloading city with its progress; a tap pauses it.
        back(activity);
        assertTrue(page() instanceof OfflineMapPage);
        idle(1000);
        OfflineMapItem guangzhou = item(maps.mList, "广州市");
        assertNotNull(guangzhou);
        // version rising over 2 s shows the list item keeps receiving updates. After the pause tap
        // it must stay equal over the same 2 s.
        int before = guangzhou.version;
        idle(2000);
        assertTrue(item(maps.mList, "广州市").version > before);
        clickRow(maps.mList, position(maps.mList, "广州市"));
        idle(500);
        assertEquals(DownloadState.PAUSE, item(maps.mList, "广州市").state);
        int paused = item(maps.mList, "广州市").version;
        idle(2000);
        assertEquals(paused, item(maps.mList, "广州市").version);

        // Tapped again, it goes on to the end.
        clickRow(maps.mList, position(maps.mList, "广州市"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs to SUCCESS within at most 60 s. The finished text then starts with a
        // space before the string.
        waitFor(() -> item(maps.mList, "广州市").state == DownloadState.SUCCESS, 60000);
        assertEquals(" " + str(R.string.download_finished), visibleText(maps.mList, "广州市"));

        // Text search from the keyboard icon.
        click(maps.getView().findViewById(R.id.search_by_text));
        assertTrue(page() instanceof SearchOfflineMapPage);
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("深圳");
        idle(500);
        ListView found = page().getView().findViewById(R.id.search_result_list);
        assertEquals(1, found.getAdapter().getCount());
        back(activity);

        // Edit mode: delete the downloaded city; the list is left with its header only. (The
        // page came back as a new copy of itself.)
        assertTrue(page() instanceof OfflineMapPage);
        // The earlier maps reference no longer shows, so the page is fetched from page() again.
        OfflineMapPage again = (OfflineMapPage) page();
        assertEquals(DownloadState.SUCCESS, item(again.mList, "广州市").state);
        View edit = again.getView().findViewById(R.id.offline_map_edit_button);
        assertEquals(View.VISIBLE, edit.getVisibility());
        click(edit);
        assertTrue(again.mIsEditMode);
        // row() scrolls the city into view and finds its row by tag. Child index and adapter
        // position differ once the list scrolls.
        click(row(again.mList, "广州市").findViewById(R.id.offline_map_delete));
        assertNull(item(again.mList, "广州市"));
        // Deleting leaves edit mode by itself.
        assertFalse(again.mIsEditMode);
        assertEquals(1, again.mList.getCount());
    }

    /** Portrait, from the home page's settings side. */
    @Test
    @Config(application = InstalledMapsApp.class, qualifiers = "zh-rCN-w411dp-h891dp-port")
    public void installedMapsUpdateAutoUpdateAtStartAndUnzipRetry() throws Exception {
        MainActivity activity = start();
        swipeUp(activity.findViewById(R.id.page_scroll_view));
        clickRow(settingList(), 0);
        OfflineMapPage maps = (OfflineMapPage) page();
        // The seeded entries come back as NEW_VERSION for Beijing and UNZIP_ERROR for Shanghai,
        // each with its own prompt text.
        assertEquals(DownloadState.NEW_VERSION, item(maps.mList, "北京市").state);
        assertEquals(str(R.string.click_to_update), visibleText(maps.mList, "北京市"));
        assertEquals(DownloadState.UNZIP_ERROR, item(maps.mList, "上海市").state);
        assertEquals(str(R.string.failed_and_click_to_retry), visibleText(maps.mList, "上海市"));

        // Update by a tap, on the mobile network: the data-flow warning first.
        clickRow(maps.mList, position(maps.mList, "深圳市"));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(DownloadState.LOADING, item(maps.mList, "深圳市").state);

        // Five seconds after the start, now on Wi-Fi: Beijing's new version is fetched untouched.
        wifi(true);
        // The start-up check fetches Beijing only once Wi-Fi is on. It is allowed up to 10 s. It
        // then waits as WAITING, and the stored timestamp is renewed to within the last hour.
        waitFor(() -> item(maps.mList, "北京市").state != DownloadState.NEW_VERSION, 10000);
        assertEquals(DownloadState.WAITING, item(maps.mList, "北京市").state);
        assertTrue(System.currentTimeMillis()
                - PreferenceManager.getDefaultSharedPreferences(activity).getLong("offline_map_update_timestemp", 0)
                < 3600 * 1000);

        // Retry after the unzip error: deleted, then downloaded again (Wi-Fi: no warning).
        clickRow(maps.mList, position(maps.mList, "上海市"));
        idle(1500);
        // All three cities must finish, which can take up to 200 s in total.
        waitFor(() -> item(maps.mList, "上海市").state == DownloadState.SUCCESS
                && item(maps.mList, "北京市").state == DownloadState.SUCCESS
                && item(maps.mList, "深圳市").state == DownloadState.SUCCESS, 200000);
        // Once done, Shanghai is no longer pending in the controller.
        assertFalse(OfflineMapController.getInstance().isPending("上海市"));
        assertEquals(" " + str(R.string.download_finished), visibleText(maps.mList, "北京市"));
    }

    /**
     * The rules the offline-map jobs rest on: the SDK state codes, the voice/text city matching
     * and the auto-update conditions (off, mobile network, within 24 hours).
     */
    @Test
    @Config(application = InstalledMapsApp.class)
    public void downloadStatesCityMatchingAndAutoUpdateRules() throws Exception {
        OfflineMapController controller = OfflineMapController.getInstance();
        final List<DownloadTask> tasks = new ArrayList<>();
        // Collects every change and removal in call order, so tasks[i] matches the i-th onDownload
        // call below. New-version callbacks are not collected.
        controller.addListener(new OfflineMapListener() {
            public void onDownloadChanged(DownloadTask t) {
                tasks.add(t);
            }

            public void onNewVersionFound(DownloadTask t) {
            }

            public void onDownloadRemoved(DownloadTask t) {
                tasks.add(t);
            }
        });
        // codes and states are parallel arrays: codes[i] fed with progress 40 must give states[i].
        // Code 1 reports progress 100 and all others keep 40; 6 and 5 both give DEFAULT, and the
        // unlisted 99 gives OTHER_ERROR.
        int[] codes = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 1002, 99};
        DownloadState[] states = {DownloadState.UNZIP_ERROR, DownloadState.LOADING, DownloadState.UNZIPPING,
                DownloadState.WAITING, DownloadState.PAUSE, DownloadState.SUCCESS, DownloadState.DEFAULT,
                DownloadState.DEFAULT, DownloadState.NEW_VERSION, DownloadState.ALREADY_EXIST,
                DownloadState.OTHER_ERROR};
        for (int code : codes) {
            controller.onDownload(code, 40, "成都市");
        }
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], states[i], tasks.get(i).state);
            assertEquals(codes[i] == 1 ? 100 : 40, tasks.get(i).progress);
        }
        tasks.clear();
        // A removal reported as not successful (false) produces no callback.
        controller.onRemove(false, "成都市", "");
        assertTrue(tasks.isEmpty());

        // Downloaded list: downloaded, new-version and unzip-error cities.
        List<String> names = new ArrayList<>();
        // The three seeded cities count, the unzip error included.
        for (Object o : controller.getDownloadAndDownloadingCities()) {
            names.add(((OfflineMapItem) o).name);
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("北京市") && names.contains("上海市") && names.contains("深圳市"));

        // City matching: prefixes, ':'-joined terms, a province brings its cities, none is null.
        assertEquals("广州市", OfflineMapGrammar.findCities("广州").get(0).name);
        // Terms joined by ':' are looked up one by one, giving one city each.
        assertEquals(2, OfflineMapGrammar.findCities("北京:上海").size());
        List<OfflineMapItem> guangdong = OfflineMapGrammar.findCities("广东");
        assertEquals("广东省", guangdong.get(0).name);
        assertEquals(2, guangdong.get(0).type);
        // "广东" returns the province first (type 2) followed by its cities, six items in all. A
        // city with no match gives null, not an empty list.
        assertEquals(6, guangdong.size());
        assertNull(OfflineMapGrammar.findCities("拉萨"));
        String grammar = OfflineMapGrammar.getGrammar();
        assertTrue(grammar.contains("!grammar " + OfflineMapGrammar.grammarName + ";"));
        // 7 is the length of "<city>:", and length() - 1 drops the grammar's closing character.
        // Wrapping the alternatives in '|' lets each term be matched whole, so "|广州|" cannot match
        // inside "|广州市|".
        String alternatives = "|" + grammar.substring(grammar.indexOf("<city>:") + 7, grammar.length() - 1) + "|";
        assertTrue(alternatives.contains("|广州|") && alternatives.contains("|广州市|")
                && alternatives.contains("|全国|") && alternatives.contains("|广东省|"));

        // Auto update: nothing while off, on a mobile network, or within 24 hours.
        Context ctx = RuntimeEnvironment.getApplication();
        long old = System.currentTimeMillis() - 25L * 3600 * 1000;
        // Each of the three calls below meets one blocking condition: auto update off on Wi-Fi,
        // then on but mobile, then on Wi-Fi but run an hour ago. None of them may add a task.
        Utils.savePreference(ctx, "disable", "offline_map_auto_update_preference");
        wifi(true);
        controller.autoUpdateOfflineMap();
        wifi(false);
        Utils.savePreference(ctx, "enable", "offline_map_auto_update_preference");
        controller.autoUpdateOfflineMap();
        wifi(true);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putLong("offline_map_update_timestemp", System.currentTimeMillis() - 3600 * 1000).commit();
        controller.autoUpdateOfflineMap();
        idle(1000);
        assertTrue(tasks.isEmpty());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putLong("offline_map_update_timestemp", old).commit();
        // With the old timestamp and all conditions met, Beijing, the seeded city with a new
        // version, is queued as WAITING first.
        controller.autoUpdateOfflineMap();
        idle(1000);
        assertEquals("北京市", tasks.get(0).cityId);
        assertEquals(DownloadState.WAITING, tasks.get(0).state);
    }

    // ---- the user's side

    private static MainActivity start() {
        // Host.setUp() runs before the activity starts. The privacy dialog is handled only when it
        // is showing: "next_show" is checked and button1 is pressed to close it.
        Host.setUp();
        MainActivity activity = Host.startMainActivity().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            ((CheckBox) privacy.findViewById(R.id.next_show)).setChecked(true);
            privacy.findViewById(android.R.id.button1).performClick();
            Host.idle();
        }
        return activity;
    }

    /** A finger drawn up the view. */
    public static void swipeUp(View view) throws InterruptedException {
        // One gesture at mid-width, from 70% to 30% of the height, with a midpoint move, 150 ms
        // long. The 1000 ms idle lets the page settle.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.7f;
        float to = view.getHeight() * 0.3f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
        idle(1000);
    }

    private static ListView settingList() {
        return page().getView().findViewById(R.id.setting_list);
    }

    /** Opens a settings row, taps an option there and checks which page shows after it. */
    private static void choose(int row, Class<?> optionPage, int option, Class<?> after) throws InterruptedException {
        clickRow(settingList(), row);
        // The page is passed as the message, so a failure names the page actually on top.
        assertTrue(page().toString(), optionPage.isInstance(page()));
        click(page().getView().findViewById(option));
        assertTrue(page().toString(), after.isInstance(page()));
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String pref(String key) {
        // Gives null when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** Check marks of the route page's six options, "1" for checked. */
    private static String routeChecks() {
        int[] ids = {R.id.option_1_image_view, R.id.option_2_image_view, R.id.option_3_image_view,
                R.id.option_4_image_view, R.id.option_5_image_view, R.id.option_6_image_view};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            ImageView check = page().getView().findViewById(id);
            // A mark counts as checked when its drawable was made from setting_nav_route_check,
            // written in option order 1 to 6.
            sb.append(shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.setting_nav_route_check ? '1' : '0');
        }
        return sb.toString();
    }

    private static int position(ListView list, String name) {
        // Rows that are not OfflineMapItem, such as the header, are skipped. The result is -1 when
        // the city is absent.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof OfflineMapItem && name.equals(((OfflineMapItem) o).name)) {
                return i;
            }
        }
        return -1;
    }

    private static OfflineMapItem item(ListView list, String name) {
        int i = position(list, name);
        return i < 0 ? null : (OfflineMapItem) list.getAdapter().getItem(i);
    }

    /** The row on screen for the city (rows are tagged with their item), scrolled to. */
    private static View row(ListView list, String name) throws InterruptedException {
        int position = position(list, name);
        // Only a city outside the visible range is scrolled to. 200 ms lets the list lay out the
        // new children before they are scanned.
        if (position >= 0 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())) {
            list.setSelection(position);
            idle(200);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof OfflineMapItem && name.equals(((OfflineMapItem) tag).name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String visibleText(ListView list, String name) throws InterruptedException {
        View row = row(list, name);
        // Fails with the city name when no row for it is on screen.
        assertNotNull(name + " not on screen", row);
        return ((TextView) row.findViewById(R.id.download_state)).getText().toString();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always reported connected. Only its type changes between Wi-Fi and
        // mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
