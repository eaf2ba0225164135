/*
 * MediaPlayer subclass whose resolveSource hook returns the path as given, ignoring the scheme.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import android.media.MediaPlayer;

public class ExtendedMediaPlayer extends MediaPlayer {
    public String resolveSource(String scheme, String path) {
        return path;
    }
}
