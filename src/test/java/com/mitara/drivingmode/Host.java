/*
 * Gathers the helpers the app tests share. setUp prepares locale, providers and the music service
 * binding before any activity starts. newProcess and NewProcessApp clear the static singletons
 * that Robolectric keeps between tests, so each start behaves like a fresh process. The other
 * helpers drive input (clicks, row taps, the back key, touch), wait, and fill the providers with
 * contacts, calls, SMS and songs. The waits alternate idling the main looper with real sleeps,
 * because the app's worker threads run in real time while the main looper moves only when the test
 * advances it. The usual order is setUp, then startAccepted, or newProcess followed by
 * startMainActivity.
 */
package com.mitara.drivingmode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.setting.OfflineMapPage;
import com.mitara.drivingmode.smartisanmusic.service.SmartisanMusicService;
import com.mitara.drivingmode.voice.SpeechEngine;
import com.mitara.drivingmode.voice.VoiceController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

import standin.SystemProviders;

/**
 * The host's part under Robolectric: the Chinese locale, the device's system providers (the
 * stand-in, filled with rows), the music service that the system would bind, and screenshots.
 */
public final class Host {
    private Host() {
    }

    /** The music service of the last setUp, bound as the system would bind it. */
    public static SmartisanMusicService musicService;

    /** Locale, providers and the music service binding, before MainActivity starts. */
    public static void setUp() {
        // The default locale is set before the app reads any resources or formats.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        ProviderInfo info = new ProviderInfo();
        info.authority = SystemProviders.AUTHORITIES;
        // Registering the provider under these authorities routes the resolver inserts below to
        // it, so setUp has to run before addContact, addCall, addSms and addSong.
        Robolectric.buildContentProvider(SystemProviders.class).create(info);
        Application app = RuntimeEnvironment.getApplication();
        SmartisanMusicService service = Robolectric.buildService(SmartisanMusicService.class).create().get();
        musicService = service;
        Intent intent = new Intent(app, SmartisanMusicService.class);
        // A bindService call with an equal intent now receives this service's binder, so the app
        // connects to it without a system to do the binding.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SmartisanMusicService.class), service.onBind(intent));
    }

    /**
     * A new app process, for a test whose start must not find an earlier test's controller and
     * data loaders (Robolectric keeps static fields between tests); call before the start.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // The old process's day/night checker (its own thread) ends with it.
        DayNightModeController checker = DrivingModeController.getInstance().dayNightChecker;
        // The checker is null if no earlier start has created it.
        if (checker != null) {
            checker.stop();
        }
        // So do its navigator (a route being walked) and its route queue.
        com.mitara.drivingmode.navi.NaviHelper.destroyNavi();
        // Its voice engine too (a state left by an earlier test's looper would refuse speech).
        newVoiceEngine();
        // Each class's static field named instance is set to null, so the next getInstance builds
        // a new object. A class without such a field makes getDeclaredField throw.
        for (Class<?> singleton : new Class<?>[]{DrivingModeController.class, DataLoaderManager.class,
                com.mitara.drivingmode.navi.LocationManager2.class, com.mitara.drivingmode.navi.CalcRouteManager.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A process starts in the day theme (DMApp.onCreate turns it to night from the setting).
        if (!com.mitara.drivingmode.util.Utils.getDayTimeMode()) {
            com.mitara.drivingmode.util.Utils.setDayTimeMode(true);
        }
    }

    public static ActivityController<MainActivity> startMainActivity() {
        // setup() runs create, start, resume and visible. idle() then runs the main-looper
        // messages posted during them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs only the messages due now; delayed ones wait for idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity in a new process, the privacy policy accepted at an earlier start. */
    public static ActivityController<MainActivity> startAccepted() throws ReflectiveOperationException {
        newProcess();
        // The preference is written after newProcess and before the start, and commit stores it
        // synchronously so the new start reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("privacy_policy_is_accepted", true).commit();
        return startMainActivity();
    }

    /** A new process's voice engine: none yet (it holds the context it reads the speaker from). */
    public static void newVoiceEngine() {
        setStatic(VoiceController.class, "instance", null);
        setStatic(SpeechEngine.class, "instance", null);
    }

    /**
     * The null target limits this to static fields. Any reflective failure is rethrown as
     * AssertionError, so callers need not handle a checked exception.
     */
    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new start of the app process: Robolectric keeps static fields from test to test, so the
     * singletons the settings and offline-map jobs use (offline maps, the voice engine, the
     * once-per-process grammar load) are dropped before DMApp starts.
     */
    public static class NewProcessApp extends DMApp {
        @Override
        public void onCreate() {
            // These resets have to come before super.onCreate, so DMApp builds fresh objects
            // instead of reusing an earlier test's.
            OfflineMapController.instance = null;
            newVoiceEngine();
            // Setting sFirstInit to true makes the once-per-process grammar load run again.
            setStatic(OfflineMapPage.class, "sFirstInit", true);
            super.onCreate();
        }
    }

