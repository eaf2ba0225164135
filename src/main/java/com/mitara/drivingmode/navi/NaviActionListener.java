/*
 * Receives the new on or off value whenever a control bar toggle changes.
 */
package com.mitara.drivingmode.navi;

public interface NaviActionListener {
    void onTrafficChanged(boolean traffic);

    void onHeadingChanged(boolean heading);

    void onOverviewChanged(boolean overview);
}
