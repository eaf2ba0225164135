/*
 * Lifecycle states VoiceController moves through to decide which engine calls may start.
 */
package com.mitara.drivingmode.voice;

public enum EngineState {
    BEFORE_INIT,
    IDLE,
    INITING,
    LOADING_GRAMMAR,
    RECOGNIZING,
    UPDATING_DB,
    PLAYING_TTS,
}
