/*
 * Queues destination route calculations for one background HandlerThread, which the private
 * constructor starts, so the single instance from getInstance owns it. enqueueCalc wraps each
 * destination and its callback in a NaviCallbackHolder and appends it to pendingTasks. It posts
 * message 0 to workHandler only while the ready flag is set, and clears the flag first. doCalc
 * asks NaviHelper for a route from the controller's current location to the item, using the stored
 * route preference.
 */
package com.mitara.drivingmode.navi;

import android.os.Handler;
import android.os.HandlerThread;

import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

import java.util.LinkedList;

public class CalcRouteManager {
    private static CalcRouteManager instance;

    /**
     * Created lazily on the first call. That call also starts the worker thread, because the
     * constructor calls initThread.
     */
    public static CalcRouteManager getInstance() {
        if (instance == null) {
            instance = new CalcRouteManager();
        }
        return instance;
    }

    LinkedList pendingTasks;
    Handler workHandler;
    /**
     * True while no message is outstanding for the worker. enqueueCalc clears it before posting,
     * so a burst of enqueues posts a single message.
     */
    boolean ready;
    PageEventListener routeListener;

    public void enqueueCalc(DestItem item, PageEventListener callback, NaviOverlayType type) {
        NaviCallbackHolder holder = new NaviCallbackHolder(this);
        holder.item = item;
        holder.callback = callback;
        // a new route request replaces everything still pending
        if (NaviOverlayType.ROUTE == type) {
            // Only ROUTE requests clear the queue; any other type is appended behind whatever is
            // still waiting.
            pendingTasks.clear();
        }
        pendingTasks.add(holder);
        if (ready) {
            ready = false;
            workHandler.sendEmptyMessage(0);
        }
    }

    private CalcRouteManager() {
        pendingTasks = new LinkedList();
        ready = true;
        routeListener = new NaviCallbackAdapter(this);
        initThread();
    }

    private void initThread() {
        HandlerThread workThread = new HandlerThread("thread_CalcRouteManager");
        workThread.start();
        workHandler = new QueueHandler(this, workThread.getLooper());
    }

    void doCalc(DestItem item, PageEventListener callback, Object obj) {
        DrivingModeController controller = DrivingModeController.getInstance();
        DestItem startPoint = controller.getCurrentLocation();
        // With no known current location, both start coordinates are sent as -1. The route
        // preference is read from the app context on every call.
        NaviHelper.calculateRoute(null == startPoint ? -1 : startPoint.latitude, null == startPoint ? -1 : startPoint.longitude,
                item.latitude, item.longitude, callback, Utils.getRoutePreference(DMApp.getAppContext()), obj);
    }

    final void log(String msg) {
        Logger.log("CalcRouteManager", msg);
    }

}
