/*
 * Adapts a remote music-control interface onto a SmartisanMusicService that it holds only through
 * a weak reference, so the stub on its own does not keep the service reachable. Each forwarding
 * override reads the reference once into a local and then either delegates or falls back. Void
 * calls become no-ops. Id, index, position and time queries return -1. Mode, session and buffer
 * queries return 0. Boolean queries return false, and object queries return null. playPrevious is
 * a two-step call, and onTransact wraps the base dispatch only to log runtime failures before
 * rethrowing them.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import com.mitara.drivingmode.util.Logger;
import com.mitara.music.MitaraMusicServiceStub;

import java.lang.ref.WeakReference;

/**
 * Binder stub that forwards each music-control call to a SmartisanMusicService. Every call, except
 * isLocal, first checks that the service is still reachable and, if it is not, does nothing or
 * returns a fixed default value.
 */
class PlaybackStub extends MitaraMusicServiceStub {
    /**
     * Once the service has been garbage-collected, get() returns null, and each forwarding method
     * treats that as the service being unreachable. The field is package-visible and not final, so
     * code in this package may also replace it.
     */
    WeakReference<SmartisanMusicService> serviceRef;

    /**
     * Only a weak reference is stored, so the caller must keep its own strong reference to the
     * service for as long as calls should keep reaching it.
     */
    PlaybackStub(SmartisanMusicService service) {
        this.serviceRef = new WeakReference<SmartisanMusicService>(service);
    }

