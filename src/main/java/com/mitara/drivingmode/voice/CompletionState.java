/*
 * Two-value flag carried by VoiceEvent: NONE by default, or COMPLETED.
 */
package com.mitara.drivingmode.voice;

public enum CompletionState {

    NONE,
    COMPLETED

}
