/*
 * Names the two kinds of map overlay used: traffic and route.
 */
package com.mitara.drivingmode.navi;

public enum NaviOverlayType {
    TRAFFIC,
    ROUTE
}
