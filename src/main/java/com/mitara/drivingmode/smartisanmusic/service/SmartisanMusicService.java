/*
 * Most transport and queue methods synchronize on the service, which guards the queue, playPos,
 * history, sourcePath and the playing flags. A play runs from resume or playCurrent through
 * loadCurrentTrack, which settles the position and reads the MediaStore row, to preparePlayer,
 * which hands the source to the wrapper; a stream finishes later in notifyStateChanged. Queue
 * edits keep playPos on the same track, clear history and report the old and new lists to
 * PlaybackController. Whenever nothing holds the service, scheduleDelayedStop arms a one-minute
 * message, and saveState and reloadQueue carry the queue across restarts.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.mitara.drivingmode.music.MusicItemType;
import com.mitara.drivingmode.smartisanmusic.artwork.ArtworkLoader;
import com.mitara.drivingmode.smartisanmusic.playback.PlaybackController;
import com.mitara.drivingmode.smartisanmusic.playback2.EditorCompat;
import com.mitara.drivingmode.smartisanmusic.playback2.MusicQueries;
import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;
import com.mitara.drivingmode.smartisanmusic.playback2.PreferenceUtils;
import com.mitara.drivingmode.smartisanmusic.playback2.SleepTimer;
import com.mitara.drivingmode.util.Logger;

import java.util.Vector;

/**
 * Plays the device's audio from MediaStore. It keeps the queue and its history, picks positions
 * through PlaybackController (the strategy follows PlayModeManager's shuffle mode), plays through
 * MediaPlayerWrapper and tells the app about changes by the metachanged, playstatechanged and
 * album_art_loaded broadcasts. Clients bind to it and get a PlaybackStub.
 */
public class SmartisanMusicService extends Service {

    /**
     * Each broadcast below is sent with setPackage, so only this app's receivers get it.
     */
    static final String META_CHANGED = "com.mitara.drivingmode.music.metachanged";
    static final String PLAYSTATE_CHANGED = "com.mitara.drivingmode.music.playstatechanged";
    static final String ALBUM_ART_LOADED = "com.mitara.drivingmode.music.album_art_loaded";
    /**
     * CommandReceiver is registered for this action alone and with the suffixes .next, .previous,
     * .togglepause, .pause, .cyclerepeat and .toggleshuffle.
     */
    static final String SERVICE_COMMAND = "com.mitara.drivingmode.music.musicservicecommand";
    static final String ACTION_STOP_PLAY = "com.mitara.music.stop_play";
    static final String ACTION_SLOW_DOWN_PLAY = "com.mitara.music.slow_down_play";

    /**
     * Message codes handled by PlayerHandler on mainHandler.
     */
    static final int MSG_TRACK_ENDED = 1;
    static final int MSG_FOCUS_CHANGED = 4;
    static final int MSG_FADE_DOWN = 6;
    static final int MSG_PLAYER_ERROR = 9;

