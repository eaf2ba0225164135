/*
 * Receives binder transactions for the music service and dispatches each one to the
 * IMitaraMusicService method that a concrete subclass implements. A client first obtains an
 * interface through asInterface, and each call it makes is packed into a Parcel under one of the
 * TRANSACTION_ codes. onTransact checks the interface token, then reads the arguments in the order
 * the sender wrote them and calls the method. For calls that return a value, it writes a
 * no-exception marker followed by the result. The code constants and the order of reads in each
 * case together form the wire format that both ends must share.
 */
package com.mitara.music;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Service-side base that turns incoming transaction codes into calls on the abstract
 * IMitaraMusicService methods. The descriptor string must be identical in the constructor,
 * asInterface, the INTERFACE_TRANSACTION reply and every enforceInterface check, or callers are
 * rejected.
 */
public abstract class MitaraMusicServiceStub extends Binder implements IMitaraMusicService {

    /**
     * Registering this object under the descriptor lets queryLocalInterface in asInterface find it
     * when the caller runs in the same process, so those calls reach the methods directly without
     * any parceling.
     */
    public MitaraMusicServiceStub() {
        attachInterface(this, "com.mitara.music.IMitaraMusicService");
    }

    /**
     * Returns null for a null binder. Returns the local object when queryLocalInterface finds one
     * that implements IMitaraMusicService. Otherwise it returns a new MusicServiceProxy around the
     * binder. The instanceof test stops a local interface of another type, registered under the
     * same descriptor, from being cast.
     */
    public static IMitaraMusicService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.mitara.music.IMitaraMusicService");
        if (iin == null || !(iin instanceof IMitaraMusicService)) {
            return new MusicServiceProxy(obj);
        }
        return (IMitaraMusicService) iin;
    }

    /**
     * The stub is itself the Binder, so the interface and its binder are the same object.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Parcel values carry no field names. Each case must therefore read arguments in the exact
        // order and types the sender wrote them. Swapping two reads of the same type silently
        // mixes up arguments, and reading a wrong type shifts every value after it.
        switch (code) {
            // Answers the framework's descriptor query without an enforceInterface check, because
            // this request asks which interface the binder serves and carries no token.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.mitara.music.IMitaraMusicService");
                return true;
            }
            case TRANSACTION_openFile: {
                // enforceInterface consumes the token at the front of the Parcel, so it must run
                // before any argument is read. When the token does not match, it throws
                // SecurityException and the method is never called.
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _arg0;
                // readString yields null when the sender wrote a null string, and openFile
                // receives that null unchanged.
                _arg0 = data.readString();
                openFile(_arg0);
                // Nothing is written to the reply here, so the caller gets back neither a result
                // nor an exception marker for this call.
                return true;
            }
            case TRANSACTION_openQueue: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long[] _arg0;
                // createLongArray allocates a new array from the length prefix the sender wrote,
                // or returns null if the sender wrote a null array.
                _arg0 = data.createLongArray();
                int _arg1;
                _arg1 = data.readInt();
                openQueue(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_getQueuePosition: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _result = getQueuePosition();
                // Binder reply readers call readException before reading a value, so this marker
                // has to come before the result. Writing the int first would make the reader take
                // the result as the exception header.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isPlaying: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                boolean _result = isPlaying();
                reply.writeNoException();
                // Booleans cross the wire as ints, with true as 1 and false as 0.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_pause: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                pause();
                return true;
            }
            case TRANSACTION_stop: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                stop();
                return true;
            }
            case TRANSACTION_playPrevious: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                playPrevious();
                return true;
            }
            case TRANSACTION_resume: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                resume();
                return true;
            }
            case TRANSACTION_toggle: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                toggle();
                return true;
            }
            case TRANSACTION_getPosition: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getPosition();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getDuration: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getDuration();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_seek: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                // The reply carries the long that seek returns, not the requested position read
                // just above.
                long _result = seek(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getTrackName: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _result = getTrackName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAlbumName: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _result = getAlbumName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAlbumId: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getAlbumId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getArtistName: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _result = getArtistName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getArtistId: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getArtistId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_enqueueAt: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long[] _arg0;
                _arg0 = data.createLongArray();
                int _arg1;
                _arg1 = data.readInt();
                enqueueAt(_arg0, _arg1);
                // Unlike most void calls here, this one writes a no-exception marker so the reply
                // is not left empty. setQueuePosition, playNext, restart and saveState do the
                // same. The other void calls write nothing to the reply.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getQueue: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long[] _result = getQueue();
                reply.writeNoException();
                // writeLongArray accepts a null array and encodes it so that a receiving
                // createLongArray gives back null.
                reply.writeLongArray(_result);
                return true;
            }
            case TRANSACTION_setQueuePosition: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _arg0;
                _arg0 = data.readInt();
                setQueuePosition(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPath: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _result = getPath();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAudioId: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getAudioId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_setShuffleMode: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _arg0;
                _arg0 = data.readInt();
                setShuffleMode(_arg0);
                return true;
            }
            case TRANSACTION_getShuffleMode: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _result = getShuffleMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_findIndex: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _arg0, _arg1;
                // The two ints are read in parameter order, mediatype first and id second. For
                // example, a sender that wrote 2 then 7 leads to findIndex(2, 7).
                _arg0 = data.readInt();
                _arg1 = data.readInt();
                int _result = findIndex(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getQueueIndexOf: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                // The id is read as a long, and the queue index comes back as an int.
                _arg0 = data.readLong();
                int _result = getQueueIndexOf(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setRepeatMode: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _arg0;
                _arg0 = data.readInt();
                setRepeatMode(_arg0);
                return true;
            }
            case TRANSACTION_getRepeatMode: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _result = getRepeatMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getAudioSessionId: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                int _result = getAudioSessionId();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_removeAudio: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                removeAudio(_arg0);
                return true;
            }
            case TRANSACTION_enqueueNext: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                enqueueNext(_arg0);
                return true;
            }
            case TRANSACTION_isQueued: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                // The id is read as a long and the answer is returned as 1 or 0.
                boolean _result = isQueued(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_clearQueue: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                clearQueue();
                return true;
            }
            case TRANSACTION_getAlbumBitmap: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                Bitmap _result = getAlbumBitmap();
                reply.writeNoException();
                // The leading int tells the reader whether a bitmap follows. It is 1 followed by
                // the bitmap's parcel form, or 0 alone when there is no bitmap. This flag is
                // needed because writeToParcel cannot be called on null.
                if ((_result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value, which lets
                    // the Parcelable release resources it no longer needs after writing.
                    _result.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_deleteAudio: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                deleteAudio(_arg0);
                return true;
            }
            case TRANSACTION_enqueue: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long[] _arg0;
                _arg0 = data.createLongArray();
                enqueue(_arg0);
                return true;
            }
            case TRANSACTION_release: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                release();
                return true;
            }
            case TRANSACTION_openQueueFrom: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long[] _arg0;
                int _arg1;
                boolean _arg2;
                // The list is read first, then minIndex, then the flag, matching the parameter
                // order of openQueueFrom.
                _arg0 = data.createLongArray();
                _arg1 = data.readInt();
                // Any non-zero int becomes true, not just 1, so a sender writing 5 is read as
                // true.
                _arg2 = (0 != data.readInt());
                openQueueFrom(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_getBufferProgress: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getBufferProgress();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_isPrepared: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                boolean _result = isPrepared();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isLocal: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                boolean _result = isLocal();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_seekToAudio: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0;
                _arg0 = data.readLong();
                seekToAudio(_arg0);
                return true;
            }
            case TRANSACTION_prepareQueue: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                prepareQueue();
                return true;
            }
            case TRANSACTION_getAbsolutePath: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                String _result = getAbsolutePath();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getRemainingTime: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _result = getRemainingTime();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_playNext: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                playNext();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_rewind: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                rewind();
                return true;
            }
            case TRANSACTION_fastForward: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                fastForward();
                return true;
            }
            case TRANSACTION_playTrack: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                long _arg0, _arg3;
                boolean _arg1, _arg2;
                // Reads follow the parameter order long, int, int, long. For example, a sender
                // that wrote 42, 1, 0, 3000 produces playTrack(42, true, false, 3000).
                _arg0 = data.readLong();
                _arg1 = (0 != data.readInt());
                _arg2 = (0 != data.readInt());
                _arg3 = data.readLong();
                playTrack(_arg0, _arg1, _arg2, _arg3);
                return true;
            }
            case TRANSACTION_isActive: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                boolean _result = isActive();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_restart: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                restart();
                // The marker is written after restart returns, so it is reached only if restart
                // completes without throwing.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_saveState: {
                data.enforceInterface("com.mitara.music.IMitaraMusicService");
                saveState();
                reply.writeNoException();
                return true;
            }
        }
        // Codes that match no case, including framework codes other than INTERFACE_TRANSACTION, go
        // to Binder.onTransact. That method handles the framework's own codes and returns false
        // for an unknown call code.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and rise by one up to offset 51, giving 52 codes, one
     * per interface method. Since FIRST_CALL_TRANSACTION is 1, openFile is code 1 and saveState is
     * code 52.
     */
    static final int TRANSACTION_openFile = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_openQueue = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_getQueuePosition = (IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 4);

    static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 5);

    static final int TRANSACTION_playPrevious = (IBinder.FIRST_CALL_TRANSACTION + 6);

    static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 7);

    static final int TRANSACTION_toggle = (IBinder.FIRST_CALL_TRANSACTION + 8);

    static final int TRANSACTION_getPosition = (IBinder.FIRST_CALL_TRANSACTION + 9);

    static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 10);

    /**
     * For example, seek is code 12. Changing an offset here without the same change on the sending
     * side routes that call to a different method, which then reads the arguments with the wrong
     * types.
     */
    static final int TRANSACTION_seek = (IBinder.FIRST_CALL_TRANSACTION + 11);

    static final int TRANSACTION_getTrackName = (IBinder.FIRST_CALL_TRANSACTION + 12);

    static final int TRANSACTION_getAlbumName = (IBinder.FIRST_CALL_TRANSACTION + 13);

    static final int TRANSACTION_getAlbumId = (IBinder.FIRST_CALL_TRANSACTION + 14);

    static final int TRANSACTION_getArtistName = (IBinder.FIRST_CALL_TRANSACTION + 15);

    static final int TRANSACTION_getArtistId = (IBinder.FIRST_CALL_TRANSACTION + 16);

    static final int TRANSACTION_enqueueAt = (IBinder.FIRST_CALL_TRANSACTION + 17);

    static final int TRANSACTION_getQueue = (IBinder.FIRST_CALL_TRANSACTION + 18);

    static final int TRANSACTION_setQueuePosition = (IBinder.FIRST_CALL_TRANSACTION + 19);

    static final int TRANSACTION_getPath = (IBinder.FIRST_CALL_TRANSACTION + 20);

    static final int TRANSACTION_getAudioId = (IBinder.FIRST_CALL_TRANSACTION + 21);

    static final int TRANSACTION_setShuffleMode = (IBinder.FIRST_CALL_TRANSACTION + 22);

    static final int TRANSACTION_getShuffleMode = (IBinder.FIRST_CALL_TRANSACTION + 23);

    static final int TRANSACTION_findIndex = (IBinder.FIRST_CALL_TRANSACTION + 24);

    static final int TRANSACTION_getQueueIndexOf = (IBinder.FIRST_CALL_TRANSACTION + 25);

    static final int TRANSACTION_setRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 26);

    static final int TRANSACTION_getRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 27);

    static final int TRANSACTION_getAudioSessionId = (IBinder.FIRST_CALL_TRANSACTION + 28);

    static final int TRANSACTION_removeAudio = (IBinder.FIRST_CALL_TRANSACTION + 29);

    static final int TRANSACTION_enqueueNext = (IBinder.FIRST_CALL_TRANSACTION + 30);

    static final int TRANSACTION_isQueued = (IBinder.FIRST_CALL_TRANSACTION + 31);

    static final int TRANSACTION_clearQueue = (IBinder.FIRST_CALL_TRANSACTION + 32);

    /**
     * getAlbumBitmap is the only code whose reply carries a presence flag ahead of its value.
     */
    static final int TRANSACTION_getAlbumBitmap = (IBinder.FIRST_CALL_TRANSACTION + 33);

    static final int TRANSACTION_deleteAudio = (IBinder.FIRST_CALL_TRANSACTION + 34);

    static final int TRANSACTION_enqueue = (IBinder.FIRST_CALL_TRANSACTION + 35);

    static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 36);

    static final int TRANSACTION_openQueueFrom = (IBinder.FIRST_CALL_TRANSACTION + 37);

    static final int TRANSACTION_getBufferProgress = (IBinder.FIRST_CALL_TRANSACTION + 38);

    static final int TRANSACTION_isPrepared = (IBinder.FIRST_CALL_TRANSACTION + 39);

    static final int TRANSACTION_isLocal = (IBinder.FIRST_CALL_TRANSACTION + 40);

    static final int TRANSACTION_seekToAudio = (IBinder.FIRST_CALL_TRANSACTION + 41);

    static final int TRANSACTION_prepareQueue = (IBinder.FIRST_CALL_TRANSACTION + 42);

    static final int TRANSACTION_getAbsolutePath = (IBinder.FIRST_CALL_TRANSACTION + 43);

    static final int TRANSACTION_getRemainingTime = (IBinder.FIRST_CALL_TRANSACTION + 44);

    static final int TRANSACTION_playNext = (IBinder.FIRST_CALL_TRANSACTION + 45);

    static final int TRANSACTION_rewind = (IBinder.FIRST_CALL_TRANSACTION + 46);

    static final int TRANSACTION_fastForward = (IBinder.FIRST_CALL_TRANSACTION + 47);

    static final int TRANSACTION_playTrack = (IBinder.FIRST_CALL_TRANSACTION + 48);

    static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 49);

    static final int TRANSACTION_restart = (IBinder.FIRST_CALL_TRANSACTION + 50);

    /**
     * saveState holds the highest offset. A new method needs the next free offset, 52, and a
     * matching case in onTransact, because any unmatched code falls through to super.onTransact.
     */
    static final int TRANSACTION_saveState = (IBinder.FIRST_CALL_TRANSACTION + 51);

}
