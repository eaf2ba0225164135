/*
 * One controller per process is made on the first getInstance and owns a HandlerThread whose
 * MessageHandler receives numbered messages. 10 comes from attachActivity, 20 with each incoming
 * SMS, 30 from stopNavi, 40 from startNavi, 50 for the delayed unlock and 60 after spoken text.
 * The UI-facing calls return early until attachActivity sets rootActivity, and destroy undoes the
 * attach for that same activity. Speech is tracked per channel in a bit mask together with one
 * audio-focus request. The music binder stays null until its connection reports in.
 */
package com.mitara.drivingmode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviInfo;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.message.MessageItem;
import com.mitara.drivingmode.music.MusicItem;
import com.mitara.drivingmode.music.MusicReceiver;
import com.mitara.drivingmode.music.MusicResultSet;
import com.mitara.drivingmode.navi.CalcRouteManager;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.navi.LocationManager2;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.navi.NaviMode;
import com.mitara.drivingmode.navi.NaviOverlayType;
import com.mitara.drivingmode.setting.OfflineMapGrammar;
import com.mitara.drivingmode.smartisanmusic.service.SmartisanMusicService;
import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.MusicGrammar;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.NotificationFloor;
import com.mitara.drivingmode.voice.RecognizeMode;
import com.mitara.drivingmode.voice.VoiceController;
import com.mitara.music.IMitaraMusicService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hub every page calls: navigation, location, speech, music, phone, SMS, toasts and the input
 * lock. Each call is handed on to the class that does the work. Work that must not run on the UI
 * thread goes to the handler on the controller's own thread.
 */
public class DrivingModeController {
    /**
     * Created lazily under the class lock by getInstance and never replaced.
     */
    private static DrivingModeController instance;

    /**
     * Set by attachActivity and cleared by destroy. Methods that may run off the UI thread copy it
     * into a local first, so a concurrent destroy cannot null it between the check and the use.
     */
    MainActivity rootActivity;
    NotificationFloor notificationFloor;
    /**
     * The automatic day/night checker, created by message 10.
     */
    DayNightModeController dayNightChecker;
    /**
     * Guarded by its own monitor; every read and write in this class locks it.
     */
    final ArrayList<MessageItem> smsList = new ArrayList<MessageItem>();
    /**
     * Set by startNavi. stopNavi only sends message 30 and does not clear it itself.
     */
    boolean naviStarted = false;
    DestItem currentNavi;
    /**
     * Holds the destination of the last route request, which becomes currentNavi when guidance
     * starts.
     */
    DestItem pendingNavi;
    boolean phoneInUse = false;
    Toast toast;
    IMitaraMusicService musicService;
    /**
     * True from playMusicItem until musicPause.
     */
    boolean playingAudioItem = false;
    /**
     * Records whether the last focus request was granted; abandonAudioFocus resets it.
     */
    boolean audioFocusHeld = false;
    MessageHandler handler;
    /**
     * Set when random play is asked for before the service is bound; onMusicServiceConnected then
     * starts it.
     */
    boolean randomPlayPending = false;

    /**
     * Guarded by itself; notifyPhoneStateChanged calls a copy of it outside the lock.
     */
    private final List<ResultCallback> phoneListeners = new ArrayList<ResultCallback>();
    /**
     * Sound channels: 2 low-priority TTS (reading an SMS), 6 warning TTS, 8 navigation TTS.
     */
    private final ChannelStateMask channelState = new ChannelStateMask();
    private boolean naviMute = false;
    private MusicReceiver musicReceiver;
    /**
     * Keeps register and unregister from running twice for the same receiver.
     */
    private boolean musicReceiverRegistered = false;
    /**
     * One listener serves every request, so abandonAudioFocus releases the request that
     * requestAudioFocus made.
     */
    private final AudioFocusListener audioFocusListener = new AudioFocusListener(this);
    private CallStateListener callStateListener;
    private MusicServiceConnection musicConnection;
    /**
     * initLoaders runs once per process, even when a new activity attaches later.
     */
    private boolean loadersStarted = false;