    /**
     * 60000 ms of idleness before the delayed stop message goes out.
     */
    private static final long IDLE_DELAY = 60000;
    /**
     * 10000 ms, the jump made by one rewind or fastForward.
     */
    private static final long SEEK_STEP = 10000;
    /**
     * 6000 ms between two fadeDown steps.
     */
    private static final long FADE_STEP_DELAY = 6000;
    /**
     * A track's source is this prefix plus its id, so id 42 gives the URI ending in media/42;
     * isStreaming treats it as local.
     */
    private static final String AUDIO_URI = "content://media/external/audio/media/";
    private static final String ALBUM_ART_URI = "content://media/external/audio/albumart/";
    /**
     * The order matters, because loadCurrentTrack reads the row by indexes 1 to 6 in this order.
     */
    private static final String[] TRACK_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID
    };

    Handler mainHandler;
    Handler queueHandler;
    /**
     * Set by a requested play; cleared by a user pause, stop, focus loss or end of playback.
     * notifyStateChanged starts a prepared stream only while it is true.
     */
    boolean playRequested;
    /**
     * Set while a client is bound, so the idle stop leaves the service alone.
     */
    boolean keepAlive;
    /**
     * The service's own record of playback; pausePlayer trusts it over the wrapper's state.
     */
    boolean playing;
    /**
     * Set only when a transient focus loss paused a playing track, so the next gain resumes it.
     */
    boolean needsResume;
    /**
     * Counts player errors in onPlayerError and is reset when the limit is reached.
     */
    int errorCount;
    /**
     * The id of the latest onStartCommand call.
     */
    int startId;
    Bitmap artwork;
    boolean artworkEnabled;
    Toast toast;

    private MediaPlayerWrapper player;
    private DelayedStopHandler delayedStopHandler;
    private AudioFocusListener audioFocusListener;
    private AudioManager audioManager;
    private CommandReceiver commandReceiver;
    private SleepTimer sleepTimer;
    private SharedPreferences prefs;
    private PlaybackStub binder;

    /**
     * Audio ids in play order. It is never null; an empty array means no queue.
     */
    private long[] queue = new long[0];
    /**
     * -1 means no current entry, and loadCurrentTrack then picks one.
     */
    private int playPos = -1;
    /**
     * Positions played before the current one, oldest first. next pushes to it, and every queue
     * edit clears it.
     */
    private final Vector<Integer> history = new Vector<Integer>();
    /**
     * What the player is given: the track's content URI, or the path passed to openFile.
     */
    private String sourcePath;
    /**
     * The player's own report (notifyStateChanged) of whether it holds a prepared source.
     */
    private boolean prepared;
    /**
     * Current fade level, reset to 1 by the slow down action.
     */
    private float fadeVolume = 1f;

    private String trackName;
    private String artistName;
    private String albumName;
    private String absolutePath;
    /**
     * -1 when the row has no album id, which makes loadArtwork skip the load.
     */
    private long albumId = -1;
    private long artistId = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // mainHandler must exist before getPlayer runs, because the new wrapper is given it.
        mainHandler = new PlayerHandler(this);
        queueHandler = new QueueHandler(this);
        delayedStopHandler = new DelayedStopHandler(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);
        prefs = getSharedPreferences("music_service", MODE_PRIVATE);
        sleepTimer = new SleepTimer(this, prefs);
        getPlayer();
        binder = new PlaybackStub(this);

        // Artwork is sized as a square of the shorter screen side; a 1080 by 1920 screen gives
        // 1080 by 1080.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels);
        ArtworkLoader.getInstance().setSize(side, side);
        artworkEnabled = true;

        commandReceiver = new CommandReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_COMMAND);
        filter.addAction(SERVICE_COMMAND + ".next");
        filter.addAction(SERVICE_COMMAND + ".previous");
        filter.addAction(SERVICE_COMMAND + ".togglepause");
        filter.addAction(SERVICE_COMMAND + ".pause");
        filter.addAction(SERVICE_COMMAND + ".cyclerepeat");
        filter.addAction(SERVICE_COMMAND + ".toggleshuffle");
        // CommandReceiver also gets intents sent directly to onStartCommand.
        registerReceiver(commandReceiver, filter);

        // The saved queue is restored without playing, then the idle stop is armed so that an
        // unused service ends.
        reloadQueue();
        scheduleDelayedStop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        // Any pending stop is cancelled while the command runs, and it is armed again at the end.
        delayedStopHandler.removeCallbacksAndMessages(null);
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_STOP_PLAY.equals(action)) {
                // A running fade is cancelled and full volume is restored after the pause.
                mainHandler.removeMessages(MSG_FADE_DOWN);
                pause();
                playRequested = false;
                setVolume(1f);
            } else if (ACTION_SLOW_DOWN_PLAY.equals(action)) {
                // The fade starts again from full volume, with the first step sent at once.
                fadeVolume = 1f;
                mainHandler.removeMessages(MSG_FADE_DOWN);
                mainHandler.sendEmptyMessage(MSG_FADE_DOWN);
            } else {
                // A "command" extra or a command action works as it does by broadcast.
                commandReceiver.onReceive(this, intent);
            }
        }
        scheduleDelayedStop();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bound client cancels the idle stop; onUnbind arms it again.
        keepAlive = true;
        delayedStopHandler.removeCallbacksAndMessages(null);
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        keepAlive = true;
        delayedStopHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        keepAlive = false;
        scheduleDelayedStop();
        // Returning true makes later binds arrive through onRebind.
        return true;
    }

    @Override
    public void onDestroy() {
        // The queue is saved first. After the player is released, the handlers are emptied so that
        // no queued message runs on the destroyed service.
        saveState();
        artworkEnabled = false;
        releaseResources(true);
        unregisterReceiver(commandReceiver);
        mainHandler.removeCallbacksAndMessages(null);
        queueHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private MediaPlayerWrapper getPlayer() {
        // The player is created on first use. releaseResources sets the field to null, and the
        // next call builds a fresh one.
        if (player == null) {
            player = new MediaPlayerWrapper(this);
            player.setHandler(mainHandler);
        }
        return player;
    }

    private void scheduleDelayedStop() {
        // Only one stop is pending at a time, and each call restarts the full 60 s wait.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
    }

    // ---- transport ----

    void play() {
        resume(true);
    }

    /**
     * requested marks a play the user asked for; a resume after a transient focus loss passes
     * false and leaves playRequested as it is.
     */
    synchronized void resume(boolean requested) {
        // Focus is requested on every resume, including a resume after a transient loss.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (requested) {
            playRequested = true;
        }
        if (queue.length == 0 && sourcePath == null) {
            // Nothing opened yet: play all tracks in order.
            new Thread(new TrackIdsLoader(this, 1)).start();
            // The loaded ids reach QueueHandler; this call does not play anything itself.
            return;
        }
        if (sourcePath == null) {
            // A queue opened without a current track: pick it and announce it first.
            loadCurrentTrack();
            broadcast(META_CHANGED);
            loadArtwork();
        }
        // A fresh open is needed when there is no player, when the wrapper has not reported a
        // prepared source, or when it was stopped.
        if (player == null || !prepared || player.isStopped()) {
            if (!preparePlayer()) {
                return;
            }
            // A failed open returns before playing is set, so the state is not changed.
            if (isStreaming()) {
                // Playback starts in notifyStateChanged once the stream is prepared.
                return;
            }
        }
        // Starting playback cancels the idle stop.
        player.startPlayback();
        playing = true;
        delayedStopHandler.removeCallbacksAndMessages(null);
        broadcast(PLAYSTATE_CHANGED);
    }

    public synchronized void pause() {
        boolean wasPlaying = playing;
        pausePlayer();
        playing = false;
        // Only a real change is told: pages that pause on this broadcast would loop otherwise.
        if (wasPlaying) {
            broadcast(PLAYSTATE_CHANGED);
        }
        // A paused service arms the idle stop again.
        scheduleDelayedStop();
    }

    synchronized void toggle(boolean requested) {
        if (isPlaying()) {
            pause();
            // A toggle that pauses also withdraws the play request, so a stream that finishes
            // preparing later will not start.
            playRequested = false;
        } else {
            resume(requested);
        }
    }

    /**
     * Pauses and marks the player stopped, so the next play prepares the track again from its
     * start.
     */
    synchronized void stop() {
        // pause runs first, so its broadcast and idle stop happen before the player is marked
        // stopped.
        pause();
        playRequested = false;
        if (player != null) {
            player.stopPlayback();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    void next(boolean force) {
        synchronized (this) {
            if (queue.length == 0) {
                return;
            }
            // History holds the positions played before the current one.
            if (playPos >= 0) {
                // The current position is pushed before asking for the next index, so the
                // controller sees it as history.
                history.add(playPos);
            }
            // force and history are passed through; how they shape the choice is left to
            // PlaybackController.
            int pos = PlaybackController.getInstance().getNextIndex(force, playPos, queue, history,
                    queue.length, false);
            // An out-of-range index means there is no next track. The push is undone so that
            // history matches the still-current track, and playback ends. Example: at playPos 4,
            // history ends with 4; the controller returns -1, so 4 is popped again.
            if (pos < 0 || pos >= queue.length) {
                if (playPos >= 0) {
                    history.remove(history.size() - 1);
                }
                endPlayback();
                return;
            }
            playPos = pos;
            playCurrent();
        }
    }

    void playNext() {
        next(true);
    }

    void previous(boolean force) {
        synchronized (this) {
            if (queue.length == 0) {
                return;
            }
            // If the previous index is out of range, playPos stays as it is and the current track
            // is reopened and played.
            moveToPrevious();
            playCurrent();
        }
    }

    synchronized void moveToPrevious() {
        if (queue.length == 0) {
            return;
        }
        int pos = PlaybackController.getInstance().getPreviousIndex(playPos, history, queue.length);
        if (pos >= 0 && pos < queue.length) {
            playPos = pos;
        }
    }

    /**
     * Opens the current queue entry (choosing one by strategy when none is set) and plays it.
     */
    synchronized void playCurrent() {
        if (queue.length == 0) {
            return;
        }
        // The track row is read first, so the META_CHANGED broadcast carries the new id and names
        // even when the open fails.
        loadCurrentTrack();
        boolean opened = preparePlayer();
        broadcast(META_CHANGED);
        loadArtwork();
        if (opened) {
            // play goes through resume(true), which marks the play as requested.
            play();
        }
    }

    /**
     * Opens the current queue entry without starting it.
     */
    synchronized void prepareQueue() {
        if (queue.length == 0) {
            return;
        }
        loadCurrentTrack();
        // preparePlayer resets playing to false, and nothing here starts the new track.
        preparePlayer();
        broadcast(META_CHANGED);
        loadArtwork();
    }

    /**
     * Playback ran off the end of the queue or cannot go on.
     */
    private void endPlayback() {
        // Pauses only if the service had been playing, then marks everything as stopped.
        pausePlayer();
        playing = false;
        // Clearing the request keeps a stream that finishes preparing later from starting.
        playRequested = false;
        broadcast(PLAYSTATE_CHANGED);
        scheduleDelayedStop();
    }

    /**
     * The wrapper's state can read PREPARED during a seek while the player still plays, so the
     * playing flag decides; a player in error cannot be paused.
     */
    private void pausePlayer() {
        if (player != null && playing && player.getState() != PlayerState.ERROR) {
            player.pausePlayback();
        }
    }

    void onPlayerError(int code) {
        synchronized (this) {
            Logger.debug("SERVICE ... player error : " + code);
            errorCount++;
            // The limit is the queue length. With three tracks, errors one and two skip ahead with
            // next(true); the third resets the count and ends playback.
            if (errorCount < queue.length) {
                next(true);
            } else {
                errorCount = 0;
                endPlayback();
            }
        }
    }

    void seekTo(long ms) {
        seek(ms);
    }

    synchronized long seek(long pos) {
        // -1 tells the caller that there is no prepared track to seek in; a negative target is
        // clamped to 0.
        if (player == null || !player.isCurrentPrepared()) {
            return -1;
        }
        return player.seekTo(pos < 0 ? 0 : pos);
    }

    synchronized void restart() {
        // Seeks to the start first, then plays through resume(true).
        seek(0);
        play();
    }

    void rewind() {
        // A position of -1 means nothing is prepared, so no seek is made. Example: at 4000 ms, a
        // rewind asks for -6000, which seek clamps to 0.
        long pos = position();
        if (pos >= 0) {
            seek(pos - SEEK_STEP);
        }
    }

    void fastForward() {
        long pos = position();
        if (pos >= 0) {
            seek(pos + SEEK_STEP);
        }
    }

    long duration() {
        // The field is read once into a local, so a concurrent release cannot make it null between
        // the check and the call.
        MediaPlayerWrapper mp = player;
        return mp != null && mp.isCurrentPrepared() ? mp.getDuration() : -1;
    }

    long position() {
        MediaPlayerWrapper mp = player;
        return mp != null && mp.isCurrentPrepared() ? mp.getPosition() : -1;
    }

    void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * One step of the sleep timer's fade: down by a tenth every few seconds, to a tenth.
     */
    void fadeDown() {
        // From 1.0 the steps give 0.9, 0.8 and so on. Once the level is clamped at 0.1, no further
        // step is sent.
        fadeVolume = Math.max(0.1f, fadeVolume - 0.1f);
        setVolume(fadeVolume);
        if (fadeVolume > 0.1f) {
            mainHandler.sendEmptyMessageDelayed(MSG_FADE_DOWN, FADE_STEP_DELAY);
        }
    }

    // ---- queue ----

    synchronized void setQueue(long[] ids, int pos) {
        // The old list and position are captured first for the controller call at the end.
        Vector<Long> oldList = toVector(queue);
        int oldPos = playPos;
        // The caller's array is cloned, so later changes to it do not reach the queue; null
        // becomes an empty queue.
        queue = ids == null ? new long[0] : ids.clone();
        // An out-of-range pos becomes -1, and loadCurrentTrack later picks the entry by strategy.
        playPos = pos >= 0 && pos < queue.length ? pos : -1;
        history.clear();
        // Clearing sourcePath makes the next resume or preparePlayer load the entry from the new
        // queue.
        sourcePath = null;
        PlaybackController.getInstance().onQueueChanged(oldList, oldPos, toVector(queue));
    }

    public long[] getQueue() {
        // Returns a copy, so callers cannot change the queue through it.
        return queue.clone();
    }

    public int getQueuePosition() {
        return playPos;
    }

    synchronized void setQueuePosition(int index) {
        // Out-of-range indexes are ignored and nothing is played.
        if (index >= 0 && index < queue.length) {
            playPos = index;
            playCurrent();
        }
    }

    synchronized void openQueue(long[] list, int position) {
        // A null or empty list leaves the current queue and playback as they are.
        if (list == null || list.length == 0) {
            return;
        }
        setQueue(list, position);
        playCurrent();
    }

    /**
     * Opens the list and prepares its first track without starting it; with forceShuffle the
     * track is picked at random (shuffle mode stays as it is).
     */
    synchronized void openQueueFrom(long[] list, int position, boolean forceShuffle) {
        if (list == null || list.length == 0) {
            return;
        }
        // The random start is an index from 0 to length - 1.
        setQueue(list, forceShuffle ? new java.util.Random().nextInt(list.length) : position);
        prepareQueue();
    }

    /**
     * A path MediaStore knows opens as that track; any other path is played as it is.
     */
    synchronized void openFile(String path) {
        long id = -1;
        if (!TextUtils.isEmpty(path)) {
            // Looks up the MediaStore row whose DATA column equals the path; the first match's id
            // is used.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        if (id >= 0) {
            setQueue(new long[]{id}, 0);
            prepareQueue();
            return;
        }
        // setQueue clears sourcePath, so the path is assigned only afterwards; swapping the order
        // would lose it.
        setQueue(null, -1);
        // No MediaStore row exists for such a path, so the names stay null and only the path is
        // known.
        clearTrackInfo();
        sourcePath = path;
        absolutePath = path;
        preparePlayer();
        broadcast(META_CHANGED);
    }

    synchronized void enqueue(long[] list) {
        enqueueAt(list, queue.length);
    }

    synchronized void enqueueNext(long audioId) {
        // With no current track, playPos is -1, so the id goes to the front.
        enqueueAt(new long[]{audioId}, playPos + 1);
    }

    synchronized void enqueueAt(long[] list, int position) {
        if (list == null || list.length == 0) {
            return;
        }
        // The position is clamped into 0..length. Example: with queue [a,b,c] at playPos 1,
        // enqueueAt([x], 1) gives [a,x,b,c] and playPos moves to 2, still on b.
        int at = Math.max(0, Math.min(position, queue.length));
        long[] newQueue = new long[queue.length + list.length];
        System.arraycopy(queue, 0, newQueue, 0, at);
        System.arraycopy(list, 0, newQueue, at, list.length);
        System.arraycopy(queue, at, newQueue, at + list.length, queue.length - at);
        Vector<Long> oldList = toVector(queue);
        int oldPos = playPos;
        // With an empty queue, any source opened by openFile is dropped, so the new entries are
        // what loads next.
        if (queue.length == 0) {
            sourcePath = null;
        }
        queue = newQueue;
        if (playPos >= at) {
            playPos += list.length;
        }
        history.clear();
        PlaybackController.getInstance().onQueueChanged(oldList, oldPos, toVector(queue));
    }

    synchronized void removeAudio(long audioId) {
        // newPos counts the kept entries before the current one. When the current track survives,
        // that count is its new index.
        int kept = 0;
        int newPos = 0;
        long[] newQueue = new long[queue.length];
        for (int i = 0; i < queue.length; i++) {
            if (queue[i] != audioId) {
                if (i < playPos) {
                    newPos++;
                }
                newQueue[kept++] = queue[i];
            }
        }
        // With no match, nothing changes and no event is sent.
        if (kept == queue.length) {
            return;
        }
        // This is read before the queue is replaced, since it indexes the old array.
        boolean currentRemoved = playPos >= 0 && queue[playPos] == audioId;
        boolean wasPlaying = playing;
        Vector<Long> oldList = toVector(queue);
        int oldPos = playPos;
        queue = new long[kept];
        System.arraycopy(newQueue, 0, queue, 0, kept);
        // Example: [a,b,a,c] at 3 (c) minus a leaves [b,c] with newPos 1, still on c. When the
        // current track is removed, min picks the next survivor, or the last entry if it was at
        // the end: [a,b] at 1 minus b gives 0.
        playPos = playPos < 0 ? -1 : Math.min(newPos, kept - 1);
        history.clear();
        PlaybackController.getInstance().onQueueChanged(oldList, oldPos, toVector(queue));
        // An empty result goes through clearQueue, which stops and resets the player.
        if (kept == 0) {
            clearQueue();
        } else if (currentRemoved) {
            // A removed current track is replaced by its successor, which is played if the old one
            // was playing and only prepared otherwise.
            if (wasPlaying) {
                playCurrent();
            } else {
                prepareQueue();
            }
        }
    }

    /**
     * Takes the track out of the queue; the file itself stays.
     */
    void deleteAudio(long audioId) {
        removeAudio(audioId);
    }

    boolean isQueued(long audioId) {
        return getQueueIndexOf(audioId) >= 0;
    }

    synchronized int getQueueIndexOf(long audioId) {
        for (int i = 0; i < queue.length; i++) {
            if (queue[i] == audioId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queue index of the first track that is, or belongs to, the given item. mediatype is a
     * MusicItemType ordinal.
     */
    int findIndex(int mediatype, int id) {
        // The column is chosen by type; any other type matches on the track id itself.
        String column = MediaStore.Audio.Media._ID;
        if (mediatype == MusicItemType.ALBUM.ordinal()) {
            column = MediaStore.Audio.Media.ALBUM_ID;
        } else if (mediatype == MusicItemType.ARTIST.ordinal()) {
            column = MediaStore.Audio.Media.ARTIST_ID;
        }
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, column + " = ?",
                new String[]{String.valueOf(id)}, null);
        int index = -1;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = getQueueIndexOf(cursor.getLong(0));
                // Keeps the smallest queue index, so an album whose tracks sit at indexes 5 and 2
                // gives 2.
                if (i >= 0 && (index < 0 || i < index)) {
                    index = i;
                }
            }
            cursor.close();
        }
        // -1 when no track of the item is queued.
        return index;
    }

    void seekToAudio(long audioId) {
        int index = getQueueIndexOf(audioId);
        if (index >= 0) {
            setQueuePosition(index);
        }
    }

    synchronized void clearQueue() {
        // stop runs first, so playback and the play request end before the queue is emptied.
        stop();
        setQueue(null, -1);
        clearTrackInfo();
        if (player != null) {
            player.resetPlayer();
        }
        artwork = null;
        // The broadcast carries id -1 and null names for the emptied queue.
        broadcast(META_CHANGED);
    }

    /**
     * Tracks from MediaStore; mode 0 starts at a random one. QueueHandler takes the result.
     */
    void playTrack(long playlistId, boolean forceShuffle, long audioId) {
        // Loading runs on its own thread, and the loaded ids reach QueueHandler later.
        new Thread(new TrackIdsLoader(this, forceShuffle ? 0 : 1)).start();
    }

    // ---- modes ----

    public void setShuffleMode(int shuffleMode) {
        PlayModeManager.getInstance().setShuffleMode(shuffleMode);
    }

    int getShuffleMode() {
        return PlayModeManager.getInstance().getShuffleMode();
    }

    void setRepeatMode(int repeatMode) {
        PlayModeManager.getInstance().setRepeatMode(repeatMode);
    }

    int getRepeatMode() {
        return PlayModeManager.getInstance().getRepeatMode();
    }

    /**
     * Off, then all, then one, then off again.
     */
    void cycleRepeatMode() {
        PlayModeManager modes = PlayModeManager.getInstance();
        if (modes.isRepeatOff()) {
            setRepeatMode(2);
        } else if (modes.isRepeatAll()) {
            setRepeatMode(1);
        } else {
            setRepeatMode(0);
        }
    }

    void toggleShuffle() {
        // Shuffle off becomes 1; anything else becomes 0.
        setShuffleMode(PlayModeManager.getInstance().isShuffleOff() ? 1 : 0);
    }

    // ---- favorites ----

    boolean isFavorite() {
        // Uses the current audio id, which is -1 when there is no current track.
        return MusicQueries.isFavorite(this, getAudioId());
    }

    void addFavorite() {
        MusicQueries.addToFavorites(this, getAudioId());
    }

    void removeFavorite() {
        MusicQueries.removeFromFavorites(this, getAudioId());
    }

    // ---- track info ----

    public synchronized long getAudioId() {
        // -1 with no queue or no current entry.
        return playPos >= 0 && playPos < queue.length ? queue[playPos] : -1;
    }

    String getTrackName() {
        return trackName;
    }

    String getArtistName() {
        return artistName;
    }

    String getAlbumName() {
        return albumName;
    }

    long getAlbumId() {
        return albumId;
    }

    long getArtistId() {
        return artistId;
    }

    String getPath() {
        return sourcePath;
    }

    String getAbsolutePath() {
        return absolutePath;
    }

    Bitmap getAlbumBitmap() {
        Bitmap bitmap = artwork;
        // A recycled bitmap is reported as null.
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    long getRemainingTime() {
        return sleepTimer.getRemainingTime();
    }

    // ---- player state ----

    boolean isPrepared() {
        return prepared;
    }

    boolean isActive() {
        return player != null && player.isActive();
    }

    int getAudioSessionId() {
        // Builds the player if needed, so there is always a session to report.
        return getPlayer().getAudioSessionId();
    }

    long getBufferProgress() {
        return player != null ? player.getBufferPercent() : 0;
    }

    boolean isStreaming() {
        // Only http and https sources count as streams; content URIs and file paths are not given
        // prepareAsync.
        return sourcePath != null
                && (sourcePath.startsWith("http://") || sourcePath.startsWith("https://"));
    }

    // ---- calls from MediaPlayerWrapper ----

    Message obtainMessage(int what, int arg1) {
        // Messages that the wrapper sends land on mainHandler and so reach PlayerHandler.
        return mainHandler.obtainMessage(what, arg1, 0);
    }

    void notifyStateChanged(boolean prepared) {
        // The wrapper reports here. The stored flag decides whether resume has to open the source
        // again.
        this.prepared = prepared;
        // A stream that was asked to play starts once its async prepare is done.
        if (prepared && playRequested && !playing && isStreaming() && player != null
                && player.isPrepared()) {
            player.startPlayback();
            playing = true;
            broadcast(PLAYSTATE_CHANGED);
        }
    }

    void notifyPreparing() {
        broadcast(PLAYSTATE_CHANGED);
    }

    void notifyPrepared() {
        broadcast(PLAYSTATE_CHANGED);
    }

    void handlePrepareComplete(boolean prepared) {
        if (prepared) {
            // Broadcasts the service's own playing flag, not the argument.
            broadcast(PLAYSTATE_CHANGED, playing, position());
        }
    }

    void releaseResources(boolean releasePlayer) {
        // With false, only focus and any pending artwork load are dropped; the player and its
        // state stay.
        if (releasePlayer && player != null) {
            player.release();
            player = null;
            prepared = false;
            playing = false;
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        ArtworkLoader.getInstance().cancel();
    }

    // ---- broadcasts ----

    void broadcast(String action) {
        broadcast(action, playing, position());
    }

    void broadcast(String action, boolean playing, long position) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to this app.
        intent.setPackage(getPackageName());
        intent.putExtra("id", getAudioId());
        intent.putExtra("track", trackName);
        intent.putExtra("artist", artistName);
        intent.putExtra("album", albumName);
        intent.putExtra("playing", playing);
        intent.putExtra("position", position);
        sendBroadcast(intent);
    }

    void updateArtwork(String uri) {
        Bundle bundle = new Bundle();
        bundle.putString("key_album_art_uri", uri);
        Intent intent = new Intent(ALBUM_ART_LOADED);
        intent.setPackage(getPackageName());
        // The URI travels inside a bundle stored under album_art_bundle.
        intent.putExtra("album_art_bundle", bundle);
        sendBroadcast(intent);
    }

    void refreshArtwork() {
        broadcast(META_CHANGED);
    }

    void showToast(String message) {
        // The toast is posted to mainHandler, so it is shown from the main looper whatever thread
        // calls this.
        mainHandler.post(new ToastRunnable(this, message));
    }

    // ---- state ----

    /**
     * Stores the queue and position; onCreate reads them back.
     */
    synchronized void saveState() {
        // Ids are joined by commas, so [12, 7, 30] is saved as "12,7,30" with curpos beside it.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < queue.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(queue[i]);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("queue", sb.toString());
        editor.putInt("curpos", playPos);
        EditorCompat.applyEditor(editor);
    }

    private void reloadQueue() {
        String saved = PreferenceUtils.getString(prefs, "queue", "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        // Any part that is not a number drops the whole saved queue.
        String[] parts = saved.split(",");
        long[] ids = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                ids[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            return;
        }
        // A missing curpos means 0. An out-of-range one becomes -1 in setQueue, and the strategy
        // picks the entry.
        setQueue(ids, PreferenceUtils.getInt(prefs, "curpos", 0));
        // The track row is read so the metadata is ready, but nothing is opened or played.
        loadCurrentTrack();
    }

    void release() {
        // Stops playback first, then frees the player and focus; a later call builds a new player.
        stop();
        releaseResources(true);
    }

    // ---- helpers ----

    /**
     * Resolves the position (by strategy when unset) and reads the track's row.
     */
    private void loadCurrentTrack() {
        // The queue must not be empty, since queue[playPos] is read. If the controller's pick is
        // out of range, the first entry is used.
        if (playPos < 0 || playPos >= queue.length) {
            int pos = PlaybackController.getInstance().getNextIndex(true, -1, queue, history,
                    queue.length, false);
            playPos = pos >= 0 && pos < queue.length ? pos : 0;
        }
        long id = queue[playPos];
        // Every queued track is played through its content URI.
        sourcePath = AUDIO_URI + id;
        // The player holds no prepared copy of the new source yet.
        prepared = false;
        clearTrackInfo();
        Cursor cursor = getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                TRACK_COLUMNS, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                absolutePath = cursor.getString(1);
                trackName = cursor.getString(2);
                artistName = cursor.getString(3);
                albumName = cursor.getString(4);
                // A null album or artist id becomes -1.
                albumId = cursor.isNull(5) ? -1 : cursor.getLong(5);
                artistId = cursor.isNull(6) ? -1 : cursor.getLong(6);
            }
            cursor.close();
        }
    }

    private void clearTrackInfo() {
        trackName = null;
        artistName = null;
        albumName = null;
        absolutePath = null;
        albumId = -1;
        artistId = -1;
    }

    /**
     * Gives sourcePath to the player: local files are prepared at once, streams start an async
     * prepare.
     */
    private boolean preparePlayer() {
        if (sourcePath == null) {
            // With no source and no queue there is nothing to open, and false tells callers to
            // stop.
            if (queue.length == 0) {
                return false;
            }
            loadCurrentTrack();
        }
        // A new source is not playing yet, so the flag is reset before opening.
        playing = false;
        MediaPlayerWrapper mp = getPlayer();
        boolean opened = mp.setDataSource(sourcePath);
        if (opened && isStreaming()) {
            // Streams get an async prepare, and notifyStateChanged starts them once it is done.
            mp.prepareAsync();
        }
        return opened;
    }

    private void loadArtwork() {
        // Old artwork is dropped first, so a track without an album never shows the previous
        // cover.
        artwork = null;
        if (albumId < 0) {
            return;
        }
        String uri = ALBUM_ART_URI + albumId;
        ArtworkLoader.getInstance().load(uri, new CoverLoadListener(this, uri));
    }

    private static Vector<Long> toVector(long[] list) {
        // PlaybackController takes a Vector<Long>, so the ids are boxed into a new vector.
        Vector<Long> vector = new Vector<Long>(list.length);
        for (long id : list) {
            vector.add(id);
        }
        return vector;
    }
}
