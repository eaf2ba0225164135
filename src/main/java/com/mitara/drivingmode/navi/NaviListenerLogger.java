/*
 * Implements the AMap navigation listener only to log SDK events under the "NaviListener" tag,
 * with no state and no effect on navigation. Events that carry data append their arguments through
 * string concatenation, so SDK objects appear through their toString. Traffic facility, cross,
 * lane, parallel-road and aimless-mode callbacks have empty bodies, so those events leave no trace
 * in the log.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.mitara.drivingmode.util.Logger;

import java.util.Arrays;

public class NaviListenerLogger implements AMapNaviListener {

    /**
     * Every logging callback goes through here, so changing the tag or destination changes it for
     * all events at once.
     */
    private static void log(String msg) {
        Logger.log("NaviListener", msg);
    }

    @Override
    public void onArriveDestination() {
        log("onArriveDestination");
    }

    @Override
    public void onArrivedWayPoint(int waypointId) {
        log("onArrivedWayPoint, " + waypointId);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // The error code is logged as a raw int, not translated to text.
        log("onCalculateRouteFailure, " + errorInfo);
    }

    @Override
    public void onCalculateRouteSuccess() {
        log("onCalculateRouteSuccess");
    }

    @Override
    public void onEndEmulatorNavi() {
        log("onEndEmulatorNavi");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Both the type code and the spoken or display text are logged, so the log shows each
        // instruction the SDK produced.
        log("onGetNavigationText, " + type + ", " + text);
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        log("onGpsOpenStatus, " + enabled);
    }

    @Override
    public void onInitNaviFailure() {
        log("onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        log("onInitNaviSuccess");
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // A null location is logged as the text "null" by string concatenation, not rejected.
        log("onLocationChange, " + location);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo options) {
        log("onNaviInfoUpdate, " + options);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        log("onReCalculateRouteForTrafficJam");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        log("onReCalculateRouteForYaw");
    }

    @Override
    public void onStartNavi(int type) {
        log("onStartNavi, " + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        log("onTrafficStatusUpdate");
    }

    /**
     * This and the other empty overrides only satisfy the interface; these events are ignored, not
     * logged.
     */
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int arg0) {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

        // Arrays.toString prints the route ids themselves, for example "[12, 13]", where plain
        // concatenation would print only the array reference.
        log("onCalculateMultipleRoutesSuccess ints = " + Arrays.toString(ints));

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void showCross(AMapNaviCross arg0) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        // Logged separately from onNaviInfoUpdate because the SDK reports both kinds of update.
        log("onNaviInfoUpdated, " + aMapNaviInfo);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {

    }

}
