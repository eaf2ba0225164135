/*
 * Selects the grammar or cloud path used and the result type built from recognized speech.
 */
package com.mitara.drivingmode.voice;

public enum RecognizeMode {
    CONTACTS, MUSIC, NAVI, OFFLINE_MAP,
}
