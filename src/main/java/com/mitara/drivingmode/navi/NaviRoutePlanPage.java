/*
 * Shows one to three routes calculated by the navigation SDK, draws them on a map, and lets the
 * user choose one and start navigation. onCreateView binds the buttons from the page layout or, in
 * landscape while navigating, from an extra view placed on the activity's navi card. onViewCreated
 * builds a RouteItem per route id from NaviHelper and labels the buttons. initMapView runs only
 * after the scroll-in animation and draws the overlays. changeRote then moves the highlight, the
 * SDK's selected route id and the button states together, with mRouteIndex tracking the current
 * choice.
 */
package com.mitara.drivingmode.navi;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.view.HeaderView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NaviRoutePlanPage extends AbsNaviPage implements View.OnClickListener {

    /**
     * Key under which clone stores the ids. onViewCreated takes the ids from NaviHelper rather
     * than from the arguments.
     */
    public static final String KEY_ROUTE_IDS = "route_ids";
    private TextView mBtnStartNavigation;
    private TextView mBtnRouteLeft;
    private TextView mBtnRouteRight;
    private TextView mBtnRouteMiddle;
    private FrameLayout mBtnRouteMiddleContainer;
    private NaviCard mNaviCard;
    private MapView mMapView;
    private AMap mAMap;
    View mMapViewMask;
    private int[] mRouteIds;
    private AMapNavi mAMapNavi;
    /**
     * Stays -1 until initMapView selects a route, so changeRote never treats the first choice as a
     * repeat.
     */
    private int mRouteIndex = -1;
    ArrayList<RouteItem> mRouteList = new ArrayList<>();
    /**
     * Bundle key for the selected route index, written by clone and read by onViewCreated and
     * initMapView.
     */
    private String CURRENT_INDEX = "current_route_index";
    private HeaderView mHeaderView;
    private View mDivider1;
    private View mDivider2;
    private View mViewInNaviCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_route_plan, null);
        boolean naviStart = DrivingModeController.getInstance().isNaviStarted();
        mHeaderView = (HeaderView) root.findViewById(R.id.header);
        if (mHeaderView != null) {
            mHeaderView.updateHeaderSize(naviStart, false);
            mHeaderView.setOnBackClickListener(new RoutePlanBackListener(this));
        }

        mMapView = (MapView) root.findViewById(R.id.map_view);
        mMapViewMask = root.findViewById(R.id.map_mask);
        // Only the portrait layout supplies the middle container and the dividers. In landscape
        // they stay null, which is why initRouteButton and changeRote check them before use.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBtnStartNavigation = (TextView) root.findViewById(R.id.start_navigation);
            mBtnRouteLeft = (TextView) root.findViewById(R.id.route_btn_left);
            mBtnRouteRight = (TextView) root.findViewById(R.id.route_btn_right);
            mBtnRouteMiddle = (TextView) root.findViewById(R.id.route_btn_middle);
            mBtnRouteMiddleContainer = (FrameLayout) root.findViewById(R.id.route_btn_middle_container);
            mDivider1 = root.findViewById(R.id.divider_1);
            mDivider2 = root.findViewById(R.id.divider_2);
        } else {
            root.findViewById(R.id.navi_back_btn).setOnClickListener(this);
            // While navigation runs in landscape, the route controls live in an extra view on the
            // activity's navi card and the page's own bottom layout is hidden. onDestroyView takes
            // that view off the card again.
            if (naviStart) {
                mViewInNaviCard = inflater.inflate(R.layout.navi_card_route_plan_control, null);
                mNaviCard = ((MainActivity)getActivity()).getNaviCardView();
                mNaviCard.addExtraView(mViewInNaviCard);

                mBtnStartNavigation = (TextView) mViewInNaviCard.findViewById(R.id.start_navigation);
                mBtnRouteLeft = (TextView) mViewInNaviCard.findViewById(R.id.route_btn_left);
                mBtnRouteRight = (TextView) mViewInNaviCard.findViewById(R.id.route_btn_right);
                mBtnRouteMiddle = (TextView) mViewInNaviCard.findViewById(R.id.route_btn_middle);
                root.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            } else {
                mBtnStartNavigation = (TextView) root.findViewById(R.id.start_navigation);
                mBtnRouteLeft = (TextView) root.findViewById(R.id.route_btn_left);
                mBtnRouteRight = (TextView) root.findViewById(R.id.route_btn_right);
                mBtnRouteMiddle = (TextView) root.findViewById(R.id.route_btn_middle);
            }
        }

        // All four buttons must exist in whichever layout was chosen above, since they are used
        // here without null checks.
        mBtnStartNavigation.setOnClickListener(this);
        mBtnRouteLeft.setOnClickListener(this);
        mBtnRouteRight.setOnClickListener(this);
        mBtnRouteMiddle.setOnClickListener(this);
        return root;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public BasePage clone() {
        // Carries the route ids and the selected index through the clone's arguments; copyParams
        // copies the remaining page parameters.
        BasePage ret = super.clone();
        Bundle args = new Bundle();
        args.putIntArray(KEY_ROUTE_IDS, mRouteIds);
        args.putInt(CURRENT_INDEX, mRouteIndex);
        ret.setArguments(args);
        copyParams(ret);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The bundle read above is used only for the selected index; if NaviHelper has no route
        // ids, no items or buttons are set up.
        mRouteIds = NaviHelper.getRouteIds();
        if (mRouteIds != null) {
            mAMapNavi = NaviHelper.getAMapNaviInstance();
            // With several ids, each path is looked up by id in the SDK's path map. With a single
            // id, the SDK's current path is taken directly.
            if (mRouteIds.length > 1) {
                for (int i = 0; i < mRouteIds.length; i++) {
                    AMapNaviPath path = (AMapNaviPath) mAMapNavi.getNaviPaths().get(mRouteIds[i]);
                    mRouteList.add(new RouteItem(this, mRouteIds[i], path, null));
                }
            } else {
                AMapNaviPath path = mAMapNavi.getNaviPath();
                mRouteList.add(new RouteItem(this, mRouteIds[0], path, null));
            }
            // Distance is shown with at most one decimal; time is divided by 60 with integer
            // division. For example, a length of 12345 becomes 12.345 and prints as "12.3", and a
            // time of 1530 becomes 25.
            DecimalFormat df = new DecimalFormat("#.#");
            TextView[] buttons = initRouteButton(mRouteList.size());
            for (int i = 0; i < mRouteList.size(); i++) {
                AMapNaviPath path = mRouteList.get(i).path;
                float distance = (float)path.getAllLength() / 1000;
                String text = getString(R.string.route_description, path.getAllTime() / 60, df.format(distance));
                // The text before the first newline of route_description gets 20 dip and the rest
                // gets 13 dip; true marks the sizes as dip.
                int indexOfLiner = text.indexOf('\n');
                SpannableString range = new SpannableString(text);
                range.setSpan(new AbsoluteSizeSpan(20, true), 0, indexOfLiner, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                range.setSpan(new AbsoluteSizeSpan(13, true), indexOfLiner + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (buttons[i] != null) {
                    buttons[i].setText(range);
                }
            }
            // The saved index is checked against the button count; anything outside, such as -1,
            // falls back to the first button.
            int currIndex = bundle.getInt(CURRENT_INDEX, 0);
            if (currIndex >= buttons.length || currIndex < 0) {
                currIndex = 0;
            }
            buttons[currIndex].setSelected(true);
        }
    }

    /**
     * Called from onScrollInFinish, after onViewCreated has filled mRouteList, so the map is built
     * only once the page has finished sliding in.
     */
    private void initMapView() {
        // mRouteList must be non-empty. An out-of-range saved index, such as the -1 of a page
        // cloned before its map was set up, falls back to the first route.
        int nIndex = getArguments().getInt(CURRENT_INDEX, 0);
        if(nIndex >= mRouteList.size() || nIndex < 0) {
            nIndex = 0;
        }
        RouteItem item = null;

        // Null state is passed, so the MapView starts fresh and the overlays below are rebuilt
        // each time.
        mMapView.onCreate(null);
        mAMap = mMapView.getMap();
        // The night map type is used when the page is not in daytime mode; otherwise the default
        // map type stays.
        if (!mIsDayTimeMode) {
            mAMap.setMapType(AMap.MAP_TYPE_NIGHT);
        }
        // Unselected routes are added first, at 0.7 transparency. The selected route is added
        // last, at 0, so it draws above them.
        for (int i = mRouteList.size()-1; i >= 0; i--) {
            if(nIndex != i) {
                item = mRouteList.get(i);
                AMapNaviPath path = item.path;
                RouteOverLay routeOverlay = new RouteOverLay(mAMap, path, DMApp.getAppContext());
                routeOverlay.setTrafficLine(true);
                routeOverlay.addToMap();
                item.overlay = routeOverlay;
                item.overlay.setTransparency(0.7f);
            }
        }
        item = mRouteList.get(nIndex);
        AMapNaviPath path = item.path;
        RouteOverLay routeOverlay = new RouteOverLay(mAMap, path, DMApp.getAppContext());
        routeOverlay.setTrafficLine(true);
        routeOverlay.addToMap();
        item.overlay = routeOverlay;
        item.overlay.setTransparency(0);
        mRouteIndex = nIndex;
        // Zooms to the selected route and tells the SDK which path navigation will follow,
        // matching the highlighted button.
        mRouteList.get(nIndex).overlay.zoomToSpan();
        mAMapNavi.selectRouteId(mRouteList.get(nIndex).index);
        // From here RouteMapLoadedListener handles the map's load event for this page.
        mAMap.setOnMapLoadedListener(new RouteMapLoadedListener(this));
    }

    /**
     * Maps the route count to buttons: 1 gives left only, 2 gives left and right, and 3 gives
     * left, middle and right. For any other count every slot stays null.
     */
    private TextView[] initRouteButton(int count) {
        TextView[] buttons = new TextView[count];
        if (count == 1) {
            if(mBtnRouteMiddleContainer != null) {
                mBtnRouteMiddleContainer.setVisibility(View.GONE);
            }
            if(mDivider2 != null) {
                // With one route there is no divider left to show, so it is hidden but keeps its
                // space.
                mDivider2.setVisibility(View.INVISIBLE);
            }
            mBtnRouteRight.setVisibility(View.GONE);
            mBtnRouteMiddle.setVisibility(View.GONE);
            buttons[0] = mBtnRouteLeft;
        } else if (count == 2) {
            if(mBtnRouteMiddleContainer != null) {
                mBtnRouteMiddleContainer.setVisibility(View.GONE);
            }
            mBtnRouteMiddle.setVisibility(View.GONE);
            buttons[0] = mBtnRouteLeft;
            buttons[1] = mBtnRouteRight;
        } else if (count == 3) {
            // The left button starts selected, so the divider beside it is hidden, the same state
            // changeRote sets for index 0.
            if(mDivider1 != null) {
                mDivider1.setVisibility(View.INVISIBLE);
            }
            buttons[0] = mBtnRouteLeft;
            buttons[1] = mBtnRouteMiddle;
            buttons[2] = mBtnRouteRight;
        }
        return buttons;
    }

    /**
     * Building the map here, not in onViewCreated, keeps the heavy map setup out of the scroll-in
     * animation. The mask then fades from opaque to clear over 2000 ms while the overlays appear.
     */
    @Override
    public void onScrollInFinish() {
        super.onScrollInFinish();
        initMapView();
        AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new MaskAnimationListener(this));
        mMapViewMask.startAnimation(animation);
    }

    @Override
    public void onClick(View btn) {
        switch(btn.getId()) {
            case R.id.start_navigation:
                // Navigation starts on the route last given to selectRouteId, then the page
                // manager switches to the map page.
                DrivingModeController.getInstance().startNavi(null);
                PageManager.getInstance().startNaviMapPage();
                break;
            case R.id.route_btn_left:
                changeRote(0);
                break;
            case R.id.route_btn_middle:
                changeRote(1);
                break;
            case R.id.route_btn_right:
                // The right button always maps to the last route: index 1 with two routes and
                // index 2 with three.
                changeRote(mRouteList.size() - 1);
                break;
            case R.id.navi_back_btn:
                goBack();
                break;
        }
    }

    /**
     * Does nothing for the current route. Otherwise it dims every overlay, then removes and
     * re-adds the chosen one so it is drawn on top, and makes it opaque. The overlays come from
     * initMapView.
     */
    private void changeRote(int index) {
        if(mRouteIndex == index) {
            return;
        }
        for(RouteItem item : mRouteList) {
            item.overlay.setTransparency(0.7f);
        }
        RouteOverLay routeOverlay = mRouteList.get(index).overlay;
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        routeOverlay.setTransparency(0);
        mAMapNavi.selectRouteId(mRouteList.get(index).index);
        mRouteIndex = index;
        // Button states change only for two or three routes. With one route the only index is 0,
        // which already matches mRouteIndex, so the method returned early.
        if (mRouteList.size() == 2) {
            if(index == 0) {
                mBtnRouteLeft.setSelected(true);
                mBtnRouteRight.setSelected(false);
            } else if(index == 1) {
                mBtnRouteLeft.setSelected(false);
                mBtnRouteRight.setSelected(true);
            }
        } else if (mRouteList.size() == 3) {
            if (index == 0) {
                mBtnRouteLeft.setSelected(true);
                mBtnRouteRight.setSelected(false);
                mBtnRouteMiddle.setSelected(false);
                if(mDivider1 != null) {
                    mDivider1.setVisibility(View.INVISIBLE);
                }
                if(mDivider2 != null) {
                    mDivider2.setVisibility(View.VISIBLE);
                }
            } else if (index == 1) {
                mBtnRouteLeft.setSelected(false);
                mBtnRouteRight.setSelected(false);
                mBtnRouteMiddle.setSelected(true);
                if(mDivider1 != null) {
                    mDivider1.setVisibility(View.INVISIBLE);
                }
                if(mDivider2 != null) {
                    mDivider2.setVisibility(View.INVISIBLE);
                }
            } else if (index == 2) {
                mBtnRouteLeft.setSelected(false);
                mBtnRouteRight.setSelected(true);
                mBtnRouteMiddle.setSelected(false);
                if(mDivider1 != null) {
                    mDivider1.setVisibility(View.VISIBLE);
                }
                if(mDivider2 != null) {
                    mDivider2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the page's lifecycle calls forwarded, here and in onPause and
        // onDestroyView.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
        // The extra view is removed only while navigation is still running and a navi card was
        // used, matching the case in which onCreateView added it.
        if(DrivingModeController.getInstance().isNaviStarted() && mNaviCard != null) {
            mNaviCard.removeExtraView(mViewInNaviCard);
        }
    }
}
