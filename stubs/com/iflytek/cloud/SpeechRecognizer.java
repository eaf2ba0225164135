// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer), written from the app's callers.
// There is no microphone here: a session hears the utterance last handed to setNextUtterance.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recognizes the handed utterance. With engine_type "local" it matches the utterance against the
 * grammar named by local_grammar (in the "params" parameter), built before by buildGrammar, and
 * answers with the slot texts; otherwise (cloud dictation) it answers with the text itself. The
 * answer is XML when result_type is "xml", else JSON. Callbacks come on the main looper: begin,
 * end, then the result or an error.
 */
public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";

    private static String nextUtterance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, BnfGrammar> grammars = new HashMap<String, BnfGrammar>();
    /** Token of the running session's posted callbacks; null when none is pending. */
    private Object session;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * What the next listening session hears (the launcher or a test says it); used once.
     */
    public static synchronized void setNextUtterance(String utterance) {
        nextUtterance = utterance;
    }

    private static synchronized String takeNextUtterance() {
        String utterance = nextUtterance;
        nextUtterance = null;
        return utterance;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            // The SDK returns null here when createUtility has not been called; this stub always
            // returns a recognizer and reports that case only through a nonzero onInit code.
            final int code = SpeechUtility.isCreated() ? 0 : SpeechError.NOT_INITIALIZED;
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return recognizer;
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
     * True from startListening until the end of speech is told, or until stopped.
     */
    public synchronized boolean isListening() {
        return listening;
    }

    /**
     * Stops recording; what was heard is still recognized and told.
     */
    public synchronized void stopListening() {
        listening = false;
    }

    /**
     * Stops the session and drops the callbacks it has not told yet.
     */
    public synchronized void cancel() {
        if (session != null) {
            handler.removeCallbacksAndMessages(session);
            session = null;
        }
        listening = false;
    }

    /**
     * Starts a session over the handed utterance; 0 means started. A session still running is
     * cancelled first.
     */
    public synchronized int startListening(final RecognizerListener listener) {
        cancel();
        final Object token = new Object();
        session = token;
        listening = true;

        String utterance = takeNextUtterance();
        String heard = utterance == null ? "" : utterance.replaceAll("\\s+", "");
        String result = null;
        SpeechError error = null;
        if (heard.length() == 0) {
            error = new SpeechError(SpeechError.NO_SPEECH, "没有听到声音");
        } else if ("local".equals(params.get("engine_type"))) {
            String grammarName = extendedParam("local_grammar");
            BnfGrammar grammar;
            synchronized (grammars) {
                grammar = grammarName == null ? null : grammars.get(grammarName);
            }
            if (grammar == null) {
                error = new SpeechError(SpeechError.GRAMMAR_NOT_BUILT, "语法未构建");
            } else {
                List<String[]> slots = grammar.match(heard);
                if (slots == null) {
                    error = new SpeechError(SpeechError.NO_MATCH, "没有匹配的结果");
                } else {
                    result = formatResult(heard, slots);
                }
            }
        } else {
            result = formatResult(heard, null);
        }
        Log.i(TAG, "heard \"" + heard + "\": " + (error != null ? error : result));

        final String finalResult = result;
        final SpeechError finalError = error;
        // Only onBeginOfSpeech, onEndOfSpeech and one final result or error are told here, unlike
        // the SDK, which calls onVolumeChanged while recording and can deliver a dictation result
        // over several onResult calls.
        post(token, new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        post(token, new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechRecognizer.this) {
                    listening = false;
                }
                listener.onEndOfSpeech();
            }
        });
        post(token, new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechRecognizer.this) {
                    if (session == token) {
                        session = null;
                    }
                }
                if (finalError != null) {
                    listener.onError(finalError);
                } else {
                    listener.onResult(new RecognizerResult(finalResult), true);
                }
            }
        });
        return 0;
    }

    /**
     * Reads the grammar text (type "abnf") and keeps it under its !grammar name; 0 means the
     * build started, else the error code. The listener is always told, with the error when the
     * text cannot be read.
     */
    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener listener) {
        String id = null;
        SpeechError error = null;
        if (!"abnf".equalsIgnoreCase(grammarType) || grammarContent == null) {
            error = new SpeechError(SpeechError.GRAMMAR_INVALID, "语法有误");
        } else {
            try {
                BnfGrammar grammar = BnfGrammar.parse(grammarContent);
                synchronized (grammars) {
                    grammars.put(grammar.name, grammar);
                }
                id = grammar.name;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "grammar: " + e.getMessage());
                error = new SpeechError(SpeechError.GRAMMAR_INVALID, "语法有误");
            }
        }
        final String grammarId = id;
        final SpeechError buildError = error;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBuildFinish(grammarId, buildError);
                }
            });
        }
        return buildError == null ? 0 : buildError.getErrorCode();
    }

    private void post(Object token, Runnable runnable) {
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    /** A value inside the "params" parameter ("key=value,key=value"). */
    private String extendedParam(String key) {
        String all = params.get("params");
        if (all == null) {
            return null;
        }
        for (String pair : all.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /**
     * XML: &lt;nlp&gt;&lt;rawtext&gt;text&lt;/rawtext&gt;&lt;result&gt;&lt;object&gt;&lt;slot&gt;slot
     * text&lt;/slot&gt;...&lt;/object&gt;&lt;/result&gt;&lt;/nlp&gt;, with no object for dictation.
     * JSON: {"ws":[{"cw":[{"w":word}]},...]}, one word per slot text, or the text itself.
     */
    private String formatResult(String text, List<String[]> slots) {
        if ("xml".equals(params.get("result_type"))) {
            StringBuilder xml = new StringBuilder("<nlp><rawtext>");
            xml.append(escape(text)).append("</rawtext><result>");
            if (slots != null) {
                xml.append("<object>");
                for (String[] slot : slots) {
                    xml.append('<').append(slot[0]).append('>').append(escape(slot[1]))
                            .append("</").append(slot[0]).append('>');
                }
                xml.append("</object>");
            }
            xml.append("</result></nlp>");
            return xml.toString();
        }
        List<String> words = new ArrayList<String>();
        if (slots != null) {
            for (String[] slot : slots) {
                words.add(slot[1]);
            }
        }
        if (words.isEmpty()) {
            words.add(text);
        }
        try {
            JSONArray ws = new JSONArray();
            for (String word : words) {
                JSONArray cw = new JSONArray();
                cw.put(new JSONObject().put("w", word));
                ws.put(new JSONObject().put("cw", cw));
            }
            return new JSONObject().put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Markup characters and everything past ASCII become character references, so the XML reads
     * the same whatever charset its reader encodes it with.
     */
    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            int c = s.codePointAt(i);
            if (c == '&' || c == '<' || c == '>' || c > 0x7e) {
                out.append("&#").append(c).append(';');
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
