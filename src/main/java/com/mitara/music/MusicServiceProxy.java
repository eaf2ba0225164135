/*
 * Sends each IMitaraMusicService call through the remote IBinder as one blocking transaction.
 * Every request starts in begin with the interface token, followed by the arguments in the stub's
 * order. The call then goes through send when its case writes no reply, or through call plus a
 * typed reader (callInt, callLong, callString, callVoid) when it writes a status. The helpers
 * always recycle the request parcel, and a reply returned by call belongs to its caller until
 * recycled. Booleans travel as ints: 1 or 0 going out, and any nonzero value read back as true.
 */
package com.mitara.music;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMitaraMusicService for a service in another process. Each call writes its
 * arguments in the order MitaraMusicServiceStub reads them, and reads back only what that case
 * writes: calls whose case leaves the reply untouched read nothing, the others read the status
 * first and then the result.
 */
class MusicServiceProxy implements IMitaraMusicService {

    /**
     * begin writes this as the interface token at the head of every request, so it must be the
     * same string the service side expects.
     */
    private static final String DESCRIPTOR = "com.mitara.music.IMitaraMusicService";

    /**
     * The binder of the service's process. Every method transacts on it, and asBinder hands it out
     * unchanged.
     */
    private final IBinder remote;

    MusicServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request parcel starts here. Callers append their arguments and pass the parcel to
     * exactly one helper, which recycles it.
     */
    private static Parcel begin() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * For cases that write no reply.
     */
    private void send(int code, Parcel data) throws RemoteException {
        // The reply is obtained only to be discarded and nothing is read from it, so only a
        // RemoteException thrown by transact itself reaches the caller.
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call, so it blocks until the service's case has
            // returned.
            remote.transact(code, data, reply, 0);
        } finally {
            // Both parcels are recycled whether or not transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * For cases that write a status (and maybe a result). The caller reads the result and
     * recycles the reply.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote as its status. On success the read position
            // sits at the result, ready for the caller's typed read.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is not needed after transact, so it is recycled on every path, success
            // or failure.
            data.recycle();
        }
        return reply;
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            // Reads the single int the case writes after its status; the boolean queries compare
            // this value with 0.
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private long callLong(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    private String callString(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        // For cases that write only a status: the reply is checked for an exception, then recycled
        // unread.
        call(code, data).recycle();
    }

    @Override
    public void openFile(String path) throws RemoteException {
        Parcel data = begin();
        data.writeString(path);
        send(MitaraMusicServiceStub.TRANSACTION_openFile, data);
    }

    @Override
    public void openQueue(long[] list, int position) throws RemoteException {
        Parcel data = begin();
        // The array goes first and the start position second, the order the stub reads them. A
        // null list travels as length -1.
        data.writeLongArray(list);
        data.writeInt(position);
        send(MitaraMusicServiceStub.TRANSACTION_openQueue, data);
    }

    @Override
    public int getQueuePosition() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_getQueuePosition, begin());
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        // The service answers with an int, and any nonzero value counts as playing.
        return callInt(MitaraMusicServiceStub.TRANSACTION_isPlaying, begin()) != 0;
    }

    @Override
    public void pause() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_pause, begin());
    }

    @Override
    public void stop() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_stop, begin());
    }

    @Override
    public void playPrevious() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_playPrevious, begin());
    }

    @Override
    public void resume() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_resume, begin());
    }

    @Override
    public void toggle() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_toggle, begin());
    }

    @Override
    public long getPosition() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getPosition, begin());
    }

    @Override
    public long getDuration() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getDuration, begin());
    }

    @Override
    public long seek(long when) throws RemoteException {
        Parcel data = begin();
        data.writeLong(when);
        // Returns the long the service writes after its status as the seek result.
        return callLong(MitaraMusicServiceStub.TRANSACTION_seek, data);
    }

    @Override
    public String getTrackName() throws RemoteException {
        return callString(MitaraMusicServiceStub.TRANSACTION_getTrackName, begin());
    }

    @Override
    public String getAlbumName() throws RemoteException {
        return callString(MitaraMusicServiceStub.TRANSACTION_getAlbumName, begin());
    }

    @Override
    public long getAlbumId() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getAlbumId, begin());
    }

    @Override
    public String getArtistName() throws RemoteException {
        return callString(MitaraMusicServiceStub.TRANSACTION_getArtistName, begin());
    }

    @Override
    public long getArtistId() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getArtistId, begin());
    }

    @Override
    public void enqueueAt(long[] list, int position) throws RemoteException {
        Parcel data = begin();
        data.writeLongArray(list);
        data.writeInt(position);
        // openQueue sends the same two arguments through send, but this call goes through
        // callVoid, so a status the service writes for it is checked and any exception it reports
        // is rethrown.
        callVoid(MitaraMusicServiceStub.TRANSACTION_enqueueAt, data);
    }

    @Override
    public long[] getQueue() throws RemoteException {
        Parcel reply = call(MitaraMusicServiceStub.TRANSACTION_getQueue, begin());
        try {
            // createLongArray reads a length and then the values. A length of -1 gives null, so
            // callers may get null rather than an empty array.
            return reply.createLongArray();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setQueuePosition(int index) throws RemoteException {
        Parcel data = begin();
        data.writeInt(index);
        // Goes through callVoid, so an exception the service reports for this index is rethrown
        // here.
        callVoid(MitaraMusicServiceStub.TRANSACTION_setQueuePosition, data);
    }

    @Override
    public String getPath() throws RemoteException {
        return callString(MitaraMusicServiceStub.TRANSACTION_getPath, begin());
    }

    @Override
    public long getAudioId() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getAudioId, begin());
    }

    @Override
    public void setShuffleMode(int shufflemode) throws RemoteException {
        Parcel data = begin();
        data.writeInt(shufflemode);
        send(MitaraMusicServiceStub.TRANSACTION_setShuffleMode, data);
    }

    @Override
    public int getShuffleMode() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_getShuffleMode, begin());
    }

    @Override
    public int findIndex(int mediatype, int id) throws RemoteException {
        Parcel data = begin();
        // mediatype is written before id. Both are ints, so swapping them would still be read
        // without error but would look up the wrong thing.
        data.writeInt(mediatype);
        data.writeInt(id);
        return callInt(MitaraMusicServiceStub.TRANSACTION_findIndex, data);
    }

    @Override
    public int getQueueIndexOf(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        return callInt(MitaraMusicServiceStub.TRANSACTION_getQueueIndexOf, data);
    }

    @Override
    public void setRepeatMode(int repeatmode) throws RemoteException {
        Parcel data = begin();
        data.writeInt(repeatmode);
        send(MitaraMusicServiceStub.TRANSACTION_setRepeatMode, data);
    }

    @Override
    public int getRepeatMode() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_getRepeatMode, begin());
    }

    @Override
    public int getAudioSessionId() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_getAudioSessionId, begin());
    }

    @Override
    public void removeAudio(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        send(MitaraMusicServiceStub.TRANSACTION_removeAudio, data);
    }

    @Override
    public void enqueueNext(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        send(MitaraMusicServiceStub.TRANSACTION_enqueueNext, data);
    }

    @Override
    public boolean isQueued(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        return callInt(MitaraMusicServiceStub.TRANSACTION_isQueued, data) != 0;
    }

    @Override
    public void clearQueue() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_clearQueue, begin());
    }

    @Override
    public Bitmap getAlbumBitmap() throws RemoteException {
        // A zero presence flag gives null, and nothing more is read.
        Parcel reply = call(MitaraMusicServiceStub.TRANSACTION_getAlbumBitmap, begin());
        try {
            // Presence flag first, as the stub writes it.
            return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void deleteAudio(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        send(MitaraMusicServiceStub.TRANSACTION_deleteAudio, data);
    }

    @Override
    public void enqueue(long[] list) throws RemoteException {
        Parcel data = begin();
        data.writeLongArray(list);
        send(MitaraMusicServiceStub.TRANSACTION_enqueue, data);
    }

    @Override
    public void release() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_release, begin());
    }

    @Override
    public void openQueueFrom(long[] list, int minIndex, boolean prepareOnly) throws RemoteException {
        Parcel data = begin();
        data.writeLongArray(list);
        data.writeInt(minIndex);
        // prepareOnly travels as an int, 1 or 0, after minIndex.
        data.writeInt(prepareOnly ? 1 : 0);
        send(MitaraMusicServiceStub.TRANSACTION_openQueueFrom, data);
    }

    @Override
    public long getBufferProgress() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getBufferProgress, begin());
    }

    @Override
    public boolean isPrepared() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_isPrepared, begin()) != 0;
    }

    @Override
    public boolean isLocal() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_isLocal, begin()) != 0;
    }

    @Override
    public void seekToAudio(long id) throws RemoteException {
        Parcel data = begin();
        data.writeLong(id);
        send(MitaraMusicServiceStub.TRANSACTION_seekToAudio, data);
    }

    @Override
    public void prepareQueue() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_prepareQueue, begin());
    }

    @Override
    public String getAbsolutePath() throws RemoteException {
        return callString(MitaraMusicServiceStub.TRANSACTION_getAbsolutePath, begin());
    }

    @Override
    public long getRemainingTime() throws RemoteException {
        return callLong(MitaraMusicServiceStub.TRANSACTION_getRemainingTime, begin());
    }

    @Override
    public void playNext() throws RemoteException {
        // playNext waits for a status, unlike playPrevious, which uses send and reads nothing
        // back.
        callVoid(MitaraMusicServiceStub.TRANSACTION_playNext, begin());
    }

    @Override
    public void rewind() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_rewind, begin());
    }

    @Override
    public void fastForward() throws RemoteException {
        send(MitaraMusicServiceStub.TRANSACTION_fastForward, begin());
    }

    @Override
    public void playTrack(long id, boolean playlistOrDir, boolean shuffle, long startPosition)
            throws RemoteException {
        Parcel data = begin();
        // Written as long, int, int, long; the two flags become 1 or 0 and are read back
        // positionally.
        data.writeLong(id);
        data.writeInt(playlistOrDir ? 1 : 0);
        data.writeInt(shuffle ? 1 : 0);
        data.writeLong(startPosition);
        send(MitaraMusicServiceStub.TRANSACTION_playTrack, data);
    }

    @Override
    public boolean isActive() throws RemoteException {
        return callInt(MitaraMusicServiceStub.TRANSACTION_isActive, begin()) != 0;
    }

    @Override
    public void restart() throws RemoteException {
        // Like playNext, restart and saveState check the service's status, so a failure on the
        // service side is rethrown to the caller.
        callVoid(MitaraMusicServiceStub.TRANSACTION_restart, begin());
    }

    @Override
    public void saveState() throws RemoteException {
        callVoid(MitaraMusicServiceStub.TRANSACTION_saveState, begin());
    }
}
