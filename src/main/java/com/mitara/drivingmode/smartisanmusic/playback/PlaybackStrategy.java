/*
 * Contract for choosing the next and previous playlist index from the current position, the play
 * history and the list length.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import java.util.Vector;

public abstract class PlaybackStrategy {
    public abstract int getNextIndex(boolean force, int pos, long[] list, Vector<Integer> history, int playListLen,
            boolean removing);

    public abstract int getPreviousIndex(int pos, Vector<Integer> history, int playListLen);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onQueueChanged(Vector<Long> oldPlaylist, int playPos, Vector<Long> newPlaylist) {
    }
}
