/*
 * Lifecycle states in the order a view passes through them; NaviViewManager compares their
 * ordinals, so the declaration order matters.
 */
package com.mitara.drivingmode.navi;

public enum NaviViewLifecycle {
    NEW,
    CREATE,
    RESUME,
    PAUSE,
    DESTROY
}
