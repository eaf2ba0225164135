package com.draberen.trackerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draberen.trackerlib.upload.Uploader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void eventsGoInBatchesOfTenOnFlushAndWifiOnlyOnesWaitForWifi() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        server.start();
        System.setProperty(Uploader.URL_PROPERTY, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            network(app, ConnectivityManager.TYPE_WIFI);
            Tracker tracker = Tracker.getInstance();
            tracker.init(app);

            for (int i = 0; i < 9; i++) {
                tracker.track("A290003", "{\"n\":" + i + "}");
            }
            tracker.track("A290004", "not json");
            Thread.sleep(300);
            assertEquals(0, server.getEvents().size());
            tracker.track("A290005", "{\"n\":9}");
            List<JSONObject> events = await(server, 10);
            assertEquals(10, events.size());
            JSONObject first = events.get(0);
            assertEquals("A290003", first.getString("event_id"));
            assertEquals(0, first.getJSONObject("event_data").getInt("n"));
            assertEquals(1, first.getInt("platform"));
            assertTrue(first.has("device_id") && first.getJSONObject("device_id").has("model"));
            assertEquals("A290005", events.get(9).getString("event_id"));

            tracker.track("A290008");
            tracker.flush();
            assertEquals("A290008", await(server, 11).get(10).getString("event_id"));

            // On a mobile network only launch and exit go out; the rest wait for a batch on Wi-Fi.
            network(app, ConnectivityManager.TYPE_MOBILE);
            tracker.track("A290009");
            tracker.trackLaunch();
            tracker.flush();
            events = await(server, 12);
            assertEquals("A290001", events.get(11).getString("event_id"));
            network(app, ConnectivityManager.TYPE_WIFI);
            tracker.track("A290010");
            tracker.flush();
            events = await(server, 14);
            assertEquals("A290009", events.get(12).getString("event_id"));
            assertEquals("A290010", events.get(13).getString("event_id"));
        } finally {
            System.clearProperty(Uploader.URL_PROPERTY);
            server.stop();
        }
    }

    private static void network(Application app, int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<JSONObject> await(AnalyticsServer server, int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.getEvents().size() < count; i++) {
            Thread.sleep(10);
        }
        return server.getEvents();
    }
}
