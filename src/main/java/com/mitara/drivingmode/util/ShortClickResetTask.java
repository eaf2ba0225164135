/*
 * Timer task that clears the short-click guard in Utils, re-enabling checkShortClick.
 */
package com.mitara.drivingmode.util;

import java.util.TimerTask;

final class ShortClickResetTask extends TimerTask {
    @Override
    public void run() {
        Utils.shortClickGuard = false;
    }
}
