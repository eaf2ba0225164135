/*
 * Receives the canCoveredByNotification value of each page PageManager moves to or back to.
 */
package com.mitara.drivingmode;

public interface TopNaviVisibilityListener {
    public void onTopNaviVisibilityChanged(boolean visible);
}
