/*
 * Central state machine for speech work, kept as a lazily created singleton over SpeechEngine.
 * Each public operation first asks a synchronized tryBegin or tryEnd method to change state, and
 * calls SpeechEngine only when that succeeds; otherwise it returns false or does nothing. The
 * listener objects built at construction hold this controller and write state, init flags and
 * results back when the SDK calls them asynchronously, so sessions usually return to IDLE from
 * those callbacks. initEngine must succeed and both init callbacks must arrive before grammar
 * loading, recognition or speech can begin.
 */
package com.mitara.drivingmode.voice;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SynthesizerListener;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.setting.OfflineMapGrammar;
import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.MusicGrammar;

public class VoiceController {

    private static VoiceController instance;

    /**
     * Written by SrInitListener; together with ttsInitialized it decides when INITING ends.
     */
    boolean srInitialized = false;

    boolean ttsInitialized = false;

    /**
     * Package-visible so the listeners can set IDLE; in this class it changes only inside
     * synchronized methods.
     */
    EngineState state = EngineState.BEFORE_INIT;

    /**
     * Target for recognition progress and results, replaced by each recognize call and read by
     * RecognizerResultListener.
     */
    ResultCallback resultCallback;

    /**
     * Decides how RecognizerResultListener packages the final text.
     */
    RecognizeMode mode = RecognizeMode.CONTACTS;

    ResultCallback speechCallback;
    /**
     * Field initializers run before the constructor body, so every listener exists, holding this
     * instance, once getInstance returns.
     */
    private InitListener srInitListener = createSrInitListener();
    private InitListener ttsInitListener = createTtsInitListener();
    private SynthesizerListener ttsListener = createTtsListener();
    private GrammarListener grammarListener = createGrammarListener();
    private RecognizerListener recognizerListener = createRecognizerListener();

    private VoiceController() {

    }

    public static VoiceController getInstance() {
        if (null == instance) {
            instance = new VoiceController();
        }
        return instance;
    }

    public boolean initEngine() {
        log("initEngine");
        // Only a call made in BEFORE_INIT reaches the engine; state then stays INITING until both
        // init listeners have fired.
        if (tryBeginInit()) {
            SpeechEngine.getInstance().init(srInitListener, ttsInitListener);
            return true;
        }
        return false;
    }

    public boolean loadGrammar(RecognizeMode mode) {
        if (tryBeginLoadGrammar()) {
            String grammar;
            // The chosen grammar is built asynchronously, and GrammarBuildListener sets IDLE when
            // it finishes; NAVI has no case here and builds nothing, and true is returned once the
            // state has changed.
            switch (mode) {
                case CONTACTS :
                    grammar = ContactsHelper.getGrammar();
                    SpeechEngine.getInstance().buildGrammar(grammar, grammarListener);
                    break;
                case MUSIC :
                    grammar = MusicGrammar.getGrammar();
                    SpeechEngine.getInstance().buildGrammar(grammar, grammarListener);
                    break;
                case OFFLINE_MAP :
                    grammar = OfflineMapGrammar.getGrammar();
                    SpeechEngine.getInstance().buildGrammar(grammar, grammarListener);
                    break;
                default :
            }
            return true;
        }

        return false;
    }

    /**
     * Mode and callback are stored before listening starts because the recognizer listener reads
     * both to route results. Returns the engine's start result; when listening did not start, the
     * engine is idle again.
     */
    public boolean startRecognize(RecognizeMode mode, ResultCallback callback) {
        log("startRecognize, " + mode + ", " + callback);
        if (tryBeginRecognize()) {
            boolean started = false;
            switch (mode) {
                case CONTACTS :
                    this.mode = RecognizeMode.CONTACTS;
                    resultCallback = callback;
                    started = SpeechEngine.getInstance().startRecognize(ContactsHelper
                            .grammarName, recognizerListener);
                    break;
                case MUSIC :
                    this.mode = RecognizeMode.MUSIC;
                    resultCallback = callback;
                    started = SpeechEngine.getInstance().startRecognize(MusicGrammar
                            .grammarName, recognizerListener);
                    break;
                case OFFLINE_MAP :
                    this.mode = RecognizeMode.OFFLINE_MAP;
                    resultCallback = callback;
                    started = SpeechEngine.getInstance().startRecognize(OfflineMapGrammar.grammarName,
                            recognizerListener);
                    break;
                // NAVI lands here: started stays false, so state goes back to IDLE and false is
                // returned; navigation goes through startCloudRecognize.
                default :
            }
            if (!started) {
                tryEndRecognize();
            }
            return started;
        }
        return false;
    }

