/*
 * Chains playback to a following MediaPlayer. It uses the platform's setNextMediaPlayer when that
 * method exists and otherwise emulates it by starting the next player from its own completion
 * callback. seekTo is clamped to the track's length.
 */
package com.mitara.drivingmode.smartisanmusic.playback;

import android.media.MediaPlayer;
import android.os.SystemClock;

public class GaplessMediaPlayer extends ExtendedMediaPlayer implements MediaPlayer.OnCompletionListener {
    private OnCompletionListener completionListener;
    private MediaPlayer nextPlayer;
    private boolean useCompatCompletion = true;

    public GaplessMediaPlayer() {
        try {
            // Probes the platform class by reflection; when the method is absent, this player
            // listens to its own completion so it can start the stored next player itself.
            MediaPlayer.class.getMethod("setNextMediaPlayer", MediaPlayer.class);
            this.useCompatCompletion = false;
        } catch (NoSuchMethodException e) {
            this.useCompatCompletion = true;
            super.setOnCompletionListener(this);
        }
    }

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        if (this.useCompatCompletion) {
            this.nextPlayer = next;
        } else {
            super.setNextMediaPlayer(next);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (this.useCompatCompletion) {
            this.completionListener = listener;
        } else {
            super.setOnCompletionListener(listener);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.nextPlayer != null) {
            // In emulation the next player starts after a 50 ms pause, before the caller's
            // listener is told of the completion.
            SystemClock.sleep(50);
            this.nextPlayer.start();
        }
        this.completionListener.onCompletion(this);
    }

    @Override
    public void seekTo(int msec) {
        // Clamps the target into 0 to duration: -5 seeks to 0, and duration + 100 seeks to
        // duration.
        if (msec <= 0) {
            msec = 0;
        }
        super.seekTo(msec >= super.getDuration() ? super.getDuration() : msec);
    }
}
