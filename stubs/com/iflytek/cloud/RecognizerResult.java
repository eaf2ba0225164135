// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.RecognizerResult), written from the app's callers.
package com.iflytek.cloud;

/**
 * One recognition result, as text in the format the result_type parameter asks for (xml or json).
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