    /** Advances the main looper in small steps, giving the app's worker threads time to run. */
    public static void idle(long ms) throws InterruptedException {
        // The loop works in 100 ms steps, so the time is rounded up: 1000 gives ten steps, and 150
        // gives two steps, or 200 ms of looper time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives worker threads a chance to run and post their results
            // before the next step.
            Thread.sleep(2);
        }
    }

    public interface Condition {
        boolean met();
    }

    /** Idles until the condition holds, at most 10 s, looking every 100 ms. */
    public static void waitFor(Condition condition) throws InterruptedException {
        waitFor(condition, 10000, 100);
    }

    /** A long wait (downloads): at most maxMs, looking every 500 ms. */
    public static void waitFor(Condition condition, long maxMs) throws InterruptedException {
        waitFor(condition, maxMs, 500);
    }

    private static void waitFor(Condition condition, long maxMs, long stepMs) throws InterruptedException {
        // The condition is checked before each step. With 10000 and 100 that is at most 100 steps,
        // each idling 100 ms of looper time and sleeping about 22 ms of real time.
        for (long t = 0; t < maxMs && !condition.met(); t += stepMs) {
            idle(stepMs);
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one met on the last step still
        // passes.
        assertTrue("condition not met in " + maxMs + " ms", condition.met());
    }

    /** Taps come at least 500 ms apart (Utils.checkLongClick drops quicker row taps). */
    public static void click(View view) throws InterruptedException {
        // The 520 ms real sleep is just over the 500 ms gap, so this click is not dropped as too
        // quick.
        Thread.sleep(520);
        assertTrue(view.performClick());
        idle(1000);
    }

    public static void clickRow(ListView list, int position) throws InterruptedException {
        Thread.sleep(520);
        // The click is made with no row view, and the position is also passed as the id.
        list.performItemClick(null, position, position);
        idle(1000);
    }

    /** A short press and release on a microphone button. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. The up event is 50 ms later in event time only, and
        // the looper is not advanced.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The back key, pressed and released. */
    public static void back(MainActivity activity) throws InterruptedException {
        Thread.sleep(520);
        // The back key goes through dispatchKeyEvent as a hardware key would, as a down event
        // followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    public static BasePage page() {
        return PageManager.getInstance().getCurrentPage();
    }

    /** The text a row shows, drawn by the list's adapter as the list would. */
    public static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a new row on every call; the row is never
        // attached to the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String rowText(ListView list, int position) {
        return rowText(list, position, R.id.name);
    }

    /** What the speech synthesizer stand-in was given to say, one line each. */
    public static String spoken() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    public static void addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The contact insert returns a URI whose last segment is the new row's id, and the data
        // row refers to the contact through contact_id.
        Uri uri = resolver.insert(Uri.parse("content://com.android.contacts/contacts"), contact);
        ContentValues data = new ContentValues();
        data.put("contact_id", Long.parseLong(uri.getLastPathSegment()));
        // The phone_v2 mimetype marks the data row as a phone number, which is held in data1.
        data.put("mimetype", "vnd.android.cursor.item/phone_v2");
        data.put("data1", number);
        resolver.insert(Uri.parse("content://com.android.contacts/data"), data);
    }

    public static void addCall(String number, String name, long date, int type) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("name", name);
        call.put("date", date);
        call.put("type", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://call_log/calls"), call);
    }

    /** An unread inbox row, as the device stores an SMS it received; returns its URI. */
    public static Uri addSms(String address, String body, long dateSent) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        // date is the time of receipt, set to now; dateSent comes from the caller.
        sms.put("date", System.currentTimeMillis());
        sms.put("date_sent", dateSent);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    /** A song file of 4 MB and 200 s as the media scanner lists it; the player can open it. */
    public static void addSong(String title, String artist, String album, String path) {
        ContentValues song = new ContentValues();
        song.put("title", title);
        song.put("artist", artist);
        song.put("album", album);
        song.put("_data", path);
        song.put("_size", 4000000);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://media/external/audio/media"), song);
        // Registers a duration of 200000 ms and a preparation delay of 0 for the song's content
        // URI, so the shadow media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    /** Draws the view (a window's decor view) into target/screens/NAME.png. */
    public static File screenshot(View view, String name) throws IOException {
        // The sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
        // as a view not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs leaves an existing directory
        // as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
