/*
 * Drives page navigation through real input: taps separated by real pauses, list item clicks, back
 * key presses through StartTest.press, and finger drags dispatched to the activity. Each action
 * ends with settle, which advances the main looper far enough for the page moves to finish. The
 * assertions read PageManager's stack and current page, the pages' visibility flags and the
 * checked tab. settle, tap and tapRow are shared with DayNightTest.
 */
package com.mitara.drivingmode;

import static com.mitara.drivingmode.Host.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.music.MusicPage;
import com.mitara.drivingmode.navi.NaviPage;
import com.mitara.drivingmode.setting.NaviSettingsPage;
import com.mitara.drivingmode.setting.SettingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Page navigation through PageManager and the pager as MainActivity joins them: open,
 * back, swipe back, the exit question, tabs and the orientation change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class PageNavigationTest {

    private static ActivityController<MainActivity> start() throws Exception {
        Host.setUp();
        return Host.startAccepted();
    }

    /**
     * Lets the page moves settle and the stack trim run (400 ms after the pager rests); a move may
     * lead to another.
     */
    static void settle() {
        // Three 1 s steps cover the 400 ms trim after the pager rests, plus one further move that
        // the first might start.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    /** Taps with a pause between them: the pages ignore taps 200 ms apart or closer. */
    static void tap(View view) throws InterruptedException {
        // The 250 ms real sleep keeps this tap clear of the 200 ms window.
        Thread.sleep(250);
        view.performClick();
        settle();
    }

    static void tapRow(BasePage page, int position) throws InterruptedException {
        Thread.sleep(250);
        // Only pages that have a list with the id setting_list can be used with this helper.
        ListView list = (ListView) page.getView().findViewById(R.id.setting_list);
        // The shadow's performItemClick takes the row's view from the adapter and clicks the list
        // at that position.
        shadowOf(list).performItemClick(position);
        settle();
    }

    /** A quick finger drag across the activity's window, in eight steps. */
    private static void swipe(MainActivity activity, float fromX, float fromY, float toX, float toY) {
        // All events share one down time, with 10 ms between event times. The eight moves land at
        // fractions i / 8 of the way, so a drag from (40, 400) to (360, 400) moves 40 px per step.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 8, fromY + (toY - fromY) * i / 8, 0));
        }
        // The up event is at the end point, 90 ms after the down event, which makes a quick fling
        // rather than a slow drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    @Test
    public void openBackSwipeBackAndExitInPortrait() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        PageManager pages = PageManager.getInstance();
        MainPage home = (MainPage) page();

        tap(activity.findViewById(R.id.button_navi));
        assertTrue(page() instanceof NaviPage);
        assertTrue(page().mVisibleToUser);
        assertFalse(home.mVisibleToUser);

        StartTest.press(activity, KeyEvent.KEYCODE_BACK);
        settle();
        assertSame(home, page());
        assertEquals(1, pages.pageStack.size());
        assertTrue(home.mVisibleToUser);

        tap(activity.findViewById(R.id.button_music));
        assertTrue(page() instanceof MusicPage);
        // A left-to-right drag across most of the width goes back from the music page to the home
        // page.
        swipe(activity, 40, 400, 360, 400);
        assertSame(home, page());
        assertEquals(1, pages.pageStack.size());

        // Up from the home side to the settings side; back goes down again, not out.
        swipe(activity, 200, 700, 200, 200);
        // After the upward drag, the home page shows its settings side and its category reflects
        // it.
        assertFalse(home.isInMainPage());
        assertEquals(BasePage.CATEGORY_SETTINGS, home.mCategory);
        StartTest.press(activity, KeyEvent.KEYCODE_BACK);
        settle();
        assertTrue(home.isInMainPage());
        assertEquals(BasePage.CATEGORY_DEFAULT, home.mCategory);
        // Back from the settings side returns to the home side without asking anything.
        assertNull(ShadowDialog.getLatestDialog());

        // At the root, back asks before leaving; OK finishes.
        StartTest.press(activity, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button finishes the activity; Host.idle runs what the click posted.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void tabsRetapAndRotationInLandscape() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // In landscape, the start shows the navigation page itself instead of the home page.
        assertTrue(page() instanceof NaviPage);

        tap(activity.findViewById(R.id.tab_music));
        assertTrue(page() instanceof MusicPage);
        assertEquals(R.id.tab_music, activity.mTabs.getCheckedRadioButtonId());

        tap(activity.findViewById(R.id.tab_settings));
        SettingPage settings = (SettingPage) page();
        // Row 2 of the settings list opens the navigation settings.
        tapRow(settings, 2);
        assertTrue(page() instanceof NaviSettingsPage);
        assertEquals(R.id.tab_settings, activity.mTabs.getCheckedRadioButtonId());

        // Tapping the tab already shown goes back one page.
        tap(activity.findViewById(R.id.tab_settings));
        assertSame(settings, page());

        // Back to an earlier tab brings its own page back.
        tap(activity.findViewById(R.id.tab_music));
        assertTrue(page() instanceof MusicPage);
        assertEquals(R.id.tab_music, activity.mTabs.getCheckedRadioButtonId());
        tap(activity.findViewById(R.id.tab_settings));
        assertSame(settings, page());

        // Portrait: the home page opens on its settings side, the tabs go.
        RuntimeEnvironment.setQualifiers("+w411dp-h891dp-port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        settle();
        // After turning to portrait, the stack is reduced to the home page alone.
        assertEquals(1, PageManager.getInstance().pageStack.size());
        MainPage home = (MainPage) page();
        assertFalse(home.isInMainPage());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());

        // Landscape again: the settings tab and its page.
        RuntimeEnvironment.setQualifiers("+w891dp-h411dp-land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        settle();
        // Turning back to landscape reopens the settings page, because the settings tab was the
        // one last shown.
        assertTrue(page() instanceof SettingPage);
        assertEquals(R.id.tab_settings, activity.mTabs.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
    }
}
