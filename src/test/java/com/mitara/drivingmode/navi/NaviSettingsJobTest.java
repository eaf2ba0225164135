/*
 * Runs the settings path for the home and company addresses, in landscape. The path goes settings
 * tab, navigation settings list, then a picker reached by voice or by keyboard search. The pick
 * returns to the settings list and is stored in default shared preferences as name, latitude,
 * longitude and code joined by commas. The navigation page then reads both places back as rows
 * with route times. The other two tests turn the device and end the process mid-pick, checking
 * that the pick still reaches the right key and that restored pages show.
 */
package com.mitara.drivingmode.navi;

import static com.mitara.drivingmode.navi.NaviHost.activity;
import static com.mitara.drivingmode.navi.NaviHost.app;
import static com.mitara.drivingmode.navi.NaviHost.click;
import static com.mitara.drivingmode.navi.NaviHost.clickRow;
import static com.mitara.drivingmode.navi.NaviHost.frames;
import static com.mitara.drivingmode.navi.NaviHost.page;
import static com.mitara.drivingmode.navi.NaviHost.rows;
import static com.mitara.drivingmode.navi.NaviHost.setFix;
import static com.mitara.drivingmode.navi.NaviHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.search.SearchNaviPage;
import com.mitara.drivingmode.setting.NaviSettingsHomePage;
import com.mitara.drivingmode.setting.NaviSettingsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Home and company addresses set from the settings: by voice and by text, then read
 * by the navigation page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
public class NaviSettingsJobTest {

    @Test
    public void homeByVoiceCompanyByText() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        NaviHost.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        click(activity.findViewById(R.id.tab_settings));
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "导航设置");
        assertTrue(page() instanceof NaviSettingsPage);
        ListView settings = page().getView().findViewById(R.id.setting_list);
        // Both are unset at first. subList is used because more setting rows follow these two.
        assertEquals(Arrays.asList("家的地址|未设置", "公司地址|未设置"), rows(settings).subList(0, 2));

        // Home by voice: the results page picks, the settings page shows the place.
        clickRow(settings, "家的地址");
        assertTrue(page() instanceof NaviSettingsHomePage);
        // The utterance is set before the microphone is touched, so the recognizer returns it.
        SpeechRecognizer.setNextUtterance("天安门");
        NaviHost.touch(page().getView().findViewById(R.id.home_search_microphone));
        waitFor("results page", () -> page() instanceof NaviSRResultPage);
        frames(500);
        ListView results = page().getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("天安门广场|13.1KM · 东长安街"), rows(results));
        clickRow(results, "天安门广场");
        waitFor("navigation settings", () -> page() instanceof NaviSettingsPage);
        // The stored value is name,latitude,longitude,code under the home key.
        assertEquals("天安门广场,39.9055,116.3976,010", prefs.getString("home_navi_preference", null));

        // Company by text.
        settings = page().getView().findViewById(R.id.setting_list);
        clickRow(settings, "公司地址");
        // The keyboard button on the address page opens the text search, where setting the text
        // starts the search.
        click(page().getView().findViewById(R.id.search_keyboard));
        assertTrue(page() instanceof SearchNaviPage);
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("中关村");
        ListView found = page().getView().findViewById(R.id.search_result_list);
        waitFor("results", () -> found.getChildCount() > 0);
        clickRow(found, "中关村");
        waitFor("navigation settings", () -> page() instanceof NaviSettingsPage);
        assertEquals("中关村,39.9837,116.3164,010", prefs.getString("company_navi_preference", null));
        settings = page().getView().findViewById(R.id.setting_list);
        assertEquals(Arrays.asList("家的地址|天安门广场", "公司地址|中关村"), rows(settings).subList(0, 2));

        // The navigation page reads both, with the route time from here.
        click(activity.findViewById(R.id.tab_navigation));
        waitFor("navigation page", () -> page() instanceof NaviPage);
        NaviPage navi = (NaviPage) page();
        // Waits for "分钟" in the third row, because the route times arrive after the rows
        // themselves.
        waitFor("route times", () -> navi.mList.getChildCount() == 3 && rows(navi.mList).get(2).contains("分钟"));
        // Times run from the fix: 16 minutes to 天安门广场 and 2 minutes to 中关村.
        assertEquals(Arrays.asList("点击说话", "回家|全程约 16 分钟", "去公司|全程约 2 分钟"), rows(navi.mList));
    }

    @Test
    public void aTurnOfTheDeviceKeepsWhatIsBeingPicked() throws Exception {
        NaviHost.setUp(true);
        setFix(39.99, 116.29);
        ActivityController<MainActivity> controller = NaviHost.start();
        click(activity.findViewById(R.id.tab_settings));
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "导航设置");
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "家的地址");
        SpeechRecognizer.setNextUtterance("天安门");
        NaviHost.touch(page().getView().findViewById(R.id.home_search_microphone));
        waitFor("results page", () -> page() instanceof NaviSRResultPage);

        // Turned to portrait, the pages are built again; the pick still sets home.
        RuntimeEnvironment.setQualifiers("+w411dp-h891dp-port");
        // setQualifiers alone does not reach the activity. configurationChange delivers the new
        // configuration, and the pages are built again.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // Waits for the rebuilt page to have a view and a filled list before picking from it.
        waitFor("results page again", () -> page() instanceof NaviSRResultPage && page().getView() != null
                && ((ListView) page().getView().findViewById(R.id.list)).getChildCount() > 0);
        clickRow((ListView) page().getView().findViewById(R.id.list), "天安门广场");
        waitFor("navigation settings", () -> page() instanceof NaviSettingsPage);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals("天安门广场,39.9055,116.3976,010", prefs.getString("home_navi_preference", null));
        // The company key stays unset, so the pick after the turn went only to home.
        assertNull(prefs.getString("company_navi_preference", null));
    }

    @Test
    public void theProcessEndedOnTheCompanyPageStartsAgain() throws Exception {
        NaviHost.setUp(true);
        ActivityController<MainActivity> controller = NaviHost.start();
        click(activity.findViewById(R.id.tab_settings));
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "导航设置");
        clickRow((ListView) page().getView().findViewById(R.id.setting_list), "公司地址");
        // The company row opens the same page class as the home row.
        assertTrue(page() instanceof NaviSettingsHomePage);

        // The system ends the process in the background; the next start restores the pages.
        Bundle state = new Bundle();
        // The state is saved, then the activity is torn down fully, as when the process ends in
        // the background.
        controller.pause().saveInstanceState(state).stop().destroy();
        NaviHost.setUp(true);
        // setup(state) creates the activity from the saved bundle and takes it through resume, and
        // activity now refers to the restored one.
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        frames(1000);
        // isShown is true only if the restored page's view is attached and visible.
        assertTrue(page().getView().isShown());
    }
}
