/*
 * Lifecycle states kept by the media player wrapper, ending at END.
 */
package com.mitara.drivingmode.smartisanmusic.service;

public enum PlayerState {
    IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACKCOMPLETED, ERROR,END
}
