// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechError), written from the app's callers.
package com.iflytek.cloud;

/**
 * An error code with a short description. The codes are this stand-in's own.
 */
public class SpeechError {

    /** createUtility was not called before an engine was made. */
    static final int NOT_INITIALIZED = 30001;
    /** No utterance was handed to the recognizer. */
    static final int NO_SPEECH = 30002;
    /** The utterance fits no sentence of the grammar. */
    static final int NO_MATCH = 30003;
    /** The local grammar named in the parameters was never built. */
    static final int GRAMMAR_NOT_BUILT = 30004;
    /** The grammar text could not be read. */
    static final int GRAMMAR_INVALID = 30005;
    /** startSpeaking got no text. */
    static final int NO_TEXT = 30006;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description + " (" + errorCode + ")";
    }
}
