// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer), written from the app's callers.
// There is no loudspeaker here: each text is spoken to the log (tag SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Speaks one text at a time. Callbacks come on the main looper: begin, progress at the end of
 * each sentence, then completed.
 */
public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    /** Token of the text being spoken; null when none is. */
    private Object speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            // As with createRecognizer, the SDK returns null before createUtility, whereas this
            // stub still returns a synthesizer and reports the missing setup only through onInit.
            final int code = SpeechUtility.isCreated() ? 0 : SpeechError.NOT_INITIALIZED;
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return synthesizer;
    }

    /**
     * A null value clears the key.
     */
    public synchronized void setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * Starts speaking the text, ending what is still being spoken; 0 means started. An empty text
     * is an error, told through onCompleted.
     */
    public synchronized int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        final Object token = new Object();
        speaking = token;
        if (text == null || text.trim().length() == 0) {
            final SpeechError error = new SpeechError(SpeechError.NO_TEXT, "没有要朗读的文字");
            post(token, new Runnable() {
                @Override
                public void run() {
                    finish(token);
                    listener.onCompleted(error);
                }
            });
            return SpeechError.NO_TEXT;
        }
        String voice = params.containsKey("voice_name") ? params.get("voice_name") : params.get("voice_id");
        Log.i(TAG, "[" + voice + "] " + text);

        // Only begin, per-sentence progress and completion are told here; the SDK also reports
        // synthesis buffering through onBufferProgress, which this stub never calls.
        post(token, new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        int begin = 0;
        for (int i = 0; i < text.length(); i++) {
            if ("，。！？；,.!?;\n".indexOf(text.charAt(i)) >= 0 || i == text.length() - 1) {
                final int from = begin;
                final int to = i + 1;
                final int percent = to * 100 / text.length();
                post(token, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakProgress(percent, from, to);
                    }
                });
                begin = to;
            }
        }
        post(token, new Runnable() {
            @Override
            public void run() {
                finish(token);
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    /**
     * Drops what is left of the text being spoken; its listener is told nothing more.
     */
    public synchronized void stopSpeaking() {
        if (speaking != null) {
            handler.removeCallbacksAndMessages(speaking);
            speaking = null;
        }
    }

    private synchronized void finish(Object token) {
        if (speaking == token) {
            speaking = null;
        }
    }

    private void post(Object token, Runnable runnable) {
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }
}
