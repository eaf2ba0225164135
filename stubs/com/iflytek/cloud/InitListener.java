// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.InitListener), written from the app's callers.
package com.iflytek.cloud;

/**
 * Told once an engine made by createRecognizer or createSynthesizer is ready; 0 means success.
 */
public interface InitListener {
    void onInit(int code);
}
