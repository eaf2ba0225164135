// Stand-in for the AMap navigation SDK (not the real library): the settings of an AMapNaviView.
// They are kept; the view applies the ones that mean something without a map renderer.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    boolean naviNight;
    boolean reCalculateRouteForYaw;
    boolean reCalculateRouteForTrafficJam;
    boolean trafficInfoUpdateEnabled;
    boolean cameraInfoUpdateEnabled;
    boolean monitorCameraEnabled;
    Bitmap monitorCameraBitmap;
    boolean screenAlwaysBright;
    boolean trafficLine;
    int naviViewTopic;
    boolean trafficBarEnabled;
    int tilt;
    boolean layoutVisible = true;

    public void setNaviNight(boolean night) {
        naviNight = night;
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
        reCalculateRouteForYaw = enabled;
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        reCalculateRouteForTrafficJam = enabled;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        trafficInfoUpdateEnabled = enabled;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        cameraInfoUpdateEnabled = enabled;
    }

    public void setMonitorCameraEnabled(boolean enabled) {
        monitorCameraEnabled = enabled;
    }

    public void setMonitorCameraBitmap(Bitmap bitmap) {
        monitorCameraBitmap = bitmap;
    }

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    public void setNaviViewTopic(int topic) {
        naviViewTopic = topic;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        trafficBarEnabled = enabled;
    }

    public void setTilt(int degrees) {
        tilt = degrees;
    }

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }
}