    @Override
    public void openFile(String path) {
        // The reference is read once into a local so the null check and the call act on the same
        // object; calling get() twice could yield the service and then null if it were collected
        // in between.
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.openFile(path);
        }
    }

    @Override
    public void openQueue(long[] list, int position) {
        // The list and position go to the service exactly as received; any range checking on
        // position is left to the service.
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.openQueue(list, position);
        }
    }

    @Override
    public void openQueueFrom(long[] list, int position, boolean forceShuffle) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.openQueueFrom(list, position, forceShuffle);
        }
    }

    @Override
    public int getQueuePosition() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getQueuePosition();
        }
        // -1 stands for "no position" because the service is gone, so callers can tell it apart
        // from a real index of 0 or more.
        return -1;
    }

    @Override
    public void setQueuePosition(int index) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.setQueuePosition(index);
        }
    }

    @Override
    public boolean isPlaying() {
        SmartisanMusicService service = this.serviceRef.get();
        // Short-circuit evaluation calls isPlaying only on a live service, giving false when the
        // reference has been cleared.
        return service != null && service.isPlaying();
    }

    @Override
    public void pause() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.pause();
        }
    }

    @Override
    public void stop() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.stop();
        }
    }

    @Override
    public void playNext() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.playNext();
        }
    }

    @Override
    public void playPrevious() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // Moving back and starting playback are separate service calls, and playCurrent must
            // follow the move so playback starts on the entry the move selected.
            service.moveToPrevious();
            service.playCurrent();
        }
    }

    @Override
    public void resume() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // The service's boolean parameter is always passed as true here and in toggle.
            service.resume(true);
        }
    }

    @Override
    public void toggle() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.toggle(true);
        }
    }

    @Override
    public String getTrackName() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getTrackName();
        }
        return null;
    }

    @Override
    public String getAlbumName() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getAlbumName();
        }
        return null;
    }

    @Override
    public long getAlbumId() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // The album and artist id queries share the -1 fallback used for other ids, while the
            // name queries fall back to null.
            return service.getAlbumId();
        }
        return -1;
    }

    @Override
    public String getArtistName() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getArtistName();
        }
        return null;
    }

    @Override
    public long getArtistId() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getArtistId();
        }
        return -1;
    }

    @Override
    public void enqueueAt(long[] list, int position) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.enqueueAt(list, position);
        }
    }

    @Override
    public long[] getQueue() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // A null queue means the service is unavailable, so callers must check for it before
            // iterating.
            return service.getQueue();
        }
        return null;
    }

    @Override
    public String getPath() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getPath();
        }
        return null;
    }

    @Override
    public long getAudioId() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getAudioId();
        }
        return -1;
    }

    @Override
    public long getDuration() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // The interface's getDuration and getPosition map onto the service's duration and
            // position methods, and both return -1 when the service is gone.
            return service.duration();
        }
        return -1;
    }

    @Override
    public long getPosition() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.position();
        }
        return -1;
    }

    @Override
    public long seek(long pos) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // The service's return value is passed back as is; -1 here only means no seek could be
            // attempted.
            return service.seek(pos);
        }
        return -1;
    }

    @Override
    public void setShuffleMode(int shuffleMode) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.setShuffleMode(shuffleMode);
        }
    }

    @Override
    public int getShuffleMode() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getShuffleMode();
        }
        // Modes fall back to 0, unlike ids and positions, which use -1.
        return 0;
    }

    @Override
    public int findIndex(int mediatype, int id) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.findIndex(mediatype, id);
        }
        return -1;
    }

    @Override
    public int getQueueIndexOf(long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getQueueIndexOf(audioId);
        }
        return -1;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.setRepeatMode(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getRepeatMode();
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getAudioSessionId();
        }
        // The audio session id also falls back to 0 when the service is gone.
        return 0;
    }

    @Override
    public void removeAudio(long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.removeAudio(audioId);
        }
    }

    @Override
    public void enqueueNext(long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.enqueueNext(audioId);
        }
    }

    @Override
    public boolean isQueued(long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        // The method is equivalent to service != null && service.isQueued(audioId), following the
        // same false-when-gone pattern as isPlaying, isPrepared and isActive.
        if (service == null || !service.isQueued(audioId)) {
            return false;
        }
        return true;
    }

    @Override
    public void clearQueue() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.clearQueue();
        }
    }

    @Override
    public Bitmap getAlbumBitmap() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getAlbumBitmap();
        }
        return null;
    }

    @Override
    public void deleteAudio(long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.deleteAudio(audioId);
        }
    }

    @Override
    public void enqueue(long[] audioIds) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.enqueue(audioIds);
        }
    }

    @Override
    public void release() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.release();
        }
    }

    @Override
    public boolean isPrepared() {
        SmartisanMusicService service = this.serviceRef.get();
        return service != null && service.isPrepared();
    }

    @Override
    public long getBufferProgress() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // Buffer progress falls back to 0 rather than -1, so a missing service reads as
            // nothing buffered.
            return service.getBufferProgress();
        }
        return 0;
    }

    @Override
    public boolean isLocal() {
        // The answer is fixed and never consults the reference, so it stays false even after the
        // service is gone.
        return false;
    }

    @Override
    public void seekToAudio(long seekPos) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.seekToAudio(seekPos);
        }
    }

    @Override
    public void prepareQueue() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.prepareQueue();
        }
    }

    @Override
    public String getAbsolutePath() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getAbsolutePath();
        }
        return null;
    }

    @Override
    public long getRemainingTime() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            return service.getRemainingTime();
        }
        return -1;
    }

    @Override
    public void rewind() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.rewind();
        }
    }

    @Override
    public void fastForward() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.fastForward();
        }
    }

    @Override
    public boolean isActive() {
        SmartisanMusicService service = this.serviceRef.get();
        return service != null && service.isActive();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            // Incoming transactions are dispatched through the base stub to the overrides above. A
            // RuntimeException thrown by any of them is logged with its text and then rethrown
            // unchanged, so the failure still propagates. A RemoteException passes through without
            // being logged.
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            Logger.e("MediaPlaybackService", "Unexpected remote exception" + e);
            throw e;
        }
    }

    @Override
    public void playTrack(long playlistId, boolean forceShuffle, boolean local, long audioId) {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.playTrack(playlistId, forceShuffle, audioId);
        }
    }

    @Override
    public void restart() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            // restart and saveState are forwarded like the other void calls and are silently
            // skipped when the service has been collected.
            service.restart();
        }
    }

    @Override
    public void saveState() {
        SmartisanMusicService service = this.serviceRef.get();
        if (service != null) {
            service.saveState();
        }
    }
}
