/*
 * Checks the switch between day and night themes in two ways. The first test starts MainActivity,
 * places a location fix where the sun has set, and sets the default time zone to match. It then
 * steps the main looper and the checker's handler thread in turn, checking that the switch waits
 * while mIsSafeToSwitchDayNightMode is false, keeps a single queued check, and rebuilds the home
 * page. The second test goes through the settings pages to the day/night choice page and picks
 * night, then day. The @After method restores the JVM-wide default time zone that
 * placeWhereItIsNight changes.
 */
package com.mitara.drivingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.setting.DayNightSettingPage;
import com.mitara.drivingmode.setting.NaviSettingsPage;
import com.mitara.drivingmode.setting.SettingJobsTest;
import com.mitara.drivingmode.setting.SettingPage;
import com.mitara.drivingmode.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The day/night theme: the automatic checker started with the activity, and the day/night
 * setting page. Either way the pages are built again in the new theme, with touch held meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class DayNightTest {
    /**
     * The zone is captured when the instance is created, before the test alters it. JUnit makes a
     * new instance for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneAgain() {
        TimeZone.setDefault(zone);
    }

    /**
     * A fresh ACTION_DOWN at (10, 10) asks the root layout whether it would intercept the touch.
     * true means touch is being kept from the pages beneath it.
     */
    private static boolean touchHeld(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        return activity.mRootLayout.onInterceptTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static int background(MainActivity activity) {
        // This throws ClassCastException if the root background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.mRootLayout.getBackground()).getColor();
    }

    /**
     * A fix on the equator where it is midnight now, the clock in the zone of that longitude.
     */
    private static void placeWhereItIsNight() {
        long now = System.currentTimeMillis();
        // Hours since midnight UTC; for example, 06:00 UTC gives 6.0.
        double utcHours = (now % 86400000L) / 3600000.0;
        // Local solar time is UTC plus longitude / 15 hours. Setting it to 24 gives (24 -
        // utcHours) * 15, written here as (12 - utcHours) * 15 + 180; for 6.0 that is 270.
        double longitude = (12 - utcHours) * 15 + 180;
        // Wraps the value into [-180, 180): 270 + 540 = 810, 810 % 360 = 90, and 90 - 180 = -90.
        // At -90 the local time is 6 - 6 = 0.
        longitude = ((longitude + 540) % 360) - 180;
        // -90 / 15 rounds to -6, giving "GMT-06:00". The format %+03d always writes a sign and at
        // least two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(
                String.format("GMT%+03d:00", Math.round(longitude / 15))));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // Half a degree from the equator, the sun sets at around 18:00 local time all year, so
        // local midnight is night in any season.
        fix.setLatitude(0.5);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, the same instant the longitude was computed
        // from.
        fix.setTime(now);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The network provider's last known location is the fix that the next check will find.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void checkerStartedWithTheActivitySwitchesToNightBySunTimes() throws Exception {
        Host.setUp();
        ActivityController<MainActivity> controller = Host.startAccepted();
        MainActivity activity = controller.get();
        // No fix yet: the first check keeps the day.
        waitForChecker();
        assertTrue(Utils.getDayTimeMode());
        MainPage home = (MainPage) PageManager.getInstance().getCurrentPage();
        int dayBackground = background(activity);
        // The user has gone to the settings side; the page built in the new theme opens there.
        SettingJobsTest.swipeUp(activity.findViewById(R.id.page_scroll_view));

        // The next check, 10 minutes on, finds a fix where the sun has set. While the screen is
        // being touched it tries again every 2 s; one chain of checks stays queued all along.
        placeWhereItIsNight();
        // While this is false, the switch is held back and the checker tries again every 2 s.
        activity.mIsSafeToSwitchDayNightMode = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitForChecker();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitForChecker();
        }
        assertTrue(Utils.getDayTimeMode());
        // Only one message waits on the checker's looper, so the retries did not pile up.
        assertEquals(1, queuedChecks());
        // Counted before the switch: the rebuilt page starts its own thread and the old one ends,
        // so the same count is expected afterwards.
        int pageThreads = pageThreads();
        activity.mIsSafeToSwitchDayNightMode = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForChecker();
        PageNavigationTest.settle();
        assertFalse(Utils.getDayTimeMode());
        assertEquals(1, queuedChecks());
        // The home page built again has its own worker thread; the old page's thread has ended.
        Host.waitFor(() -> pageThreads() == pageThreads);
        assertFalse(PageManager.getInstance().dayNightSwitching);
        assertFalse(touchHeld(activity));

        MainPage night = (MainPage) PageManager.getInstance().getCurrentPage();
        assertNotSame(home, night);
        // The rebuilt page opens on the settings side, where the earlier swipe left the user.
        assertFalse(night.isInMainPage());
        // Only the new home page is on the stack.
        assertEquals(1, PageManager.getInstance().pageStack.size());
        // The text of the navigation tile is the first child of its button group.
        TextView tile = (TextView) ((ViewGroup) night.getView().findViewById(R.id.button_navi)).getChildAt(0);
        assertEquals(activity.getResources().getColor(R.color.night_text), tile.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.page_background), background(activity));
        assertNotEquals(dayBackground, background(activity));
    }

    /**
     * The checker runs on its own thread, started from the controller's thread, and posts the
     * switch to the main thread.
     */
    private static void waitForChecker() throws InterruptedException {
        // Posting a countdown to a handler and waiting for it proves that everything queued
        // earlier on that thread has run. The controller's thread goes first because it starts the
        // checker, then the checker, which posts to main; Host.idle then runs what was posted to
        // main.
        runAfter(DrivingModeController.getInstance().handler);
        runAfter(DrivingModeController.getInstance().dayNightChecker.handler);
        Host.idle();
    }

    private static int queuedChecks() {
        MessageQueue queue = DrivingModeController.getInstance().dayNightChecker.handler.getLooper().getQueue();
        // With the paused looper, internalGetSize counts the messages still waiting in that queue.
        return ((ShadowPausedMessageQueue) Shadow.extract(queue)).internalGetSize();
    }

    private static int pageThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live threads with exactly this name are counted.
            count += thread.isAlive() && "phone page query thread".equals(thread.getName()) ? 1 : 0;
        }
        return count;
    }

    private static void runAfter(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        // The test fails if the handler's thread has not reached the posted message within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void settingPageSwitchesTheThemeAndCloses() throws Exception {
        Host.setUp();
        ActivityController<MainActivity> controller = Host.startAccepted();
        MainActivity activity = controller.get();
        int dayBackground = background(activity);

        PageNavigationTest.tap(activity.findViewById(R.id.tab_settings));
        // Row 2 of the settings list opens the navigation settings, and its row 3 opens the
        // day/night choice page.
        PageNavigationTest.tapRow(PageManager.getInstance().getCurrentPage(), 2);
        NaviSettingsPage naviSettings = (NaviSettingsPage) PageManager.getInstance().getCurrentPage();
        PageNavigationTest.tapRow(naviSettings, 3);
        DayNightSettingPage dayNight = (DayNightSettingPage) PageManager.getInstance().getCurrentPage();

        // Picking night switches the theme at once, while touch stays held until the page moves
        // settle.
        dayNight.getView().findViewById(R.id.option3).performClick();
        assertFalse(Utils.getDayTimeMode());
        assertTrue(touchHeld(activity));
        PageNavigationTest.settle();
        assertFalse(touchHeld(activity));
        assertEquals("navi_daynight_night", Utils.getPreferenceWithDefault(activity, "daynight_navi_preference"));
        // The choice page has closed; the pages below it are new ones.
        BasePage current = PageManager.getInstance().getCurrentPage();
        assertTrue(current instanceof NaviSettingsPage);
        assertNotSame(naviSettings, current);
        // The stack holds the home page, the settings page and the rebuilt navigation settings
        // page, in that order.
        assertEquals(3, PageManager.getInstance().pageStack.size());
        assertTrue(PageManager.getInstance().pageStack.get(1) instanceof SettingPage);
        assertNotEquals(dayBackground, background(activity));
        assertEquals(activity.getResources().getColor(R.color.page_background), background(activity));

        // And back to the day.
        PageNavigationTest.tapRow(current, 3);
        // option2 on the choice page picks the day.
        PageManager.getInstance().getCurrentPage().getView().findViewById(R.id.option2).performClick();
        PageNavigationTest.settle();
        assertTrue(Utils.getDayTimeMode());
        assertTrue(PageManager.getInstance().getCurrentPage() instanceof NaviSettingsPage);
        assertEquals(dayBackground, background(activity));
    }
}
