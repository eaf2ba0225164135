/*
 * Returns random indices below a given size, never the same index twice in a row while the size
 * exceeds 1.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import java.util.Random;

class RandomPicker {
    private int lastIndex;
    private final Random random = new Random();

    RandomPicker() {
    }

    /**
     * listSize must be positive, since Random.nextInt rejects other values; with size 1 the loop
     * runs once and returns 0.
     */
    public int nextRandom(int listSize) {
        int nextIndex;
        do {
            nextIndex = this.random.nextInt(listSize);
            if (nextIndex != this.lastIndex) {
                break;
            }
        } while (listSize > 1);
        this.lastIndex = nextIndex;
        return nextIndex;
    }
}
