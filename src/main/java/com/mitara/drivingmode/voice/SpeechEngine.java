/*
 * Wraps the speech SDK's recognizer and synthesizer behind a lazily created singleton built on the
 * application context. init must run before the other methods: the recognition methods use the
 * recognizer without a null check, and configureTts reads audioManager. The speaking methods skip
 * quietly when there is no synthesizer. Each operation rewrites the parameters it needs on the
 * shared recognizer or synthesizer before starting, because those settings persist between calls.
 * Completion is reported asynchronously to the listeners VoiceController passes in.
 */
package com.mitara.drivingmode.voice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.cloud.util.ResourceUtil.RESOURCE_TYPE;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;

public class SpeechEngine {

    private Context context;
    private SpeechRecognizer recognizer;
    private SpeechSynthesizer synthesizer;
    private AudioManager audioManager;
    /**
     * Grammar build output folder on external storage, fixed when the class loads.
     */
    private static final String resourceDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/acme/drivingMode";

    private SpeechEngine() {
        context = DMApp.getAppContext();
        log("VoiceEngine " + context);
    }

    private static SpeechEngine instance;

    /**
     * Created on the first call and reused afterwards; the constructor only captures the app
     * context.
     */
    public static SpeechEngine getInstance() {
        if (null == instance) {
            instance = new SpeechEngine();
        }
        return instance;
    }

    public void init(InitListener srInitListener, InitListener ttsInitListener) {
        log("initEngine, " + context);
        // The SDK utility is created together with the recognizer, once; later init calls reuse
        // both and only refresh audioManager.
        if (null == recognizer) {
            StringBuffer param = new StringBuffer();
            param.append("appid=" + "YOUR_APP_ID");
            param.append(",");
            param.append("engine_mode=msc");
            SpeechUtility.createUtility(context, param.toString());

            // srInitListener.onInit reports the asynchronous outcome of this creation.
            recognizer = SpeechRecognizer.createRecognizer(context, srInitListener);

        }
        if (null == synthesizer) {
            synthesizer = SpeechSynthesizer.createSynthesizer(context, ttsInitListener);
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean startRecognize(String grammarName, RecognizerListener recognizerListener) {
        log("startRecognize, " + grammarName);
        String grammarId = grammarName;
        // Any active session is stopped first, so the new parameters apply to a fresh session.
        if (recognizer.isListening()) {
            recognizer.stopListening();
        }

        // Selects the local grammar that buildGrammar compiled under this name.
        recognizer.setParameter("params", "local_grammar=" + grammarId
                + ",mixed_threshold=35,asr_ptt=1");
        // Voice activity detection timeouts in milliseconds: 200 of trailing silence ends the
        // utterance, and 3000 with no speech at the start ends the session.
        recognizer.setParameter("vad_eos", "200");
        recognizer.setParameter("vad_bos", "3000");
        recognizer.setParameter("engine_type", "local");
        // XML is the format that RecognizerResultListener parses with VoiceResultParser.
        recognizer.setParameter("result_type", "xml");

        int result = recognizer.startListening(recognizerListener);
        log("start recognize result: " + result);
        // 0 is the SDK's success code; any other value means listening did not start.
        return result == 0;
    }

    public void startCloudRecognize(RecognizerListener recognizerListener) {
        log("startCloudRecognize");
        // Switches the same recognizer to online dictation in place of a local grammar.
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("accent", "mandarin ");
        recognizer.setParameter("engine_type", "cloud");

        recognizer.startListening(recognizerListener);
    }

    public void stopListening() {
        // Only an active session is stopped; stopListening ends capture and cancel then drops the
        // session.
        if (recognizer.isListening()) {
            log("stopListening()");
            recognizer.stopListening();
            recognizer.cancel();
        }
    }

    public int buildGrammar(String grammar, GrammarListener grammarListener) {
        log("buildGrammar is enter");

        // Passing null for params clears earlier settings, such as the local_grammar string from
        // startRecognize, before the build settings are applied.
        recognizer.setParameter("params", null);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("text_encoding", "utf-8");
        recognizer.setParameter("engine_type", "local");
        recognizer.setParameter("grm_build_path", resourceDir);
        recognizer.setParameter("asr_res_path", getResourcePath());

        // Builds an ABNF grammar; 0 means the build started, and the outcome arrives later in
        // grammarListener.onBuildFinish.
        int result = recognizer.buildGrammar("abnf", grammar, grammarListener);
        if (0 != result) {
            log("buildGrammar error :" + result);
        } else {
            log("buildGrammar started");
        }
        return result;
    }

    private String getResourcePath() {
        // Recognition resource bundled in the app's assets.
        return ResourceUtil.generateResourcePath(context, RESOURCE_TYPE.assets,
                "asr/common.jet");
    }

    public void startSpeaking(String content, SynthesizerListener synthesizerListener) {
        // Does nothing until init has created the synthesizer.
        if (null != synthesizer) {
            configureTts();
            synthesizer.startSpeaking(content, synthesizerListener);
        }
    }

    public void stopSpeaking() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
        }
    }

    private void configureTts() {
        // 清空参数
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("engine_type", "local");
        // The speaker_guest preference picks the narrator voice by id and its resource; every
        // other value uses the xiaoyan voice.
        boolean isNarrator = Utils.getPreferenceWithDefault(context,
                "voice_speaker_preference").equals("speaker_guest");
        synthesizer.setParameter("tts_res_path", buildTtsResourcePath(isNarrator));

        if (isNarrator) {
            synthesizer.setParameter("voice_id", "52070");
        } else {
            synthesizer.setParameter("voice_name", "xiaoyan");
        }

        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("pitch", "50");
        // Plays on the music stream, and the volume below is read from that same stream.
        synthesizer.setParameter("stream_type",
                String.valueOf(AudioManager.STREAM_MUSIC));
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // scale the stream volume and clamp it to 1..99 for the synthesizer
        volume *= 7;
        // Example: stream volume 0 gives 1, 10 gives 70, and 15 gives 105, which is clamped to 99.
        if (volume <= 0) {
            volume = 1;
        } else if (volume >= 100) {
            volume = 99;
        }
        log("setTtsParam volume: " + volume);

        synthesizer.setParameter("volume", volume + "");
        // Tells the synthesizer not to request audio focus itself.
        synthesizer.setParameter("request_audio_focus", "false");
    }

    /**
     * Joins two asset paths with ';', the shared resource first and then the voice resource, for
     * example the common.jet path followed by the narrator.jet path when isNarrator is true.
     */
    private String buildTtsResourcePath(boolean isNarrator) {
        StringBuffer path = new StringBuffer();
        path.append(ResourceUtil.generateResourcePath(context,
                ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        path.append(";");
        path.append(ResourceUtil
                .generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets,
                        isNarrator ? "tts/narrator.jet" : "tts/xiaoyan.jet"));
        return path.toString();
    }

    private static void log(String msg) {
        Logger.log("VoiceEngine", msg);
    }
}
