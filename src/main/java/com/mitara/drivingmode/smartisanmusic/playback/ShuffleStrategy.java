/*
 * Chooses playlist indices at random so that each index plays once per round, guided by the
 * history of played indices. getNextIndex marks played entries, starts a new round when all are
 * played under repeat-all or force, and maps a random rank onto the free entries. Previous pops
 * the history.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;
import com.mitara.drivingmode.util.Logger;

import java.util.Vector;

public class ShuffleStrategy extends PlaybackStrategy {
    private static ShuffleStrategy instance = null;
    private PlayModeManager playModes = null;
    /**
     * Kept across calls, so the same random rank is not drawn twice in a row.
     */
    private final RandomPicker randomizer = new RandomPicker();

    private ShuffleStrategy() {
        this.playModes = PlayModeManager.getInstance();
    }

    public static synchronized ShuffleStrategy getInstance() {
        if (instance == null) {
            instance = new ShuffleStrategy();
        }
        return instance;
    }

    @Override
    public int getNextIndex(boolean force, int pos, long[] list, Vector<Integer> history, int playListLen,
            boolean removing) {
        int nextIndex = -1;
        if (!this.playModes.isRepeatOne() || force) {
            int i;
            int historyIndex = 0;
            int[] unplayed = new int[playListLen];
            for (i = 0; i < playListLen; i++) {
                unplayed[i] = i;
            }
            int numHistory = history.size();
            int numUnplayed = playListLen;
            if (!this.playModes.isRepeatAll() && !force) {
                historyIndex = 0;
            } else {
                // With repeat-all or force only the current round counts: for length 4 and 10
                // history entries, only entries 8 and 9 are read. Otherwise the whole history
                // counts.
                historyIndex = (numHistory / playListLen) * playListLen;
            }
            for (i = historyIndex; i < numHistory; i++) {
                int idx = history.get(i);
                // Indices beyond the list, as after it shrank, are ignored, and a repeated index
                // is counted only once.
                if (idx < playListLen && unplayed[idx] >= 0) {
                    numUnplayed--;
                    unplayed[idx] = -1;
                }
            }
            Logger.log("numHistory == " + numHistory + ",playListLen == " + playListLen + ", numUnplayed == " + numUnplayed);
            if (numUnplayed <= 0) {
                // When everything is played, playback ends with -1 unless repeat-all or force is
                // set; in that case a new round starts with all entries free.
                if (!this.playModes.isRepeatAll() && !force) {
                    return -1;
                }
                i = 0;
                while (i < playListLen) {
                    unplayed[i] = i;
                    i++;
                }
                numUnplayed = playListLen;
            }
            // Pick a random position among the unplayed entries and walk to it
            historyIndex = this.randomizer.nextRandom(numUnplayed);
            // Finds the entry of rank r among the free ones: with 5 entries, 1 and 3 played and r
            // = 1, the walk counts 0, skips 1 and stops at 2.
            i = -1;
            while (true) {
                i++;
                if (unplayed[i] < 0) {
                    continue;
                } else {
                    historyIndex--;
                    if (historyIndex < 0) {
                        break;
                    }
                }
            }
            nextIndex = i;
        } else {
            nextIndex = pos;
        }
        return nextIndex;
    }

    @Override
    public int getPreviousIndex(int pos, Vector<Integer> history, int playListLen) {
        // Pops and returns the newest history entry, which shrinks the caller's vector; an empty
        // history gives -1.
        int idx = history.size();
        if (idx == 0) {
            return -1;
        }
        idx--;
        return history.remove(idx);
    }

    @Override
    public void onQueueChanged(Vector<Long> oldPlaylist, int oldPos, Vector<Long> newPlaylist) {
    }
}
