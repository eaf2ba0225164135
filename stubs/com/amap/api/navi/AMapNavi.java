// Stand-in for the AMap navigation SDK (not the real library). Routes are worked out from the
// points alone: each leg leaves the straight line by a bend whose size gives the length the
// strategy asks for (its factor times the straight-line distance), the time comes from the
// strategy's speed, the steps are the stretches between bends (at most 2 km) with the turn at
// their end. Strategy 13 (and the other multi-route ones, 10 to 20) gives three routes, the others
// one. Navigation walks the chosen route at its speed on the main looper, one step a second, and
// tells the listeners where it is, what to say and when it has arrived. There is no traffic data:
// every stretch is reported as unknown (0).
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPSNaviMode = 1;

    private static final long TICK_MS = 1000;
    private static final double MAX_STEP_M = 2000;
    private static final int ERROR_SAME_POINTS = 2;
    private static final int TEXT_TYPE = 1;
    private static final int ICON_STRAIGHT = 9;
    private static final int ICON_DESTINATION = 15;
    private static final int BROADCAST_SIMPLE = 1;

    /** {factor over the straight line, speed in km/h, side of the bend} per route. */
    private static final double[] FASTEST = {1.25, 60, 1};
    private static final double[] NO_TOLLS = {1.35, 45, 1};
    private static final double[] SHORTEST = {1.15, 40, -1};
    private static final double[] NO_HIGHWAYS = {1.30, 40, -1};
    private static final double[] AVOID_JAMS = {1.30, 55, 1};

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private volatile HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private volatile AMapNaviPath selected;
    private volatile NaviInfo naviInfo;
    private int nextRouteId = 1;
    private int connectionTimeout;
    private int timeForOneWord;
    private int broadcastMode = 2;

    private volatile boolean navigating;
    private AMapNaviPath walkPath;
    private double travelled;
    private int promptStep;
    private int promptLevel;

    private final Runnable walk = new Runnable() {
        @Override
        public void run() {
            walkOn();
        }
    };

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** Kept only: nothing is fetched over the network. */
    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    /** Kept only: the spoken texts are handed on, not timed here. */
    public void setTimeForOneWord(int ms) {
        timeForOneWord = ms;
    }

    /** 1 simple (fewer texts), 2 detailed. */
    public void setBroadcastMode(int mode) {
        broadcastMode = mode;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * False when there is no destination or no start (from null and no known position); the
     * listeners then hear nothing. Otherwise the result reaches them on the main looper.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (to == null || to.isEmpty()) {
            return false;
        }
        NaviLatLng start = from != null && !from.isEmpty() ? from.get(0) : currentPosition();
        if (start == null) {
            return false;
        }
        List<NaviLatLng> chain = new ArrayList<>();
        chain.add(start);
        if (wayPoints != null) {
            chain.addAll(wayPoints);
        }
        chain.add(to.get(0));
        if (distance(start, to.get(0)) < 1 && chain.size() == 2) {
            post(l -> l.onCalculateRouteFailure(ERROR_SAME_POINTS));
            return true;
        }
        List<double[]> kinds = new ArrayList<>();
        boolean multiple = strategy >= 10 && strategy <= 20;
        if (multiple) {
            kinds.add(FASTEST);
            kinds.add(SHORTEST);
            kinds.add(NO_TOLLS);
        } else if (strategy == 1) {
            kinds.add(NO_TOLLS);
        } else if (strategy == 2) {
            kinds.add(SHORTEST);
        } else if (strategy == 3) {
            kinds.add(NO_HIGHWAYS);
        } else if (strategy == 4) {
            kinds.add(AVOID_JAMS);
        } else {
            kinds.add(FASTEST);
        }
        HashMap<Integer, AMapNaviPath> result = new HashMap<>();
        final int[] ids = new int[kinds.size()];
        synchronized (this) {
            for (int i = 0; i < kinds.size(); i++) {
                ids[i] = nextRouteId++;
                result.put(ids[i], buildPath(chain, kinds.get(i)));
            }
        }
        paths = result;
        select(result.get(ids[0]));
        if (multiple) {
            post(l -> l.onCalculateMultipleRoutesSuccess(ids.clone()));
        } else {
            post(l -> l.onCalculateRouteSuccess());
        }
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    /** The chosen route (the first one until another is chosen); null before any calculation. */
    public AMapNaviPath getNaviPath() {
        return selected;
    }

    public boolean selectRouteId(int id) {
        AMapNaviPath path = paths.get(id);
        if (path == null) {
            return false;
        }
        select(path);
        return true;
    }

    /** The stretches of the chosen route between startPos and startPos + distance, all unknown (0). */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        List<AMapTrafficStatus> list = new ArrayList<>();
        AMapNaviPath path = selected;
        if (path == null) {
            return list;
        }
        int end = startPos + distance;
        int stepStart = 0;
        for (AMapNaviGuide step : path.getSteps()) {
            int stepEnd = stepStart + step.getLength();
            int overlap = Math.min(end, stepEnd) - Math.max(startPos, stepStart);
            if (overlap > 0) {
                list.add(new AMapTrafficStatus(0, overlap));
            }
            stepStart = stepEnd;
        }
        return list;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        AMapNaviPath path = selected;
        return path == null ? null : path.getSteps();
    }

    /** The latest progress; the whole chosen route before navigation starts. */
    public NaviInfo getNaviInfo() {
        return naviInfo;
    }

    /** Starts walking the chosen route; false when there is none. */
    public boolean startNavi(final int type) {
        // The type is only handed on to onStartNavi. GPS mode (1) also walks the route on a timer
        // here, unlike the SDK, where GPS navigation follows the device's real position and only
        // emulator mode simulates the drive.
        final AMapNaviPath path = selected;
        if (path == null) {
            return false;
        }
        handler.removeCallbacks(walk);
        walkPath = path;
        travelled = 0;
        promptStep = -1;
        navigating = true;
        final NaviInfo info = infoAt(path, 0);
        naviInfo = info;
        post(l -> l.onStartNavi(type));
        final String text = "开始导航，全程约" + formatKm(path.getAllLength()) + "，预计" + formatTime(path.getAllTime());
        post(l -> l.onGetNavigationText(TEXT_TYPE, text));
        post(l -> l.onNaviInfoUpdate(info));
        handler.postDelayed(walk, TICK_MS);
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(walk);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        paths = new HashMap<>();
        selected = null;
        naviInfo = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void select(AMapNaviPath path) {
        selected = path;
        if (!navigating) {
            naviInfo = infoAt(path, 0);
        }
    }

    /** One tick of the walk, on the main looper. */
    private void walkOn() {
        AMapNaviPath path = walkPath;
        if (!navigating || path == null) {
            return;
        }
        double speed = path.getAllTime() > 0 ? (double) path.getAllLength() / path.getAllTime() : path.getAllLength();
        travelled = Math.min(path.getAllLength(), travelled + speed * TICK_MS / 1000.0);
        NaviInfo info = infoAt(path, travelled);
        naviInfo = info;
        AMapNaviLocation location = new AMapNaviLocation(pointAt(path, travelled), (float) (speed * 3.6));
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
        }
        for (AMapNaviListener l : listeners) {
            l.onNaviInfoUpdate(info);
        }
        if (travelled >= path.getAllLength()) {
            navigating = false;
            for (AMapNaviListener l : listeners) {
                l.onGetNavigationText(TEXT_TYPE, "已到达目的地附近，本次导航结束");
            }
            for (AMapNaviListener l : listeners) {
                l.onArriveDestination();
            }
            return;
        }
        String text = prompt(path, info);
        if (text != null) {
            for (AMapNaviListener l : listeners) {
                l.onGetNavigationText(TEXT_TYPE, text);
            }
        }
        handler.postDelayed(walk, TICK_MS);
    }

    /**
     * The text to say before the turn ahead: at 500 m (detailed mode only) and at 100 m; nothing
     * before going straight on.
     */
    private String prompt(AMapNaviPath path, NaviInfo info) {
        int step = stepIndex(path, travelled);
        if (step != promptStep) {
            promptStep = step;
            promptLevel = 0;
        }
        if (info.m_Icon == ICON_STRAIGHT) {
            return null;
        }
        int length = path.getSteps().get(step).getLength();
        int left = info.getCurStepRetainDistance();
        String action = action(info.m_Icon);
        if (promptLevel < 1 && broadcastMode != BROADCAST_SIMPLE && left <= 500 && length > 500) {
            promptLevel = 1;
            return "前方500米" + action;
        }
        if (promptLevel < 2 && left <= 100) {
            promptLevel = 2;
            int metres = length > 100 ? 100 : Math.max(10, Math.round(left / 10f) * 10);
            return "前方" + metres + "米" + action;
        }
        return null;
    }

    private static String action(int icon) {
        switch (icon) {
            case 2: return "左转";
            case 3: return "右转";
            case 4: return "向左前方行驶";
            case 5: return "向右前方行驶";
            case 6: return "向左后方行驶";
            case 7: return "向右后方行驶";
            case 8: return "掉头";
            case ICON_DESTINATION: return "到达目的地";
            default: return "继续直行";
        }
    }

    private static String formatKm(int metres) {
        return String.format(Locale.CHINA, "%.1f公里", metres / 1000.0);
    }

    private static String formatTime(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }

    private static int stepIndex(AMapNaviPath path, double at) {
        List<AMapNaviGuide> steps = path.getSteps();
        int end = 0;
        for (int i = 0; i < steps.size(); i++) {
            end += steps.get(i).getLength();
            if (at < end) {
                return i;
            }
        }
        return steps.size() - 1;
    }

    private static NaviInfo infoAt(AMapNaviPath path, double at) {
        List<AMapNaviGuide> steps = path.getSteps();
        int i = stepIndex(path, at);
        int stepEnd = 0;
        for (int k = 0; k <= i; k++) {
            stepEnd += steps.get(k).getLength();
        }
        double speed = path.getAllTime() > 0 ? (double) path.getAllLength() / path.getAllTime() : 0;
        int left = (int) Math.round(path.getAllLength() - at);
        NaviInfo info = new NaviInfo();
        info.m_Icon = steps.get(i).getIconType();
        info.setCurrentRoadName(steps.get(i).getName());
        info.setNextRoadName(i + 1 < steps.size() ? steps.get(i + 1).getName() : "");
        info.setCurStepRetainDistance((int) Math.round(stepEnd - at));
        info.setPathRetainDistance(left);
        info.setPathRetainTime(speed > 0 ? (int) Math.round(left / speed) : 0);
        return info;
    }

    private static NaviLatLng pointAt(AMapNaviPath path, double at) {
        List<NaviLatLng> coords = path.getCoordList();
        List<AMapNaviGuide> steps = path.getSteps();
        int i = stepIndex(path, at);
        double stepStart = 0;
        for (int k = 0; k < i; k++) {
            stepStart += steps.get(k).getLength();
        }
        int length = steps.get(i).getLength();
        double f = length > 0 ? Math.min(1, (at - stepStart) / length) : 1;
        NaviLatLng a = coords.get(i);
        NaviLatLng b = coords.get(i + 1);
        return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    /**
     * Each leg of the chain bends at its middle, to the kind's side, far enough that the leg is
     * factor times as long as the straight line; the bends and the ends are cut into steps.
     */
    private static AMapNaviPath buildPath(List<NaviLatLng> chain, double[] kind) {
        double factor = kind[0];
        double side = kind[2];
        List<NaviLatLng> corners = new ArrayList<>();
        corners.add(chain.get(0));
        for (int i = 1; i < chain.size(); i++) {
            NaviLatLng a = chain.get(i - 1);
            NaviLatLng b = chain.get(i);
            double latM = 110540.0;
            double lngM = 111320.0 * Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
            double east = (b.getLongitude() - a.getLongitude()) * lngM;
            double north = (b.getLatitude() - a.getLatitude()) * latM;
            double d = Math.hypot(east, north);
            if (d > 0) {
                double h = d / 2 * Math.sqrt(factor * factor - 1) * side;
                // left of the direction of travel is (-north, east)
                double offEast = -north / d * h;
                double offNorth = east / d * h;
                corners.add(new NaviLatLng((a.getLatitude() + b.getLatitude()) / 2 + offNorth / latM,
                        (a.getLongitude() + b.getLongitude()) / 2 + offEast / lngM));
            }
            corners.add(b);
        }
        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviGuide> steps = new ArrayList<>();
        coords.add(corners.get(0));
        for (int i = 1; i < corners.size(); i++) {
            NaviLatLng a = corners.get(i - 1);
            NaviLatLng b = corners.get(i);
            double d = distance(a, b);
            int pieces = Math.max(1, (int) Math.ceil(d / MAX_STEP_M));
            for (int p = 1; p <= pieces; p++) {
                double f = (double) p / pieces;
                coords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
                int icon;
                if (p < pieces) {
                    icon = ICON_STRAIGHT;
                } else if (i == corners.size() - 1) {
                    icon = ICON_DESTINATION;
                } else {
                    icon = turnIcon(bearing(a, b), bearing(b, corners.get(i + 1)));
                }
                steps.add(new AMapNaviGuide("", icon, (int) Math.round(d / pieces)));
            }
        }
        return new AMapNaviPath(coords, steps, kind[1] / 3.6);
    }

    /** The turn from one heading to the next: right is clockwise. */
    private static int turnIcon(double in, double out) {
        double turn = ((out - in) % 360 + 540) % 360 - 180;
        double a = Math.abs(turn);
        boolean right = turn > 0;
        if (a < 20) {
            return ICON_STRAIGHT;
        } else if (a < 60) {
            return right ? 5 : 4;
        } else if (a < 135) {
            return right ? 3 : 2;
        } else if (a < 165) {
            return right ? 7 : 6;
        }
        return 8;
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        float[] r = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), r);
        return r[0];
    }

    private static double bearing(NaviLatLng a, NaviLatLng b) {
        float[] r = new float[2];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), r);
        return r[1];
    }

    /** The newest last known fix of the host's providers, or null. */
    private NaviLatLng currentPosition() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix;
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                fix = null;
            }
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest == null ? null : new NaviLatLng(newest.getLatitude(), newest.getLongitude());
    }

    private interface Call {
        void to(AMapNaviListener listener);
    }

    /** Tells every listener, later on the main looper. */
    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    call.to(l);
                }
            }
        });
    }
}
