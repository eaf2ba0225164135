package com.mitara.drivingmode;

/**
 * States of one voice search; a delivered result moves SEARCHING back to IDLE.
 */
enum SearchState {
    IDLE,
    SR, // speech recognition
    SEARCHING
}
