/*
 * Keeps one process-wide uploader whose single daemon worker runs every batch in turn. send copies
 * the events and queues them. upload merges them with events held back earlier, posts those that
 * may go now as one request and keeps the rest. Held events are tried again only when a later send
 * arrives, since nothing else schedules an upload. The URL is read on each batch, so setting the
 * property later affects later batches.
 */
package com.draberen.trackerlib.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.draberen.trackerlib.Tracker;
import com.draberen.trackerlib.TransportEntity;
import com.draberen.trackerlib.prefs.Logger;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts batches of events, as a JSON array of their objects, to the endpoint named by the system
 * property "trackerlib.upload_url", on one worker thread. Wi-Fi-only events wait for Wi-Fi; a
 * failed event is tried again with the next batch, up to MAX_UPLOAD_TIME times.
 */
public class Uploader {
    public static final String URL_PROPERTY = "trackerlib.upload_url";
    /**
     * Example: if every post fails, an event goes out with batches one, two and three. After the
     * third failure its count reaches 3 and it is dropped.
     */
    private static final int MAX_UPLOAD_TIME = 3;
    private static Uploader instance;
    /**
     * Created lazily by start. A single thread keeps batches in order and lets pending go without
     * a lock.
     */
    private ExecutorService worker;
    // Touched only on the worker thread.
    private final List<TransportEntity> pending = new ArrayList<TransportEntity>();

    public static synchronized Uploader getInstance() {
        if (instance == null) {
            instance = new Uploader();
        }
        return instance;
    }

    private Uploader() {
    }

    public synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "tracker-upload");
                // The thread is a daemon, so a queued upload does not keep the VM from exiting.
                t.setDaemon(true);
                return t;
            });
        }
    }

    public synchronized void send(int type, TransportEntity[] entities) {
        start();
        // Cloned so the caller may reuse its array after send returns.
        final TransportEntity[] batch = entities.clone();
        worker.execute(() -> upload(batch));
    }

    private void upload(TransportEntity[] entities) {
        String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            // Only the new events are dropped; pending is left as it was for a later batch.
            Logger.log("no upload url, dropped " + entities.length + " events");
            return;
        }
        // Without a context this counts as not on Wi-Fi, so Wi-Fi-only events are held.
        boolean onWifi = isWifi(Tracker.getInstance().getContext());
        List<TransportEntity> all = new ArrayList<TransportEntity>(pending);
        for (TransportEntity e : entities) {
            all.add(e);
        }
        // Cleared after copying. The loop below refills it with held events, and the catch block
        // with failed ones.
        pending.clear();
        List<TransportEntity> ready = new ArrayList<TransportEntity>();
        JSONArray body = new JSONArray();
        for (TransportEntity e : all) {
            if (e.getmIsWifiOnly() && !onWifi) {
                pending.add(e);
            } else {
                ready.add(e);
                body.put(e.getJsonObject());
            }
        }
        // Nothing is posted when every event is held for Wi-Fi.
        if (ready.isEmpty()) {
            return;
        }
        try {
            post(url, body.toString());
        } catch (IOException ex) {
            Logger.log("upload failed: " + ex);
            // Only events in this request are counted; held Wi-Fi-only events keep their count.
            for (TransportEntity e : ready) {
                e.setUploadTime(e.getUploadTime() + 1);
                if (e.getUploadTime() < MAX_UPLOAD_TIME) {
                    pending.add(e);
                }
            }
        }
    }

    private static void post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known, so the body is streamed with a Content-Length header
            // instead of being buffered by the connection.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int code = conn.getResponseCode();
            // Any 2xx counts as success, so 201 and 204 pass while 500 throws and the batch's
            // events are counted as failed.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            while (in.read() != -1) {
                // drain, so the connection can be reused
            }
            in.close();
        } finally {
            conn.disconnect();
        }
    }

    private static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
