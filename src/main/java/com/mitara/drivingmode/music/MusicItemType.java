/*
 * The three kinds of entry that MusicResultSet keeps in separate lists.
 */
package com.mitara.drivingmode.music;

public enum MusicItemType {
    AUDIO, ARTIST, ALBUM
}
