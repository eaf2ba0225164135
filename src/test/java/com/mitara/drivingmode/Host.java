package com.mitara.drivingmode;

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
import android.view.View;

import com.mitara.drivingmode.smartisanmusic.service.SmartisanMusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        ProviderInfo info = new ProviderInfo();
        info.authority = SystemProviders.AUTHORITIES;
        Robolectric.buildContentProvider(SystemProviders.class).create(info);
        Application app = RuntimeEnvironment.getApplication();
        SmartisanMusicService service = Robolectric.buildService(SmartisanMusicService.class).create().get();
        musicService = service;
        Intent intent = new Intent(app, SmartisanMusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SmartisanMusicService.class), service.onBind(intent));
    }

    /**
     * A new app process, for a test whose start must not find an earlier test's controller and
     * data loaders (Robolectric keeps static fields between tests); call before the start.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // The old process's day/night checker (its own thread) ends with it.
        DayNightModeController checker = DrivingModeController.getInstance().naviSession;
        if (checker != null) {
            checker.stop();
        }
        // So do its navigator (a route being walked) and its route queue.
        com.mitara.drivingmode.navi.NaviHelper.destroyNavi();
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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        Uri uri = resolver.insert(Uri.parse("content://com.android.contacts/contacts"), contact);
        ContentValues data = new ContentValues();
        data.put("contact_id", Long.parseLong(uri.getLastPathSegment()));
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    /** Draws the view (a window's decor view) into target/screens/NAME.png. */
    public static File screenshot(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
