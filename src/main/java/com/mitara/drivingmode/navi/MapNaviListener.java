/*
 * Relays navigation engine callbacks into the map page's views; location and navi-info updates
 * first call the NaviListenerLogger version. Each navi-info update stores the speed limit in
 * page.mLimitSpeed, and later location changes read it to color the limit badge. Arrival and the
 * end of emulated navigation put the UI in a finished state and set the shared static
 * sDestinationArrived flag, which onStartNavi clears. Cross show and hide switch the header, card
 * and traffic column between compact and full layouts.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.draberen.drivingmode.R;

class MapNaviListener extends NaviListenerLogger {

    final NaviMapPage page;

    MapNaviListener(NaviMapPage page) {
        this.page = page;
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
        // A limit of 0 means the badge is hidden, so its colors are left alone. Example: speed 72
        // against limit 60 picks the over-limit drawable and color; speed exactly 60 stays normal
        // because the compare is strict.
        if (page.mLimitSpeed != 0) {
            final float curSpeed = location.getSpeed();
            if (curSpeed > page.mLimitSpeed) {
                page.mSpeedLimitBgView.setImageResource(R.drawable.navi_speed_limit_over);
                page.mSpeedLimitTextView.setTextColor(page.getResources().getColor(R.color.speed_limit_over));
            } else {
                page.mSpeedLimitBgView.setImageResource(R.drawable.navi_speed_limit_normal);
                page.mSpeedLimitTextView.setTextColor(page.getResources().getColor(R.color.speed_limit_normal));
            }
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);
        // The text is kept in a static field even while mRemainingInfo is hidden or null; the view
        // itself is only refreshed while visible.
        NaviMapPage.mRemainingText = page.buildRemainingText(naviInfo);
        if (page.mRemainingInfo != null && page.mRemainingInfo.getVisibility() == View.VISIBLE) {
            page.mRemainingInfo.setText(NaviMapPage.mRemainingText);
        }
        int speedLimit = naviInfo.getLimitSpeed();
        // Stored before the visibility checks so the next onLocationChange compares against this
        // limit.
        page.mLimitSpeed = speedLimit;
        if (page.mLimitSpeed == 0) {
            // Visibility is checked first so the badge is only toggled when its state actually
            // changes.
            if (page.mSpeedLimitLayout.getVisibility() == View.VISIBLE) {
                page.mSpeedLimitLayout.setVisibility(View.GONE);
            }
        } else {
            if (page.mSpeedLimitLayout.getVisibility() != View.VISIBLE) {
                page.mSpeedLimitLayout.setVisibility(View.VISIBLE);
            }
            page.mSpeedLimitTextView.setText(String.valueOf(page.mLimitSpeed));
        }
    }

    @Override
    public void onEndEmulatorNavi() {
        page.log("onEndEmulatorNavi");
        if (page.mSpeedLimitLayout.getVisibility() == View.VISIBLE) {
            page.mSpeedLimitLayout.setVisibility(View.GONE);
        }
        NaviMapPage.sDestinationArrived = true;
        if (page.mRemainingInfo != null) {
            page.mRemainingInfo.setText(page.getString(R.string.stop_navi));
            page.mRemainingInfo.setClickable(true);
        }
        if (page.mTrafficColum != null) {
            page.mTrafficColum.setVisibility(View.INVISIBLE);
        }
        page.mNaviCard.setCompact(false);
        if (page.mHeaderView != null) {
            page.mHeaderView.setHeaderShown(true);
        }
    }

    @Override
    public void onArriveDestination() {
        page.log("onArriveDestination");
        if (page.mSpeedLimitLayout.getVisibility() == View.VISIBLE) {
            page.mSpeedLimitLayout.setVisibility(View.GONE);
        }
        NaviMapPage.sDestinationArrived = true;
        if (page.mRemainingInfo != null) {
            page.mRemainingInfo.setText(page.getString(R.string.stop_navi));
            page.mRemainingInfo.setClickable(true);
        }
        if (page.mTrafficColum != null) {
            page.mTrafficColum.setVisibility(View.INVISIBLE);
        }
        page.mNaviCard.setCompact(false);
        if (page.mHeaderView != null) {
            page.mHeaderView.setHeaderShown(true);
        }
    }

    @Override
    public void onStartNavi(int type) {
        // Clears the arrival flag and makes remaining info non-clickable again, so it only acts as
        // a tappable stop prompt after navigation finishes.
        NaviMapPage.sDestinationArrived = false;
        if (page.mRemainingInfo != null) {
            page.mRemainingInfo.setClickable(false);
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        if (page.mTrafficColum != null) {
            page.mTrafficColum.setVisibility(View.INVISIBLE);
        }
        if (page.mHeaderView != null) {
            page.mHeaderView.updateHeaderSize(false, false);
        }
        if (page.mNaviCard != null) {
            page.mNaviCard.setCompact(true);
        }
    }

    @Override
    public void hideCross() {
        // The traffic column returns only if the navigation controls are not showing, matching
        // MapVisibilityTask, which shows the two alternately; a null mNaviCtlLayout counts as not
        // showing.
        final boolean showTraffic = page.mTrafficColum != null
                && (page.mNaviCtlLayout == null || page.mNaviCtlLayout.getVisibility() != View.VISIBLE);
        if (showTraffic) {
            page.mTrafficColum.setVisibility(View.VISIBLE);
        }
        if (page.mHeaderView != null) {
            page.mHeaderView.updateHeaderSize(true, false);
        }
        if (page.mNaviCard != null) {
            page.mNaviCard.setCompact(false);
        }
    }

    @Override
    public void onTrafficStatusUpdate() {
        page.log("onTrafficStatusUpdate");
        if (page.mTrafficColum != null) {
            page.mTrafficColum.updateTraffic();
        }
    }
}
