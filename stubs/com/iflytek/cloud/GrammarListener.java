// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.GrammarListener), written from the app's callers.
package com.iflytek.cloud;

/**
 * Told when SpeechRecognizer.buildGrammar ends: the grammar's name, and an error or null.
 */
public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
