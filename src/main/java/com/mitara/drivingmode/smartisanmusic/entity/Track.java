/*
 * Holds one long id with a getter and setter; a new Track starts with id 0 until setTrackId is
 * called.
 */
package com.mitara.drivingmode.smartisanmusic.entity;

/**
 * One MediaStore audio row as the queue loaders see it: only its id is kept.
 */
public class Track {
    private long trackId;

    public Track() {
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTrackId() {
        return trackId;
    }
}
