/*
 * Declares the playback and queue operations a client can ask of the music service across
 * processes. A caller gets an implementation from MitaraMusicServiceStub.asInterface, which
 * returns either the in-process service object or a MusicServiceProxy wrapping the binder. The
 * service side implements these methods by extending MitaraMusicServiceStub. Its onTransact
 * decodes each incoming call and invokes the matching method here.
 */
package com.mitara.music;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the music service. Each call may cross a process boundary, so any of them
 * can throw RemoteException if the service process dies or the transaction fails. Wire numbers
 * come from the TRANSACTION_ constants in MitaraMusicServiceStub, not from the order of
 * methods here.
 */
public interface IMitaraMusicService extends IInterface {

    boolean isPlaying() throws RemoteException;

    long getPosition() throws RemoteException;

    long getAudioId() throws RemoteException;

    void prepareQueue() throws RemoteException;

    void restart() throws RemoteException;

    void playPrevious() throws RemoteException;

    /**
     * The stub reads when as a long and sends back the long this method returns, so both
     * directions carry 64-bit values and the reply holds the returned value rather than the
     * request.
     */
    long seek(long when) throws RemoteException;

    void setQueuePosition(int index) throws RemoteException;

    void openQueue(long[] list, int position) throws RemoteException;

    void enqueue(long[] list) throws RemoteException;

    void removeAudio(long id) throws RemoteException;

    void seekToAudio(long id) throws RemoteException;

    boolean isActive() throws RemoteException;

    String getTrackName() throws RemoteException;

    long[] getQueue() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    void playNext() throws RemoteException;

    void fastForward() throws RemoteException;

    String getAbsolutePath() throws RemoteException;

    long getRemainingTime() throws RemoteException;

    String getAlbumName() throws RemoteException;

    long getAlbumId() throws RemoteException;

    long getBufferProgress() throws RemoteException;

    void enqueueNext(long id) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    void openFile(String path) throws RemoteException;

    void rewind() throws RemoteException;

    String getPath() throws RemoteException;

    /**
     * On the wire the two flags travel as ints between the two longs, in parameter order, and the
     * stub treats any non-zero int as true.
     */
    void playTrack(long id, boolean playlistOrDir, boolean shuffle, long startPosition) throws RemoteException;

    void setRepeatMode(int repeatmode) throws RemoteException;

    int getShuffleMode() throws RemoteException;

    void deleteAudio(long id) throws RemoteException;

    String getArtistName() throws RemoteException;

    int findIndex(int mediatype, int id) throws RemoteException;

    void clearQueue() throws RemoteException;

    long getDuration() throws RemoteException;

    void setShuffleMode(int shufflemode) throws RemoteException;

    /**
     * A null result is accepted. The stub then writes only a 0 flag, and otherwise writes 1
     * followed by the bitmap.
     */
    Bitmap getAlbumBitmap() throws RemoteException;

    /**
     * list arrives as null when the sender wrote a null array. prepareOnly is carried as an int
     * where 0 means false.
     */
    void openQueueFrom(long[] list, int minIndex, boolean prepareOnly) throws RemoteException;

    void release() throws RemoteException;

    void toggle() throws RemoteException;

    boolean isQueued(long id) throws RemoteException;

    void resume() throws RemoteException;

    long getArtistId() throws RemoteException;

    boolean isLocal() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void enqueueAt(long[] list, int position) throws RemoteException;

    int getQueueIndexOf(long id) throws RemoteException;

    void saveState() throws RemoteException;
}
