// Stand-in for the AMap navigation SDK (not the real library): the navigation map as a plain
// FrameLayout. It draws no map; it keeps its options, mode and lifecycle state, tells its
// listener when it is loaded, when the user drags it (free mode) and when it is locked again.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.navi.view.ZoomInIntersectionView;

public class AMapNaviView extends FrameLayout {
    private static final int MODE_LOCKED = 0;
    private static final int MODE_FREE = 1;

    private final AMap map = new AMap(this);
    private final AMapNaviViewOptions options = new AMapNaviViewOptions();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviViewListener listener;
    private ZoomInIntersectionView intersectionView;
    private int naviMode;
    private boolean locked = true;
    private boolean overview;
    private boolean created;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            if (created && listener != null) {
                listener.onNaviViewLoaded();
            }
        }
    };

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The saved state is ignored here, while the real view passes it to its map so the map can
     * restore its state after being recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        handler.post(loaded);
    }

    public void onResume() {
        setKeepScreenOn(options.screenAlwaysBright);
    }

    public void onPause() {
        setKeepScreenOn(false);
    }

    public void onDestroy() {
        created = false;
        handler.removeCallbacks(loaded);
        setKeepScreenOn(false);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** The live options: changes to them apply to this view. */
    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    /** 0: north up; 1: heading up. */
    public int getNaviMode() {
        return naviMode;
    }

    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public AMap getMap() {
        return map;
    }

    public void displayOverview() {
        overview = true;
    }

    /** Follows the car again; the listener hears mode 0 if the map was free. */
    public void recoverLockMode() {
        overview = false;
        if (!locked) {
            locked = true;
            if (listener != null) {
                listener.onNaviMapMode(MODE_LOCKED);
            }
        }
    }

    /** Kept hidden: the stand-in has no junction pictures. */
    public void setLazyZoomInIntersectionView(ZoomInIntersectionView view) {
        intersectionView = view;
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && locked) {
            locked = false;
            if (listener != null) {
                listener.onNaviMapMode(MODE_FREE);
            }
        }
        return true;
    }
}
