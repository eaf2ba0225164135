/*
 * Exercises the tracker singleton directly against a local server, without an activity. A marker
 * event is flushed first, and the count that has arrived by then becomes the base for every later
 * size check, so events from earlier tests are not counted. The network helper switches the active
 * connection between Wi-Fi and mobile on the shadow ConnectivityManager. The await helper returns
 * the received list once its last event has the awaited id.
 */
package com.draberen.trackerlib;

import static org.junit.Assert.assertEquals;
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

/**
 * The tracker's rules that TrackerJobTest does not reach: a batch goes at the tenth event (not
 * JSON events do not count), and on a mobile network only launch and exit go out while the rest
 * wait for Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void eventsGoInBatchesOfTenAndWifiOnlyOnesWaitForWifi() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        server.start();
        System.setProperty(Uploader.URL_PROPERTY, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            network(app, ConnectivityManager.TYPE_WIFI);
            Tracker tracker = Tracker.getInstance();
            tracker.init(app);
            // The tracker is one per process: send what earlier tests left in it, up to a marker.
            tracker.track("A299999");
            tracker.flush();
            int base = await(server, "A299999").size();

            // Nine JSON events plus one non-JSON event would make ten if the non-JSON one counted.
            // The count is still unchanged after the 300 ms sleep, which shows it did not.
            for (int i = 0; i < 9; i++) {
                tracker.track("A290003", "{\"n\":" + i + "}");
            }
            tracker.track("A290004", "not json");
            Thread.sleep(300);
            assertEquals(base, server.getEvents().size());
            // This tenth JSON event completes the batch: exactly ten arrive, and the first of
            // them, at index base, is the first A290003.
            tracker.track("A290005", "{\"n\":9}");
            List<JSONObject> events = await(server, "A290005");
            assertEquals(base + 10, events.size());
            assertEquals("A290003", events.get(base).getString("event_id"));

            // On mobile, flush sends only the launch event, so one more arrives (base + 11) and
            // A290009 stays queued.
            network(app, ConnectivityManager.TYPE_MOBILE);
            tracker.track("A290009");
            tracker.trackLaunch();
            tracker.flush();
            events = await(server, "A290001");
            assertEquals(base + 11, events.size());
            // Back on Wi-Fi, flush sends the held A290009 and then A290010. That gives base + 13
            // events, with A290009 at index base + 11.
            network(app, ConnectivityManager.TYPE_WIFI);
            tracker.track("A290010");
            tracker.flush();
            events = await(server, "A290010");
            assertEquals("A290009", events.get(base + 11).getString("event_id"));
            assertEquals(base + 13, events.size());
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

    /** The events received once the last one has the id (at most 5 s). */
    private static List<JSONObject> await(AnalyticsServer server, String eventId) throws Exception {
        // If the id never arrives as the last event within the 500 rounds, the last list read is
        // returned anyway and the caller's size check fails.
        List<JSONObject> events = server.getEvents();
        for (int i = 0; i < 500; i++) {
            events = server.getEvents();
            if (!events.isEmpty() && eventId.equals(events.get(events.size() - 1).getString("event_id"))) {
                break;
            }
            Thread.sleep(10);
        }
        return events;
    }
}
