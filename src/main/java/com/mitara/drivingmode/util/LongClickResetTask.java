/*
 * Timer task that clears the long-click guard in Utils, re-enabling checkLongClick.
 */
package com.mitara.drivingmode.util;

import java.util.TimerTask;

final class LongClickResetTask extends TimerTask {
    @Override
    public void run() {
        Utils.longClickGuard = false;
    }
}