    private DrivingModeController() {
        // The thread is started before getLooper, which waits until the thread's looper exists.
        HandlerThread thread = new HandlerThread("DrivingModeController");
        thread.start();
        handler = new MessageHandler(this, thread.getLooper());
    }

    public static synchronized DrivingModeController getInstance() {
        if (instance == null) {
            instance = new DrivingModeController();
        }
        return instance;
    }

    static void log(String msg) {
        Logger.log("DrivingModeController", msg);
    }

    // ---- lifecycle and UI

    /**
     * Starts what the pages rely on: the day/night checker, the voice engine, the data loaders,
     * location, the phone-state listener and the music service.
     */
    public static void attachActivity(MainActivity activity) {
        DrivingModeController controller = getInstance();
        controller.rootActivity = activity;
        // The voice engine is initialised on every attach.
        VoiceController.getInstance().initEngine();
        if (!controller.loadersStarted) {
            controller.loadersStarted = true;
            DataLoaderManager.getInstance().initLoaders();
        }
        LocationManager2.getInstance().startLocation();
        if (controller.callStateListener == null) {
            // Reused across attaches so that destroy's LISTEN_NONE removes the same listener that
            // was registered.
            controller.callStateListener = new CallStateListener(controller);
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(controller.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        controller.connectMusicService();
        // Last, so that the first day/night check finds location already started.
        controller.handler.sendEmptyMessage(10);
    }

    public void destroy(MainActivity activity) {
        // An older activity destroyed after a newer one attached does nothing here, so the newer
        // one keeps its listeners, location and music binding.
        if (activity != rootActivity) {
            return;
        }
        if (dayNightChecker != null) {
            dayNightChecker.stop();
            dayNightChecker = null;
        }
        if (callStateListener != null) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (musicReceiverRegistered) {
            unregisterMusicReceiver(activity);
        }
        if (musicConnection != null) {
            // Unbound from the application context, the same context the service was bound with.
            DMApp.getAppContext().unbindService(musicConnection);
            musicConnection = null;
            musicService = null;
        }
        LocationManager2.getInstance().stopLocation();
        // Any speech still playing is stopped and audio focus is given back.
        stopTtsIfActive();
        rootActivity = null;
        notificationFloor = null;
    }

    public MainActivity getRootActivity() {
        return rootActivity;
    }

    public void setNotificationFloor(NotificationFloor floor) {
        notificationFloor = floor;
    }

    public void postOnUi(int stringResId, int toastDuration) {
        // Without an attached activity the toast is dropped.
        MainActivity activity = rootActivity;
        if (activity != null) {
            activity.runOnUiThread(new ShowToastTask(this, stringResId, toastDuration));
        }
    }

    public void lockAction(boolean lock) {
        if (rootActivity == null) {
            return;
        }
        if (lock) {
            rootActivity.lockAction();
        } else {
            // A pending delayed unlock is cancelled, so it cannot fire later and undo a lock set
            // after this call.
            handler.removeMessages(50);
            rootActivity.unlockAction();
        }
    }

    /**
     * Locks input now; message 50 unlocks it after delayMillis.
     */
    public void lockActionWithDelay(long delayMillis) {
        if (rootActivity == null) {
            return;
        }
        rootActivity.lockAction();
        // Restarts the timer. Example: a 1000 ms lock followed 500 ms later by a 2000 ms one
        // unlocks at 2500 ms, not at 1000 ms.
        handler.removeMessages(50);
        handler.sendEmptyMessageDelayed(50, delayMillis);
    }

    public boolean canSwitchDayNightMode() {
        MainActivity activity = rootActivity;
        // Also false while the activity is finishing or does not allow the switch.
        return activity != null && !activity.isFinishing() && activity.isSafeToSwitchDayNightMode();
    }

    /**
     * Rebuilds the pages in the day/night mode now set, with input locked meanwhile.
     */
    public void switchDayNightMode() {
        switchDayNightMode(null);
    }

    /**
     * Rebuilds the pages in the day/night mode now set and tells the listener when it is done.
     */
    public void switchDayNightMode(SwitchCompleteListener listener) {
        MainActivity activity = rootActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new LockedSwitchTask(this, listener));
        }
    }

