/*
 * Runs the whole app against a local analytics server and checks that the expected events arrive.
 * The server's URL reaches the uploader through a system property, and a Wi-Fi network and stored
 * preferences are set up before the start. The test then starts MainActivity, idles past the
 * delayed settings sync, clicks the navigation tile and stops the activity. The await helper polls
 * the server's list of received events, so the checks allow for the upload running on another
 * thread. The property is cleared and the server stopped in finally, so a failed assertion still
 * leaves neither behind for later tests.
 */
package com.draberen.trackerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.draberen.drivingmode.R;
import com.draberen.trackerlib.upload.Uploader;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import standin.AnalyticsServer;

/**
 * Analytics as the app runs it: launch tracking at onStart, the settings sync after it, a page
 * click, and the flush at onStop reach the analytics server stand-in as TransportEntity's JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class TrackerJobTest {

    @Test
    public void appEventsReachTheServerAtStop() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        server.start();
        // The uploader reads its target from this property, so it has to be set before anything is
        // uploaded.
        System.setProperty(Uploader.URL_PROPERTY, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // An active, connected Wi-Fi network lets through the events that TrackerTest shows
            // are held back on a mobile network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // commit writes synchronously, so the values are stored before the app reads them at
            // start. With the policy accepted, no privacy dialog stands in the way of the start.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("privacy_policy_is_accepted", true)
                    .putString("view_navi_preference", "view_2d").commit();
            // setUp first registers the providers and binds the music service. newProcess then
            // drops the singletons so that this start does not reuse an earlier test's controller.
            Host.setUp();
            Host.newProcess();

            ActivityController<MainActivity> controller = Host.startMainActivity();
            // The settings sync runs 2 s after the start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            controller.get().findViewById(R.id.button_navi).performClick();
            Host.idle();
            // The flush runs when the activity stops, so stopping it is what sends the queued
            // events.
            controller.pause().stop();

            // Other tests' events left in the tracker's queue may come along; these are this start's.
            assertNotNull(await(server, "A290002", "{\"sight\":0}"));
            JSONObject launch = await(server, "A290001", null);
            assertNotNull(launch);
            assertNotNull(await(server, "A290011", null));
            assertNotNull(await(server, "A290005", null));

            // The launch event's top-level keys are collected into a set, so the comparison below
            // fails on a missing field and on an extra one alike.
            Set<String> keys = new HashSet<>();
            for (Iterator<String> it = launch.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            assertEquals(new HashSet<>(Arrays.asList("uid", "event_id", "event_data", "timestamp", "device_id",
                    "app_version", "rom_version", "hardware_version", "platform", "channel")), keys);
            assertTrue(launch.getJSONObject("device_id").has("android_id"));
            // getInt throws if platform is absent or not a number, which fails the test as surely
            // as a wrong value would.
            assertEquals(1, launch.getInt("platform"));
        } finally {
            System.clearProperty(Uploader.URL_PROPERTY);
            server.stop();
        }
    }

    /** The first event with the id (and data, if given) that the server has received, or null after 5 s. */
    private static JSONObject await(AnalyticsServer server, String eventId, String data) throws Exception {
        // 500 rounds of 10 ms sleep give about 5 s before null is returned.
        for (int i = 0; i < 500; i++) {
            List<JSONObject> events = server.getEvents();
            for (JSONObject event : events) {
                // An event whose id matches but whose event_data is not a JSON object makes
                // getJSONObject throw when data is given, so the test fails instead of skipping
                // that event.
                if (eventId.equals(event.getString("event_id"))
                        && (data == null || data.equals(event.getJSONObject("event_data").toString()))) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }
}
