/*
 * Singleton that forwards next, previous and queue-change requests to one of three strategy
 * singletons, chosen from PlayModeManager's shuffle mode.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;

import java.util.Vector;

public class PlaybackController {
    private static PlaybackController instance = null;
    private PlayModeManager playModes = PlayModeManager.getInstance();
    /**
     * Holds the last chosen strategy. getNextIndex and onQueueChanged refresh it, but
     * getPreviousIndex reuses it, so after a mode change previous follows the old mode until one
     * of those two methods runs.
     */
    private PlaybackStrategy strategy = RepeatStrategy.getInstance();

    private PlaybackController() {
    }

    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }


    private PlaybackStrategy getStrategy() {

        PlaybackStrategy strategy = RepeatStrategy.getInstance();
        // Shuffle mode 1 selects ShuffleStrategy, 2 selects SequentialStrategy, and any other
        // value selects RepeatStrategy.
        switch (this.playModes.getShuffleMode()) {
            case 1:
                return ShuffleStrategy.getInstance();
            case 2:
                return SequentialStrategy.getInstance();
            default:
                return strategy;
        }
    }

    public int getNextIndex(boolean force, int pos, long[] list, Vector<Integer> history, int playListLen,
            boolean removing) {
        strategy = getStrategy();
        return this.strategy.getNextIndex(force, pos, list, history, playListLen, removing);
    }

    public int getPreviousIndex(int pos, Vector<Integer> history, int playListLen) {
        return this.strategy.getPreviousIndex(pos, history, playListLen);
    }

    public void onQueueChanged(Vector<Long> oldPlaylist, int oldPos, Vector<Long> newPlaylist) {
        strategy = getStrategy();
        this.strategy.onQueueChanged(oldPlaylist, oldPos, newPlaylist);
    }
}