    // ---- phone, SMS, dial

    public void addListener(ResultCallback listener) {
        synchronized (phoneListeners) {
            // Null and duplicate listeners are ignored.
            if (listener != null && !phoneListeners.contains(listener)) {
                phoneListeners.add(listener);
            }
        }
    }

    public void removeListener(ResultCallback listener) {
        synchronized (phoneListeners) {
            phoneListeners.remove(listener);
        }
    }

    void setPhoneInUse(boolean inUse) {
        phoneInUse = inUse;
    }

    /**
     * The listeners get the call state in ItemInfo.code.
     */
    void notifyPhoneStateChanged(boolean inUse) {
        ItemInfo info = new ItemInfo();
        // Off-hook while in use, idle otherwise.
        info.code = inUse ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
        ArrayList<ResultCallback> listeners;
        synchronized (phoneListeners) {
            // Copied under the lock and called outside it, on the caller's thread. A listener may
            // then remove itself, and a slow listener does not block add or remove.
            listeners = new ArrayList<ResultCallback>(phoneListeners);
        }
        for (ResultCallback listener : listeners) {
            listener.onResult(info);
        }
    }

    public boolean isPhoneInUse() {
        return phoneInUse;
    }

    public void dial(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Uses the activity when attached, otherwise the application context.
        Context context = rootActivity != null ? rootActivity : DMApp.getAppContext();
        try {
            context.startActivity(Utils.makeCallIntent(number, 0));
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing dialer or a denied permission is only logged.
            log("dial, " + e);
        }
    }

    public void onReceiveSms(MessageItem item) {
        if (item != null) {
            // Handed to the controller's thread as message 20; a null item is ignored.
            handler.obtainMessage(20, item).sendToTarget();
        }
    }

    void addSms(MessageItem item) {
        synchronized (smsList) {
            smsList.add(item);
        }
    }

    /**
     * A copy: the message page keeps paging its own list while shown items are removed here.
     */
    public ArrayList<MessageItem> getSmsList() {
        synchronized (smsList) {
            return new ArrayList<MessageItem>(smsList);
        }
    }

    public void removeSms(MessageItem item) {
        synchronized (smsList) {
            smsList.remove(item);
        }
    }

