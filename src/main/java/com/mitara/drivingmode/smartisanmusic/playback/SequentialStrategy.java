/*
 * Picks indices in list order without wrapping forward, and repeats the current index in
 * repeat-one mode unless forced.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;

import java.util.Vector;

public class SequentialStrategy extends PlaybackStrategy {
    private static SequentialStrategy instance = null;
    private PlayModeManager playModes = null;


    private SequentialStrategy() {
        this.playModes = PlayModeManager.getInstance();
    }

    public static synchronized SequentialStrategy getInstance() {
        if (instance == null) {
            instance = new SequentialStrategy();
        }
        return instance;
    }

    /**
     * Repeat-all is not consulted here: pos 3 of 5 gives 4, and pos 4 gives -1 even when forced.
     */
    @Override
    public int getNextIndex(boolean force, int pos, long[] list, Vector<Integer> history, int playListLen,
            boolean removing) {
        // Never wraps. After the last item it returns -1.
        return (this.playModes.isRepeatOne() && !force) ? pos : (pos + 1 < playListLen ? pos + 1 : -1);
    }

    @Override
    public int getPreviousIndex(int pos, Vector<Integer> history, int playListLen) {
        return pos > 0 ? pos - 1 : playListLen - 1;
    }
}
