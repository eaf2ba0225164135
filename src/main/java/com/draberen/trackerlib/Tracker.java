/*
 * Singleton entry point that checks events and queues them for upload. init stores the
 * application, creates the queue once and starts the uploader, and it must run before any track or
 * flush call, because those use the queue and the application context. Events with an empty id are
 * dropped, and event data must be empty or parse as a JSON object. Events passed to track are
 * flagged Wi-Fi only, while launch and exit events are not.
 */
package com.draberen.trackerlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.draberen.trackerlib.prefs.DeviceInfo;
import com.draberen.trackerlib.prefs.Logger;
import com.draberen.trackerlib.upload.Uploader;

import org.json.JSONObject;

public class Tracker {
    private static Tracker instance;
    private Application application;
    private EntityQueue entityQueue;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    private Tracker() {
    }

    public synchronized void init(Application application) {
        this.application = application;
        if (this.entityQueue == null) {
            this.entityQueue = new EntityQueue();
        }
        Uploader.getInstance().start();
    }

    public Context getContext() {
        return this.application;
    }

    public void trackLaunch() {
        trackEvent(DeviceInfo.getLaunchEventId(this.application), DeviceInfo.getLaunchEvent(), false);
    }

    public void trackExit() {
        trackEvent(DeviceInfo.getExitEventId(this.application), null, false);
    }

    public void track(String eventId) {
        track(eventId, null);
    }

    public void track(String eventId, String eventData) {
        trackInternal(eventId, eventData);
    }

    private synchronized void trackInternal(String eventId, String eventData) {
        trackEvent(eventId, eventData, true);
    }

    private synchronized void trackEvent(String eventId, String eventData, boolean isWifiOnly) {
        if (!TextUtils.isEmpty(eventId)) {
            try {
                // Empty data passes the check and becomes "{}" inside TransportEntity; invalid
                // JSON is only logged and never queued.
                if (isJson(eventData)) {
                    this.entityQueue.enqueue(new TransportEntity(eventId, eventData, isWifiOnly));
                } else {
                    Logger.log("eventdata is not json " + eventData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends whatever is buffered at once, even when fewer than ten entities are held.
     */
    public void flush() {
        this.entityQueue.flush();
    }

    private boolean isJson(String content) {
        if (TextUtils.isEmpty(content)) {
            // Null or empty content counts as valid, so events without data are accepted.
            return true;
        }
        try {
            new JSONObject(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
