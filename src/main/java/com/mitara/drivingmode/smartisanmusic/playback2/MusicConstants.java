/*
 * Shared MediaStore audio selection, plus the cloud download folder that the selection treats
 * specially.
 */
package com.mitara.drivingmode.smartisanmusic.playback2;

import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

public final class MusicConstants {

    public final static String CLOUD_DIR = Environment.getExternalStorageDirectory() + "/smartisan/music/cloud/";

    /**
     * Keeps music or podcasts that are in the cloud folder or larger than 800000 bytes, leaving
     * out .ogg and .3gp paths. A 500 KB mp3 outside that folder is dropped.
     */
    public static final String MUSIC_SELECTION = "(" + Media.IS_MUSIC + " = 1 or " + Media.IS_PODCAST + " = 1 ) AND (" + Media.DATA + " LIKE '" + CLOUD_DIR + "%' OR " + Media.SIZE + " > 800000) AND " + Media.DATA + " NOT LIKE '%.ogg' AND " + Media.DATA + " NOT LIKE '%.3gp' ";
}
