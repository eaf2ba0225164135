/*
 * Wraps one gapless media player, tracks its lifecycle in its own PlayerState field, and forwards
 * player callbacks to the service. setDataSource resets and reconfigures the player. Local sources
 * are prepared synchronously there, while streams rely on prepareAsync and the onPrepared
 * callback. Buffering, seek and prepare callbacks all funnel into onPrepareResult, which updates
 * state and notifies the service under the service lock. Errors and track completion are posted to
 * the handler given through setHandler, which must be set before a data source is applied, because
 * those paths dereference it.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.mitara.drivingmode.smartisanmusic.playback.ExtendedMediaPlayer;
import com.mitara.drivingmode.smartisanmusic.playback.GaplessMediaPlayer;
import com.mitara.drivingmode.util.Logger;

import java.io.IOException;

class MediaPlayerWrapper implements OnBufferingUpdateListener, OnCompletionListener,
        OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener {

    /**
     * Last buffering percentage reported by the player. It is reset to 0 on every new source, on
     * reset and on stop.
     */
    private long bufferPercent;
    private ExtendedMediaPlayer player;
    /**
     * The wrapper's own record of the player lifecycle. It is set here after each call and never
     * read back from the player.
     */
    private PlayerState state;
    private Handler handler;

    final SmartisanMusicService service;

    /**
     * Starts in IDLE with a partial wake lock mode, so playback keeps the CPU awake while the
     * screen is off.
     */
    public MediaPlayerWrapper(SmartisanMusicService service) {
        this.service = service;
        this.player = new GaplessMediaPlayer();
        this.bufferPercent = 0;
        this.player.setWakeMode(this.service, PowerManager.PARTIAL_WAKE_LOCK);
        this.state = PlayerState.IDLE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void applyWakeMode(String uri, boolean streamEnabled) {
        player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public String resolveString(String path, String trackName) {
        return this.player.resolveSource(path, trackName);
    }

    public boolean isPrepared() {
        return this.state == PlayerState.PREPARED;
    }

    public boolean isStopped() {
        return this.state == PlayerState.STOPPED;
    }

    /**
     * True only in PAUSED, STARTED and PLAYBACKCOMPLETED. PREPARED does not count as active, which
     * is why stopPlayback checks both.
     */
    public boolean isActive() {
        switch (this.state) {
            case PAUSED:
            case STARTED:
            case PLAYBACKCOMPLETED:
                    return true;
            default:
                return false;
        } 
    }

    /**
     * Every state except ERROR, IDLE and INITIALIZED counts here, including PREPARING, STOPPED and
     * END.
     */
    public boolean isCurrentPrepared() {
        switch (this.state) {
            case ERROR:
            case IDLE:
            case INITIALIZED:
                return false;
        }
        return true;
    }

    public PlayerState getState() {
        return this.state;
    }

    public boolean isPreparing() {
        return this.state == PlayerState.PREPARING;
    }

    /**
     * Runs under the service lock because both player callbacks and the prepareAsync and seekTo
     * paths reach it. On success it clears errorCount and, when no play is pending, tells the
     * service that either a seek or a prepare finished. On failure it moves to PREPARING and
     * notifies the service, broadcasting a play-state change for a stream that was playing. Both
     * paths end with notifyStateChanged.
     */
    private void onPrepareResult(boolean prepared, boolean seekComplete) {
        synchronized (service) {
            if (prepared) {
                state = PlayerState.PREPARED;
                service.errorCount = 0;
                if ((!service.playRequested)) {
                    if (seekComplete) {
                        service.handlePrepareComplete(true);
                    } else
                        service.notifyPrepared();
                }
                if (service.needsResume) {
                    service.needsResume = false;
                }
            } else {
                state = PlayerState.PREPARING;
                if (service.isStreaming()) {
                    if (service.playing) {
                        service.broadcast(SmartisanMusicService.PLAYSTATE_CHANGED);
                    }
                }
                service.notifyPreparing();
            }
            service.notifyStateChanged(prepared);
        }
    }

    private void updatePrepareState(boolean prepared) {
        onPrepareResult(prepared, false);
    }

    final long getBufferPercent() {
        return bufferPercent;
    }

    public boolean setDataSource(String source) {
        return applyDataSource(player, source);
    }

    private boolean applyDataSource(MediaPlayer player, String path) {
        Logger.debug("MediaPlayer ... setDataSource(path) : " + path);
        // Returns false for an empty path or any caught failure. The failure is reported as
        // MSG_PLAYER_ERROR through handler.
        boolean dataSourceChanged = true;
        if (TextUtils.isEmpty(path)) {
            bufferPercent = 0;
            resetPlayer();
            dataSourceChanged = false;
            handler.sendMessage(service.obtainMessage(SmartisanMusicService.MSG_PLAYER_ERROR, 504));
        } else {
            try {
                bufferPercent = 0;
                // Each call resets the player and reattaches the listeners before the new source
                // is set.
                player.reset();
                player.setOnErrorListener(this);
                // streams are prepared asynchronously
                if (service.isStreaming()) {
                    // Local files get no prepared listener because prepare() below completes
                    // synchronously.
                    player.setOnPreparedListener(this);
                } else {
                    player.setOnPreparedListener(null);
                }
                player.setOnSeekCompleteListener(this);
                player.setOnBufferingUpdateListener(this);
                player.setOnInfoListener(this);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnCompletionListener(this);
                if (path.startsWith("content://")) {
                    player.setDataSource(service, Uri.parse(path));
                } else {
                    player.setDataSource(path);
                }
                // player here is the parameter, so state is updated only when it is this wrapper's
                // own player.
                if (player == this.player) {
                    this.state = PlayerState.INITIALIZED;
                }
                // A local source is prepared here and becomes PREPARED at once. A stream stays
                // INITIALIZED until prepareAsync is called.
                if (!service.isStreaming()) {
                    player.prepare();
                    if (player == this.player) {
                        state = PlayerState.PREPARED;
                        service.notifyStateChanged(true);
                    }
                }
                service.errorCount = 0;

            } catch (SecurityException ex) {
                ex.printStackTrace();
                dataSourceChanged = false;
                handler.sendMessage(service.obtainMessage(SmartisanMusicService.MSG_PLAYER_ERROR, 504));
                resetPlayer();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                dataSourceChanged = false;
                handler.sendMessage(service.obtainMessage(SmartisanMusicService.MSG_PLAYER_ERROR, 401));
            } catch (IOException ex) {
                dataSourceChanged = false;
                ex.printStackTrace();
                // An IOException posts code 504 after a 600 ms delay instead of at once.
                handler.sendMessageDelayed(service.obtainMessage(SmartisanMusicService.MSG_PLAYER_ERROR, 504), 600L);
                resetPlayer();
            }
        }

        return dataSourceChanged;
    }

    /**
     * Marks the wrapper PREPARING and notifies the service before the asynchronous prepare begins.
     * onPrepared later moves it to PREPARED.
     */
    public void prepareAsync() {
        updatePrepareState(false);
        player.prepareAsync();
    }

    final void resetPlayer() {
        player.reset();
        service.notifyStateChanged(false);
        Logger.verbose("MediaPlayer ... reset()");
        bufferPercent = 0;
        state = PlayerState.IDLE;
    }

    public void startPlayback() {
        player.start();
        Logger.verbose("MediaPlayer ... start()");
        state = PlayerState.STARTED;
    }

    public void pausePlayback() {
        player.pause();
        Logger.verbose("MediaPlayer ... pause()");
        state = PlayerState.PAUSED;
    }

    public void stopPlayback() {
        // The player's stop is called only from a prepared or active state, but state becomes
        // STOPPED either way.
        if (isActive() || isPrepared()) {
            player.stop();
        }
        Logger.verbose("MediaPlayer ... stop()");
        bufferPercent = 0;
        state = PlayerState.STOPPED;
    }

    /**
     * After release the state is END, and the released player cannot be used again.
     */
    public void release() {
        stopPlayback();
        player.release();
        state = PlayerState.END;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.verbose("MediaPlayer ..." + what + "," + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                updatePrepareState(false);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                updatePrepareState(true);
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int err = 0;
        state = PlayerState.ERROR;
        service.notifyStateChanged(false);
        Logger.debug("MediaPlayder ... onError(what): " + what + "," + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                switch (extra) {
                    case Integer.MIN_VALUE:
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        if (service.isStreaming()) {
                            return true;
                        }
                        err = 504;
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        err = service.isStreaming() ? 501 : 502;
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        err = service.isStreaming() ? 505 : 506;
                        break;
                    case -107:
                        err = 501;
                        break;
                    default:
                        err = 9;
                        break;
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                break;
            default:
                err = 9;
                break;
        }
        // Removing pending errors first leaves only this newest one queued.
        handler.removeMessages(SmartisanMusicService.MSG_PLAYER_ERROR);
        handler.sendMessage(service.obtainMessage(SmartisanMusicService.MSG_PLAYER_ERROR, err));
        return true;
    }


    private void resetMediaPlayer(long songId, boolean streamEnabled) {

        Logger.verbose("MediaPlayder ... resetMediaPlayer()");
        player.reset();
        applyWakeMode(String.valueOf(songId), streamEnabled);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getPosition() {
        long position = player.getCurrentPosition();
        if (position > Integer.MAX_VALUE) {
            position = 0;
        }
        return position;
    }

    /**
     * Enters PREPARING before the seek, and onSeekComplete later moves to PREPARED. When the
     * service is not playing, it first broadcasts the target position with a not-playing flag. It
     * returns the requested position as given.
     */
    public long seekTo(long whereto) {

        updatePrepareState(false);
        if (!service.playing) {
            service.broadcast(SmartisanMusicService.PLAYSTATE_CHANGED, false, whereto);
        }
        player.seekTo((int) whereto);
        Logger.verbose("MediaPlayer ... seekTo(whereto) : " + whereto);
        return whereto;
    }

    public void setVolume(float vol) {
        Logger.debug("setVolume ==" + vol + ",mStates ==" + state);

        // Volume calls are skipped while in ERROR.
        if (state != PlayerState.ERROR) {
            player.setVolume(vol, vol);
        }
    }

    public void setAudioSessionId(int sessionId) {
        player.setAudioSessionId(sessionId);
        Logger.verbose("MediaPlayer ... setAudioSessionId(sessionId) : " + sessionId);
    }

    public int getAudioSessionId() {
        Logger.verbose("MediaPlayer ... getAudioSessionId()");
        return player.getAudioSessionId();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.verbose("MediaPlayer ... onCompletion()");
        synchronized (service) {
            // Completion counts only while the service is playing. Otherwise state stays unchanged
            // and no MSG_TRACK_ENDED is posted.
            if (service.playing) {

                state = PlayerState.PLAYBACKCOMPLETED;
                handler.sendEmptyMessage(SmartisanMusicService.MSG_TRACK_ENDED);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

        bufferPercent = percent;
        Logger.verbose("MediaPlayer ... onBufferingUpdate(. percent) : " + percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // seekComplete=true means that, with no play pending, the service gets
        // handlePrepareComplete instead of notifyPrepared.
        onPrepareResult(true, true);
        Logger.verbose("MediaPlayer ... onSeekComplete()");
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        updatePrepareState(true);
        Logger.verbose("MediaPlayer ... onPrepared()");
    }
}