    public boolean startCloudRecognize(ResultCallback callback) {
        if (tryBeginRecognize()) {
            resultCallback = callback;
            // NAVI mode makes the result listener build a navigation keyword result.
            mode = RecognizeMode.NAVI;
            log("startCloudRecognize");
            SpeechEngine.getInstance().startCloudRecognize(recognizerListener);
            return true;
        }
        return false;
    }

    public void stopRecognize() {
        // Acts only during an active recognition; state becomes IDLE before the engine stops.
        if (tryEndRecognize()) {
            SpeechEngine.getInstance().stopListening();
        }
    }

    public boolean speak(String content, ResultCallback callback) {
        if (tryBeginSpeak()) {
            // Kept in a package-visible field beside the TTS listener, which was built with this
            // controller.
            speechCallback = callback;
            SpeechEngine.getInstance().startSpeaking(content, ttsListener);
            return true;
        }

        return false;
    }

    public boolean stopSpeaking() {
        // Returns false and touches nothing unless speech is playing.
        if (tryEndSpeak()) {
            SpeechEngine.getInstance().stopSpeaking();
            return true;
        }

        return false;
    }

    private synchronized boolean tryBeginInit() {
        if (EngineState.BEFORE_INIT == state) {
            state = EngineState.INITING;
            srInitialized = false;
            ttsInitialized = false;
            return true;
        }

        return false;
    }

    private synchronized boolean tryBeginLoadGrammar() {
        // Allowed from IDLE or PLAYING_TTS, so a grammar build can begin while speech plays.
        if (EngineState.IDLE == state || EngineState.PLAYING_TTS == state) {
            state = EngineState.LOADING_GRAMMAR;
            return true;
        }

        return false;
    }

    private synchronized boolean tryBeginRecognize() {
        // Ends any playing speech first, so a recognize request cuts off TTS; the nested
        // synchronized call is fine because Java monitors are reentrant.
        stopSpeaking();
        if (EngineState.IDLE == state || EngineState.UPDATING_DB == state) {
            state = EngineState.RECOGNIZING;
            return true;
        }

        return false;
    }

    private synchronized boolean tryEndRecognize() {
        if (EngineState.RECOGNIZING == state) {
            state = EngineState.IDLE;
            return true;
        }
        return false;
    }

    private synchronized boolean tryBeginSpeak() {
        // Speech may start while idle, during a grammar build or in UPDATING_DB, but not while
        // recognizing or initializing.
        if (EngineState.IDLE == state || EngineState.LOADING_GRAMMAR == state
                || EngineState.UPDATING_DB == state) {
            state = EngineState.PLAYING_TTS;
            return true;
        }
        return false;
    }

    /**
     * Package-visible, unlike the other transitions, so other classes in this package can end the
     * speaking state.
     */
    synchronized boolean tryEndSpeak() {
        if (EngineState.PLAYING_TTS == state) {
            state = EngineState.IDLE;

            return true;
        }
        return false;
    }

    private InitListener createSrInitListener() {
        log("BuildInitListener is enter");

        return new SrInitListener(this);
    }

    private InitListener createTtsInitListener() {
        log("BuildInitListener is enter");

        return new TtsInitListener(this);
    }

    private SynthesizerListener createTtsListener() {
        log("BuildSynthesizerListener is enter");
        return new TtsListener(this);
    }

    private GrammarListener createGrammarListener() {
        return new GrammarBuildListener(this);
    }

    private RecognizerListener createRecognizerListener() {
        return new RecognizerResultListener(this);
    }

    /**
     * Shared log tag for the controller and the listener classes that call it.
     */
    static void log(String msg) {
        Logger.log("SRController", msg);
    }
}
