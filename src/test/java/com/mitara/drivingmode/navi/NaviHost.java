/*
 * Static helpers for the navigation tests, sharing the started activity and one offscreen canvas
 * in static fields that start() resets. setUp must run before start, and start before frames,
 * click, back, waitFor or anything else reading activity. Looper time moves only through run and
 * frames, and frames also draws the decor view so animations step with it. Taps and key presses
 * first sleep real time, while texts, rows, records and spoken turn views, provider rows and logs
 * into strings the tests compare.
 */
package com.mitara.drivingmode.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.db.DMProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the navigation tests: location fixes, the display's frames, the user's
 * taps and keys, and looks at what shows.
 */
final class NaviHost {
    /**
     * Set by start and read by every helper that draws, taps or sends keys; null until start runs.
     */
    static MainActivity activity;
    /**
     * Offscreen canvas reused across frames; start clears it so the next frames call sizes a new
     * one for the new window.
     */
    private static Canvas screen;

    private NaviHost() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Host.setUp in a new process, with the privacy policy accepted and location providers on. */
    static void setUp(boolean locationOn) throws ReflectiveOperationException {
        Host.setUp();
        Host.newProcess();
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("privacy_policy_is_accepted", true).commit();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers follow locationOn, so false turns off GPS and network alike.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
    }

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Host.startMainActivity();
        activity = controller.get();
        screen = null;
        // A second of frames lets the first page draw before the test looks at it.
        frames(1000);
        return controller;
    }

    /** The device's position, as the network provider reports it. */
    static void setFix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Both wall time and elapsed realtime are set so the position carries a current time on
        // both clocks.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    static void addRecord(String title, double lat, double lng, String address, boolean favorite, long time) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("latitude", lat);
        v.put("longitude", lng);
        // The address goes in the column snipped, as the provider names it; favourite time and
        // last used time both take time.
        v.put("snipped", address);
        v.put("favorite", favorite ? 1 : 0);
        v.put("favorite_time", time);
        v.put("last_used_time", time);
        app().getContentResolver().insert(DMProvider.contentUri, v);
    }

    /** Titles of the stored destinations, favourites marked with a star. */
    static List<String> records() {
        List<String> list = new ArrayList<>();
        try (Cursor c = app().getContentResolver().query(DMProvider.contentUri,
                new String[] {"title", "favorite", "snipped"}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(c.getString(0) + (c.getInt(1) == 1 ? "*" : "") + " " + c.getString(2));
            }
        }
        return list;
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Advances the clock by ms and draws the window once a frame, as the display would (view
     * animations run while the window is drawn; Robolectric draws nothing by itself).
     */
    static void frames(long ms) {
        View decor = activity.getWindow().getDecorView();
        if (screen == null) {
            // Sized to the decor view but at least 1x1, since createBitmap rejects zero sizes;
            // made once per start.
            screen = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888));
        }
        try {
            // Before each draw the hidden mDrawingTime of the view's attach info is set to the
            // current uptime by reflection, the time the drawing reads for animations.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(decor);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Steps of 16 ms, about one frame at 60 Hz; ms 1000 gives 63 draws as t runs 0, 16,
            // ... 992.
            for (long t = 0; t < ms; t += 16) {
                run(16);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                decor.draw(screen);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an AssertionError so callers need not declare reflective
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's worker threads finish, until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // At most 300 rounds of 100 ms of frames plus 10 ms of real sleep, about 30 s of looper
        // time, before failing with what in the message.
        for (int i = 0; i < 300; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            frames(100);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static BasePage page() {
        return PageManager.getInstance().getCurrentPage();
    }

    /** A tap; the app drops a tap that follows another within 200 ms. */
    static void click(View v) throws InterruptedException {
        Thread.sleep(250);
        v.performClick();
        frames(500);
    }

    static void touch(View v) throws InterruptedException {
        Thread.sleep(250);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5), 50 ms apart, send a full tap through the view's touch
        // handling rather than performClick; unlike click, no frames follow.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void back() throws InterruptedException {
        Thread.sleep(250);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back runs 1.5 s of frames, longer than a click, so the page change can finish.
        frames(1500);
    }

    /** Taps the list row whose text holds text. */
    static void clickRow(ListView list, String text) throws InterruptedException {
        Thread.sleep(250);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // getChildAt counts only the rows on screen, so the adapter position is the first
                // visible position plus i, and rows off screen are never found.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                frames(500);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The shown texts of a view, in order, separated by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with all its children, so hidden lines add no
        // text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() > 0) {
                // Empty texts add nothing, and newlines become spaces so each part stays on one
                // line.
                sb.append(sb.length() > 0 ? "|" : "").append(text.toString().replace('\n', ' '));
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The texts the synthesizer spoke since the last clear. */
    static List<String> spoken() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            // Each message is cut after its first ']' and trimmed; a message without ']' stays
            // whole, since indexOf gives -1 and the cut starts at 0.
            list.add(item.msg.substring(item.msg.indexOf(']') + 1).trim());
        }
        return list;
    }
}