    /**
     * Clears the given messages, then closes the SMS card and leaves the message page.
     */
    public void removeSmsList(List list) {
        synchronized (smsList) {
            // removeAll compares with equals, so each listed message still stored is removed.
            smsList.removeAll(list);
        }
        MainActivity activity = rootActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new SmsClearedTask(this));
        }
    }

    public void markSmsRead(MessageItem item) {
        // Runs on the controller's thread.
        handler.post(new SmsReadTask(item));
    }

    // ---- speech and TTS

    public void startSpeechRecognition(ResultCallback callback, RecognizeMode mode) {
        // Speech playing in any channel is stopped, and focus released, before listening starts.
        stopTtsIfActive();
        VoiceController voice = VoiceController.getInstance();
        boolean started;
        // NAVI uses cloud recognition; every other mode, OFFLINE_MAP included, uses the local
        // engine.
        if (RecognizeMode.NAVI == mode) {
            started = voice.startCloudRecognize(callback);
        } else if ((RecognizeMode.CONTACTS == mode && ContactsHelper.isGrammarEmpty())
                || (RecognizeMode.MUSIC == mode && MusicGrammar.isMusicEmpty())) {
            // Index 3: there are no local contacts or songs to recognize.
            ItemInfo info = new ItemInfo();
            info.code = 2;
            info.index = 3;
            callback.onResult(info);
            return;
        } else {
            started = voice.startRecognize(mode, callback);
        }
        // A refused start gives code 4 for NAVI and OFFLINE_MAP, else code 2 with index 4. Callers
        // can tell that from the empty-grammar index 3.
        if (!started) {
            ItemInfo info = new ItemInfo();
            if (RecognizeMode.NAVI == mode || RecognizeMode.OFFLINE_MAP == mode) {
                info.code = 4;
            } else {
                info.code = 2;
                info.index = 4;
            }
            callback.onResult(info);
        }
    }

    public void stopSpeechRecognition() {
        VoiceController.getInstance().stopRecognize();
    }

    public void loadContactsGrammar() {
        loadGrammar(RecognizeMode.CONTACTS, 0);
    }

    public void loadMusicGrammar() {
        loadGrammar(RecognizeMode.MUSIC, 0);
    }

    public void loadOfflineMapGrammar() {
        loadGrammar(RecognizeMode.OFFLINE_MAP, 0);
    }

    /**
     * The engine refuses a build while it starts, listens or builds another grammar; the build is
     * then tried again 2 s later, at most 10 times.
     */
    void loadGrammar(RecognizeMode mode, int attempt) {
        // Example: attempt 0 is the first try. Refusals at attempts 0 to 9 each schedule the next,
        // and a refusal at attempt 10 ends it, so the engine is asked 11 times at most.
        if (!VoiceController.getInstance().loadGrammar(mode) && attempt < 10) {
            log("loadGrammar refused, " + mode);
            handler.postDelayed(new LoadGrammarTask(this, mode, attempt + 1), 2000L);
        }
    }

    public void playWarningTts(String text, ResultCallback callback) {
        // The caller's callback goes into WarningTtsFinishCallback, which playTts calls at once
        // when speak is refused.
        playTts(6, text, new WarningTtsFinishCallback(this, callback));
    }

    public void playNaviTts(String text, ResultCallback callback) {
        playTts(8, text, new NaviTtsFinishCallback(this, callback));
    }

    /**
     * Skipped while warning or navigation speech plays; the callback is then told at once.
     */
    public void playTtsLowPriority(String text, ResultCallback callback) {
        // The callback gets an ItemInfo with default fields.
        if (channelState.isStarted(6) || channelState.isStarted(8)) {
            log("playTtsLowPriority, skipped");
            if (callback != null) {
                callback.onResult(new ItemInfo());
            }
            return;
        }
        playTts(2, text, new ChainedResultCallback(this, callback));
    }

    private void playTts(int channel, String text, ResultCallback finishCallback) {
        // Warning and navigation speech cut off a message being read aloud.
        if (channel != 2 && channelState.isStarted(2)) {
            // stopTtsIfActive clears every channel, not only 2, and gives focus back; focus is
            // asked for again just below.
            stopTtsIfActive();
        }
        // Focus is asked for before the channel is marked, and the text is spoken whether or not
        // focus is granted.
        requestAudioFocus();
        synchronized (channelState) {
            channelState.setStarted(channel);
        }
        // A refused speak reports code 2 to finishCallback at once.
        if (!VoiceController.getInstance().speak(text, new SearchCompleteCallback(this, finishCallback))) {
            log("speak refused, channel " + channel);
            ItemInfo info = new ItemInfo();
            info.code = 2;
            finishCallback.onResult(info);
            // The mask is read after finishCallback has run, and focus goes back only when no
            // channel is marked by then.
            if (channelState.getStateValue() == 0 && audioFocusHeld) {
                abandonAudioFocus();
            }
        }
    }

    /**
     * Returns true when the channel was playing.
     */
    boolean stopSoundChannel(int channel) {
        // Uses the same lock playTts holds to mark a channel. Example: stopping 6 while 6 plays
        // returns true; stopping it again returns false.
        synchronized (channelState) {
            boolean started = channelState.isStarted(channel);
            channelState.setStopped(channel);
            return started;
        }
    }

    public void stopTtsIfActive() {
        // With no channel marked, nothing is stopped and focus is left as it is.
        if (channelState.getStateValue() != 0) {
            stopSoundChannel(2);
            stopSoundChannel(6);
            stopSoundChannel(8);
            stopTtsAndFocus();
        }
    }

    void stopTtsAndFocus() {
        VoiceController.getInstance().stopSpeaking();
        abandonAudioFocus();
    }

    /**
     * Called after each spoken text: the music pages show the state the player is in again.
     */
    void notifyMusicStopPlayTts() {
        handler.sendEmptyMessage(60);
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager) DMApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus that lets other players lower their volume rather than stop. A
        // denied request leaves audioFocusHeld false, but the speech still goes ahead.
        audioFocusHeld = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    void abandonAudioFocus() {
        AudioManager am = (AudioManager) DMApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusListener);
        // Reset even when no focus was held.
        audioFocusHeld = false;
    }

    /**
     * While the phone is in use, navigation speech is muted as well.
     */
    public boolean getNaviMuteState() {
        return naviMute || phoneInUse;
    }

    public void setNaviMuteState(boolean mute) {
        naviMute = mute;
    }

    // ---- location

    public DestItem getCurrentLocation() {
        return LocationManager2.getInstance().getLastKnownLocation();
    }

    /**
     * The listener gets a DestItemEvent with each new fix.
     */
    public void addLocationListener(ResultCallback listener) {
        LocationManager2.getInstance().addListener(listener);
        // Location is started after the listener is added, in case destroy stopped it, so the
        // listener gets the next fix.
        LocationManager2.getInstance().startLocation();
    }

    public void removeLocationListener(ResultCallback listener) {
        LocationManager2.getInstance().removeListener(listener);
    }

    // ---- navigation

    public boolean isNaviStarted() {
        return naviStarted;
    }

    public boolean isCurrentNavi(DestItem item) {
        DestItem current = currentNavi;
        // Uses DestItem.equals, and is false whenever guidance has not started.
        return naviStarted && current != null && current.equals(item);
    }

    /**
     * Routes from the current location to the item; the listener gets the result.
     */
    public void requestRouteNavi(DestItem item, PageEventListener listener) {
        // Remembered so that startNavi makes this destination current; traffic requests leave it
        // alone.
        pendingNavi = item;
        CalcRouteManager.getInstance().enqueueCalc(item, listener, NaviOverlayType.ROUTE);
    }

    public void requestTrafficNavi(DestItem item, PageEventListener listener) {
        CalcRouteManager.getInstance().enqueueCalc(item, listener, NaviOverlayType.TRAFFIC);
    }

    /**
     * Starts guidance on the calculated route and shows the navigation card.
     */
    public void startNavi(AMapNaviListener listener) {
        NaviHelper.startNavigation(listener);
        naviStarted = true;
        currentNavi = pendingNavi;
        // The start event records whether music was playing, as 1 or 0.
        DrivingModeAgent.trackStartNavi(isMusicPlaying() ? "1" : "0");
        handler.sendEmptyMessage(40);
    }

    public void stopNavi() {
        // Only queues message 30; naviStarted and currentNavi are not changed here.
        handler.sendEmptyMessage(30);
    }

    public NaviInfo getFirstStepNaviInfo() {
        return NaviHelper.getFirstStepNaviInfo();
    }

    public void addNaviListener(AMapNaviListener listener) {
        NaviHelper.registerListener(listener);
    }

    public void removeNaviListener(AMapNaviListener listener) {
        NaviHelper.unregisterListener(listener);
    }

    /**
     * Saves the destination in the history.
     */
    public void recordDestination(DestItem item) {
        NaviHelper.recordDestination(item);
    }

    /**
     * Marks the destination as a favourite, or no longer one.
     */
    public void setFavorite(DestItem item, boolean favorite) {
        NaviHelper.setFavorite(item, favorite);
    }

    /**
     * Removes the history records that are not favourites.
     */
    public void clearHistory() {
        NaviHelper.clearHistory();
    }

    public DestItem getHomeNavi(Context context) {
        // Null when no home address is saved or the saved one cannot be parsed.
        return parseNaviAddress(context, "home_navi_preference", NaviMode.HOME_ADDRESS);
    }

    public DestItem getCompanyNavi(Context context) {
        return parseNaviAddress(context, "company_navi_preference", NaviMode.COMPANY_ADDRESS);
    }

    public boolean hasHomeNavi(Context context) {
        return getHomeNavi(context) != null;
    }

    public boolean hasCompanyNavi(Context context) {
        return getCompanyNavi(context) != null;
    }

    /**
     * The address is saved as "title,latitude,longitude,cityCode". The title may itself hold
     * commas, so the fields are taken from the end. The default value and a malformed one give
     * null.
     */
    private DestItem parseNaviAddress(Context context, String key, NaviMode mode) {
        String value = Utils.getPreferenceWithDefault(context, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The limit -1 keeps trailing empty fields, so "Home,1.5,2.5," still has four parts, with
        // an empty city code.
        String[] parts = value.split(",", -1);
        if (parts.length < 4) {
            return null;
        }
        int n = parts.length;
        DestItem item;
        try {
            // Example: "Gate 3, West,1.5,2.5,c1" splits into five parts. The first two join back
            // into the title "Gate 3, West", and 1.5, 2.5 and c1 fill the other fields.
            String title = TextUtils.join(",", Arrays.copyOfRange(parts, 0, n - 3));
            item = new DestItem(Double.parseDouble(parts[n - 3]), Double.parseDouble(parts[n - 2]), parts[n - 1], title);
        } catch (NumberFormatException e) {
            log("parseNaviAddress, " + value);
            return null;
        }
        item.mode = mode;
        return item;
    }

    public void searchPoi(String keyword, ResultCallback callback) {
        NaviHelper.searchPoiAsync(keyword, callback, getSearchCity());
    }

    /**
     * Blocks until the search is done: call it from a worker thread.
     */
    public List searchPoiList(String keywords) {
        return NaviHelper.searchPoi(keywords, getSearchCity());
    }

    private String getSearchCity() {
        DestItem location = getCurrentLocation();
        // The current fix's city comes first; without a fix or its city code, the navigation
        // helper's city is used.
        if (location != null && !TextUtils.isEmpty(location.cityCode)) {
            return location.cityCode;
        }
        return NaviHelper.getCityCode();
    }

    /**
     * Null when no city matches.
     */
    public List searchOfflineMapCity(String text) {
        return OfflineMapGrammar.findCities(text);
    }

    // ---- music

    public void registerMusicReceiver(Context context) {
        if (musicReceiverRegistered) {
            return;
        }
        if (musicReceiver == null) {
            musicReceiver = new MusicReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mitara.drivingmode.music.metachanged");
        filter.addAction("com.mitara.drivingmode.music.playstatechanged");
        filter.addAction("com.mitara.drivingmode.music.album_art_loaded");
        // On API 33 and later the receiver is registered as not exported, so other apps cannot
        // send it these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(musicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(musicReceiver, filter);
        }
        musicReceiverRegistered = true;
    }

    public void unregisterMusicReceiver(Context context) {
        if (musicReceiverRegistered) {
            // context must be the one the receiver was registered with; destroy passes the
            // activity.
            context.unregisterReceiver(musicReceiver);
            musicReceiverRegistered = false;
        }
    }

    public boolean isMusicReceiverRegistered() {
        return musicReceiverRegistered;
    }

    /**
     * The track changed: the music pages show the new title.
     */
    public void updateMusicTitle() {
        // Does nothing without an attached activity or a page manager.
        if (rootActivity != null && PageManager.getInstance() != null) {
            PageManager.getInstance().updateMusicTitle();
        }
    }

    /**
     * Playing or paused changed: the pages show the matching button.
     */
    public void updatePlayPauseButton() {
        if (rootActivity != null && PageManager.getInstance() != null) {
            PageManager.getInstance().updatePlayPauseButton();
        }
    }

    /**
     * The album art is loaded: the music pages show the cover.
     */
    public void updateMusicCover() {
        if (rootActivity != null && PageManager.getInstance() != null) {
            PageManager.getInstance().updateMusicCoverBitmap();
        }
    }

    void connectMusicService() {
        log("connectMusicService");
        Context context = DMApp.getAppContext();
        if (musicConnection == null) {
            musicConnection = new MusicServiceConnection(this);
        }
        // Binds through the application context with BIND_AUTO_CREATE, which creates the service
        // when needed. The binding result arrives in MusicServiceConnection.
        context.bindService(new Intent(context, SmartisanMusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
    }

    void onMusicServiceConnected() {
        // Only a random play asked for before binding is started. Other music requests made before
        // binding are not kept.
        if (musicService != null && randomPlayPending) {
            playRandomMusic();
        }
    }

    public boolean isMusicPlaying() {
        // The field is read once into a local, since destroy may null it on another thread. A dead
        // service throws RemoteException, which is read as not playing.
        IMitaraMusicService service = musicService;
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public void musicPlay() {
        IMitaraMusicService service = musicService;
        if (service == null) {
            // Without a binder this only starts the binding. Unlike playRandomMusic, the play
            // itself is not remembered.
            connectMusicService();
            return;
        }
        try {
            service.resume();
        } catch (RemoteException e) {
            log("musicPlay, " + e);
        }
    }

    public void musicPause() {
        // A pause also stops a requested song from starting once its queue is open.
        playingAudioItem = false;
        IMitaraMusicService service = musicService;
        // Without a binder there is nothing to pause, and no binding is started.
        if (service == null) {
            return;
        }
        try {
            service.pause();
        } catch (RemoteException e) {
            log("musicPause, " + e);
        }
    }

    public void musicNext() {
        IMitaraMusicService service = musicService;
        if (service == null) {
            connectMusicService();
            return;
        }
        try {
            service.playNext();
        } catch (RemoteException e) {
            log("musicNext, " + e);
        }
    }

    public void musicPrevious() {
        IMitaraMusicService service = musicService;
        if (service == null) {
            connectMusicService();
            return;
        }
        try {
            service.playPrevious();
        } catch (RemoteException e) {
            log("musicPrevious, " + e);
        }
    }

    /**
     * True when the player has a current song whose file is there; a content uri counts as there.
     */
    public boolean isMusicFileExist() {
        IMitaraMusicService service = musicService;
        if (service == null) {
            return false;
        }
        try {
            String path = service.getPath();
            // Example: /music/a.mp3 that is missing gives false, and a content uri gives true
            // without a check. An empty path gives false.
            return !TextUtils.isEmpty(path) && (!path.startsWith("/") || new File(path).exists());
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isShuffleEnabled() {
        IMitaraMusicService service = musicService;
        try {
            // Any mode other than 0 counts as shuffle.
            return service != null && service.getShuffleMode() != 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    public String getMusicTrackName() {
        IMitaraMusicService service = musicService;
        try {
            String name = service != null ? service.getTrackName() : null;
            // Never null: a missing service, a missing name or a dead binder gives an empty
            // string.
            return name != null ? name : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getArtistName() {
        IMitaraMusicService service = musicService;
        try {
            String name = service != null ? service.getArtistName() : null;
            return name != null ? name : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * Null when there is no cover, or the cache has already recycled it.
     */
    public Bitmap getAlbumCover() {
        IMitaraMusicService service = musicService;
        try {
            Bitmap bitmap = service != null ? service.getAlbumBitmap() : null;
            return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public boolean hasMusicInList() {
        IMitaraMusicService service = musicService;
        try {
            long[] queue = service != null ? service.getQueue() : null;
            // A null or empty queue gives false.
            return queue != null && queue.length > 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Plays all local songs in random order. Before the music service is bound, it is bound first
     * and the play follows.
     */
    public void playRandomMusic() {
        IMitaraMusicService service = musicService;
        if (service == null) {
            randomPlayPending = true;
            connectMusicService();
            return;
        }
        // Cleared before the call, so a failed call is not repeated at the next connection.
        randomPlayPending = false;
        try {
            service.playTrack(-1L, true, true, -1L);
        } catch (RemoteException e) {
            log("playRandomMusic, " + e);
        }
    }

    /**
     * Plays the song, or the songs of the album or artist, on a worker thread.
     */
    public void playMusicItem(MusicItem item) {
        // Set before the thread starts, so a musicPause in the meantime clears it.
        playingAudioItem = true;
        new PlayAudioThread(this, item).start();
    }

    /**
     * Songs, albums and artists whose recognized keywords match.
     */
    public MusicResultSet[] findMusicByKeys(String[] keys) {
        return MusicGrammar.findEntriesByKeys(keys);
    }

    /**
     * Songs, albums and artists whose name holds the typed text.
     */
    public MusicResultSet[] getMusicByKey(String query) {
        return MusicGrammar.searchEntries(query);
    }
}
