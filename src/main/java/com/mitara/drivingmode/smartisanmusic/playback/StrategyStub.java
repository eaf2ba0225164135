/*
 * Empty package-private class with no fields or methods.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

class StrategyStub {
}
