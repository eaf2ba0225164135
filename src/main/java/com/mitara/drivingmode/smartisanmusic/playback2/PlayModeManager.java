/*
 * Process-wide in-memory holder for the shuffle and repeat mode codes, both starting at 0. Nothing
 * here stores them anywhere else, so the values live only as long as this instance.
 */
package com.mitara.drivingmode.smartisanmusic.playback2;

public class PlayModeManager {
    private static PlayModeManager instance = null;

    private int shuffleMode;
    private int repeatMode;

    private PlayModeManager() {
        this.shuffleMode = 0;
        this.repeatMode = 0;
    }

    public static synchronized PlayModeManager getInstance() {
        if (instance == null) {
            instance = new PlayModeManager();
        }
        return instance;
    }

    /**
     * Any int is accepted. A code outside 0 to 2 makes every repeat predicate below return false.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Any int is accepted here too. A code outside 0 to 2 makes all three shuffle predicates
     * false, though isShuffleMode still matches it exactly.
     */
    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isShuffleOff() {
        return this.shuffleMode == 0;
    }

    /**
     * Shuffle codes are 0 for off, and 1 and 2 for the two shuffle types.
     */
    public boolean isShuffleTypeOne() {
        return this.shuffleMode == 1;
    }

    public boolean isShuffleTypeTwo() {
        return this.shuffleMode == 2;
    }

    /**
     * Repeat codes are 0 for off, 1 for repeat one and 2 for repeat all.
     */
    public boolean isRepeatAll() {
        return this.repeatMode == 2;
    }

    public boolean isRepeatOne() {
        return this.repeatMode == 1;
    }

    public boolean isRepeatOff() {
        return this.repeatMode == 0;
    }

    public boolean isShuffleMode(int modeNeedCheck) {
        return this.shuffleMode == modeNeedCheck;
    }
}
