/*
 * Keeps one shared registry of AMapNaviView instances and drives each through its lifecycle calls
 * so that onCreate, onResume, onPause and onDestroy run in order. A view must first be registered
 * with addView; the create, resume, pause and destroy calls then step its entry toward the
 * requested state, and calls for a view that is not registered do nothing. destroyView and
 * destroyAll drop entries after destroying their views, so a view must be added again before it
 * can be driven once more.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNaviView;
import com.mitara.drivingmode.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class NaviViewManager {

    /**
     * Keyed by the view object itself, so lookups rely on the view's equals and hashCode.
     */
    private HashMap<AMapNaviView, NaviViewEntry> views = new HashMap<AMapNaviView, NaviViewEntry>();

    private static NaviViewManager instance;

    private NaviViewManager() {
    }

    public static NaviViewManager getInstance() {
        // The single instance is created on the first call.
        if (instance == null) {
            instance = new NaviViewManager();
        }
        return instance;
    }

    public void addView(AMapNaviView view) {
        log("add " + (view == null ? "null" : view.hashCode()));
        if (view != null) {
            final NaviViewEntry entry = views.get(view);
            // A view that is already registered keeps its entry and state; adding it again does
            // not reset it to NEW.
            if (entry == null) {
                views.put(view, new NaviViewEntry(this, view));
            }
        }
    }

    public void createView(AMapNaviView view) {
        log("create");
        transition(view, NaviViewLifecycle.CREATE);
    }

    public void pauseView(AMapNaviView view) {
        log("pause");
        transition(view, NaviViewLifecycle.PAUSE);
    }

    public void resumeView(AMapNaviView view) {
        log("resume");
        transition(view, NaviViewLifecycle.RESUME);
    }

    public void destroyView(AMapNaviView view) {
        log("destroy");
        transition(view, NaviViewLifecycle.DESTROY);
        // Removed only after the transition so the DESTROY step can still find the entry.
        views.remove(view);
    }

    public void destroyAll() {
        log("destroyAll");
        // Each registered view is walked to DESTROY first; the map is cleared only after the loop
        // ends.
        Iterator<AMapNaviView> it = views.keySet().iterator();
        while (it.hasNext()) {
            AMapNaviView view = it.next();
            transition(view, NaviViewLifecycle.DESTROY);
        }
        views.clear();
    }

    // Steps the view through its lifecycle callbacks until it reaches the requested state.
    private void transition(final AMapNaviView view, final NaviViewLifecycle newState) {
        log("transition p1, " + (view == null ? "null" : view.hashCode()) + ", " + newState + ", "
                + newState.ordinal());
        // A null or unregistered view has no entry, so the call ends here without any lifecycle
        // call.
        NaviViewEntry entry = views.get(view);
        if (entry != null) {
            // Kept only for the log lines of each step.
            final int hashCode = view.hashCode();
            log("transition p2, " + entry.view.hashCode() + ", " + entry.state + ", "
                    + entry.state.ordinal());

            // Only forward moves are made, plus the single backward move from PAUSE to RESUME;
            // e.g. asking a RESUME view for CREATE does nothing, and a DESTROY view never moves
            // again.
            if (entry.state.ordinal() < newState.ordinal()
                    || (NaviViewLifecycle.PAUSE == entry.state && NaviViewLifecycle.RESUME == newState)) {
                // RESUME falls through into PAUSE, and every step rechecks the target, so the view
                // gets one callback at a time and stops as soon as it reaches the requested state.
                switch (entry.state) {
                    // Reached only with a target of PAUSE or DESTROY; PAUSE returns after onPause,
                    // DESTROY falls through to the next case.
                    case RESUME: {
                        log("transition do onPause: " + hashCode);
                        view.onPause();
                        entry.state = NaviViewLifecycle.PAUSE;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                    }
                    case PAUSE: {
                        // Arriving here the target is either RESUME, directly from PAUSE, or
                        // DESTROY, so these two outcomes cover every case.
                        if (NaviViewLifecycle.RESUME == newState) {
                            log("transition do onResume: " + hashCode);
                            view.onResume();
                            entry.state = NaviViewLifecycle.RESUME;
                        } else {
                            log("transition do onDestroy: " + hashCode);
                            view.onDestroy();
                            entry.state = NaviViewLifecycle.DESTROY;
                        }

                        break;
                    }
                    // A created view is resumed before it can be paused or destroyed; e.g. a
                    // target of DESTROY runs onResume, onPause and onDestroy in that order.
                    case CREATE: {
                        log("transition do onResume: " + hashCode);
                        view.onResume();
                        entry.state = NaviViewLifecycle.RESUME;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                        log("transition do onPause: " + hashCode);
                        view.onPause();
                        entry.state = NaviViewLifecycle.PAUSE;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                        log("transition do onDestroy: " + hashCode);
                        view.onDestroy();
                        entry.state = NaviViewLifecycle.DESTROY;
                        break;
                    }
                    // onCreate is given a null saved state bundle; e.g. a target of RESUME runs
                    // onCreate then onResume and returns.
                    case NEW: {
                        log("transition do onCreate: " + hashCode);
                        view.onCreate(null);
                        entry.state = NaviViewLifecycle.CREATE;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                        log("transition do onResume: " + hashCode);
                        view.onResume();
                        entry.state = NaviViewLifecycle.RESUME;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                        log("transition do onPause: " + hashCode);
                        view.onPause();
                        entry.state = NaviViewLifecycle.PAUSE;
                        if (entry.state.ordinal() >= newState.ordinal()) {
                            return;
                        }
                        log("transition do onDestroy: " + hashCode);
                        view.onDestroy();
                        entry.state = NaviViewLifecycle.DESTROY;
                        break;
                    }
                    case DESTROY:
                        break;
                }
            }
        }
    }

    private static void log(final String msg) {
        Logger.log("NaviViewManager", msg);
    }
}
