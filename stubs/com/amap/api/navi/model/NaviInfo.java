// Stand-in for the AMap navigation SDK (not the real library): the progress along the route.
package com.amap.api.navi.model;

public class NaviInfo {
    /** Icon type of the turn that ends the current step. */
    public int m_Icon;
    private String currentRoadName;
    private String nextRoadName;
    private int curStepRetainDistance;
    private int pathRetainTime;
    private int pathRetainDistance;
    /** km/h; 0 when not known (the stand-in has no speed limits). */
    private int limitSpeed;

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String name) {
        currentRoadName = name;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String name) {
        nextRoadName = name;
    }

    /** Metres to the end of the current step. */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int metres) {
        curStepRetainDistance = metres;
    }

    /** Seconds to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int seconds) {
        pathRetainTime = seconds;
    }

    /** Metres to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int metres) {
        pathRetainDistance = metres;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    @Override
    public String toString() {
        return pathRetainDistance + "m " + pathRetainTime + "s, step " + curStepRetainDistance + "m icon " + m_Icon;
    }
}
