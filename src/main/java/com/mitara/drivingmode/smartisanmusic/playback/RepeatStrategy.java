/*
 * Picks indices in list order. It wraps to the start when repeat-all is set or the move is forced,
 * and it repeats the current index in repeat-one mode.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;

import java.util.Vector;

public class RepeatStrategy extends PlaybackStrategy {
    private static RepeatStrategy instance = null;
    private PlayModeManager playModes = null;


    private RepeatStrategy() {
        this.playModes = PlayModeManager.getInstance();
    }

    public static synchronized RepeatStrategy getInstance() {
        if (instance == null) {
            instance = new RepeatStrategy();
        }
        return instance;
    }

    @Override
    public int getNextIndex(boolean force, int pos, long[] list, Vector<Integer> history, int playListLen,
            boolean removing) {
        // force overrides repeat-one, and below it also makes the end of the list wrap to 0.
        if (this.playModes.isRepeatOne() && !force) {
            return pos;
        }
        if (pos < playListLen - 1) {
            return pos + 1;
        }
        // At the end of the list, e.g. pos 4 of 5, repeat-all or force gives 0; otherwise -1 ends
        // playback.
        if (this.playModes.isRepeatAll() || force) {
            return 0;
        }
        return -1;
    }

    @Override
    public int getPreviousIndex(int pos, Vector<Integer> history, int playListLen) {
        // Previous always wraps: pos 0 of 5 gives 4.
        return pos > 0 ? pos - 1 : playListLen - 1;
    }
}
