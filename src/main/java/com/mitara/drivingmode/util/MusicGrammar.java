/*
 * Indexes the device's audio library for voice lookup: one MediaStore query reads each track's
 * title, file name, artist and album, and every name is split into keywords that become the
 * alternatives of a single grammar slot. The same pass fills entriesByKey, which findEntriesByKeys
 * consults for exact keywords, and searchIndex, which searchEntries scans for substrings; the two
 * maps share MusicResultSet objects. getTrackIds turns a matched artist or album into its track
 * ids with a second query. All state is static and shared, so each getGrammar call replaces what
 * earlier calls built.
 */
package com.mitara.drivingmode.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.music.MusicItem;
import com.mitara.drivingmode.music.MusicItemType;
import com.mitara.drivingmode.music.MusicResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds a speech-recognition grammar from MediaStore titles, file names, artists and albums. It
 * also keeps static keyword maps for matching results. getGrammar refills all of this state.
 */
public class MusicGrammar {

    /**
     * Raw map from keyword to the MusicResultSet that gathers every track, artist and album whose
     * name produced that keyword.
     */
    private static HashMap entriesByKey = new HashMap();
    /**
     * For split keywords it holds the same MusicResultSet object as entriesByKey; for names that
     * split into nothing it holds the lowercased whole name. Once a key is present, later names
     * never replace its entry.
     */
    private static HashMap searchIndex = new HashMap();
    public static String grammarName = "music";
    private static boolean musicKeySetEmpty = false;
    /**
     * Starts true, so hasMedia reports media before any query has run; it keeps its previous value
     * when the query returns a null cursor.
     */
    private static boolean mediaFound = true;

    /**
     * getGrammar must run before isMusicEmpty, findEntriesByKeys or searchEntries, because it
     * fills the state they read. With no keywords the rule becomes "<music>:;" and isMusicEmpty
     * returns true.
     */
    public static String getGrammar() {
        String musicKeys = getMusicKeySet();
        musicKeySetEmpty = TextUtils.isEmpty(musicKeys);
        // Example: keywords "love" and "rain" give the last line "<music>:love|rain;", in whatever
        // order the HashSet yields them.
        StringBuilder sb = new StringBuilder("#BNF+IAT 1.0 GB2312;\n");
        sb.append("!grammar ").append(grammarName).append(";\n");
        sb.append("!slot <music>;\n");
        sb.append("!start <begin>;\n");
        sb.append("<begin>:<music>;\n");
        sb.append("<music>:").append(musicKeys).append(";");
        return sb.toString();
    }

    public static boolean isMusicEmpty() {
        return musicKeySetEmpty;
    }

    public static boolean hasMedia() {
        return mediaFound;
    }

    private static String getMusicKeySet() {
        // Both maps are cleared first, so keywords from media removed since the last call do not
        // survive.
        entriesByKey.clear();
        searchIndex.clear();
        StringBuilder keyList = new StringBuilder();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String [] projection = new String[] {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.ARTIST_ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM
		};
		String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
        Cursor cursor = DMApp.getAppContext().getContentResolver().query(uri, projection, null, null, sortOrder);
        // Stays null when the query gives no cursor, and the method then returns an empty string.
        HashSet<String> keySet = null;
        if (cursor != null) {
            keySet = new HashSet<String>();
            try {
                long id;
                String name;
                mediaFound = cursor.getCount() > 0;
                while (cursor.moveToNext()) {
                    // Title and file name are indexed under the track id; columns 3 and 5 then
                    // switch id to the artist and album ids, so each item type carries its own
                    // kind of id.
                    id = cursor.getLong(0);
                    name = cursor.getString(1);
                    if (!TextUtils.isEmpty(name)) {
                        indexMusicName(MusicItemType.AUDIO, id, name, keySet);
                    }
                    name = cursor.getString(2);
                    if (!TextUtils.isEmpty(name)) {
                        indexMusicName(MusicItemType.AUDIO, id, name, keySet);
                    }
                    id = cursor.getLong(3);
                    name = cursor.getString(4);
                    if (!TextUtils.isEmpty(name)) {
                        indexMusicName(MusicItemType.ARTIST, id, name, keySet);
                    }
                    id = cursor.getLong(5);
                    name = cursor.getString(6);
                    if (!TextUtils.isEmpty(name)) {
                        indexMusicName(MusicItemType.ALBUM, id, name, keySet);
                    }
                }
            } finally {
            	cursor.close();
            }
        }
        if (keySet != null) {
            for (Object key : keySet) {
                // Example: keys a and b give "a|b|", and the trailing separator is removed below,
                // leaving "a|b"; an empty set leaves "".
                keyList.append(key).append('|');
            }
        }
        if (keyList.length() >= 1 && '|' == keyList.charAt(keyList.length() - 1)) {
            keyList.deleteCharAt(keyList.length() - 1);
        }
        return keyList.toString();
    }

    /**
     * Each non-empty keyword goes into the grammar set and into the result set for that keyword. A
     * name that yields no keywords gets only a lowercased whole-name entry in searchIndex, so
     * searchEntries can find it but the grammar and findEntriesByKeys cannot.
     */
    private static String[] indexMusicName(MusicItemType type, long itemId, String mediaName, HashSet set) {
        String[] keys = Utils.splitChineseWords(mediaName);
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    set.add(key);
                    MusicResultSet results = (MusicResultSet) entriesByKey.get(key);
                    if (results == null) {
                        results = new MusicResultSet();
                        entriesByKey.put(key, results);
                    }
                    results.addItem(type, mediaName, itemId);
                    if (searchIndex.get(key) == null) {
                        searchIndex.put(key, results);
                    }
                }
            }
        } else if (searchIndex.get(mediaName.toLowerCase()) == null) {
            MusicResultSet results = new MusicResultSet();
            results.addItem(type, mediaName, itemId);
            searchIndex.put(mediaName.toLowerCase(),results);
        }
        return keys;
    }


    /**
     * Returns null for null or empty keys; otherwise it returns the result sets of known keys in
     * the order given and skips unknown ones, so the array may be empty and a repeated key appears
     * twice.
     */
    public static MusicResultSet[] findEntriesByKeys(String[] keys) {
        MusicResultSet[] entries = null;
        if (entriesByKey != null && keys != null && keys.length != 0) {
            ArrayList<MusicResultSet> list = new ArrayList<MusicResultSet>();
            for (String key : keys) {
                MusicResultSet musicResultSet = (MusicResultSet) entriesByKey.get(key);
                if (musicResultSet != null) {
                    list.add(musicResultSet);
                }
            }
            entries = new MusicResultSet[list.size()];
            list.toArray(entries);
        }
        return entries;
    }

    /**
     * Every searchIndex key that contains the lowercased search text is a hit, e.g. "ove" matches
     * "love". Results follow HashMap order, and null or empty input returns null.
     */
    public static MusicResultSet[] searchEntries(String searchKey) {
        MusicResultSet[] entries = null;
        if (!TextUtils.isEmpty(searchKey)) {
            ArrayList<MusicResultSet> list = new ArrayList();
            Set<String> keys = searchIndex.keySet();
            for (String key : keys) {
                if (key.contains(searchKey.toLowerCase())) {
                    MusicResultSet musicResultSet = (MusicResultSet) searchIndex.get(key);
                    if (musicResultSet != null) {
                        list.add(musicResultSet);
                    }
                }
            }
            entries = new MusicResultSet[list.size()];
            list.toArray(entries);
        }
        return entries;
    }

    /**
     * String.split drops trailing empty strings, so "a:b:" yields two keys; null or empty input
     * gives null.
     */
    public static String[] splitKeys(String str) {
        return !TextUtils.isEmpty(str) ? str.split(":") : null;
    }

    /**
     * A track is its own single id; for other types the stored id is narrowed to int and looked
     * up.
     */
    public static long[] getTrackIds(MusicItem item) {
        return (MusicItemType.AUDIO == item.type) ? new long[]{ item.itemId } : queryTrackIds(item.type, (int)item.itemId);
    }

    /**
     * Only ALBUM and ARTIST build a where clause; any other type, a null cursor or an exception
     * while reading returns null.
     */
    private static long[] queryTrackIds(MusicItemType type, int id) {
        long[] trackIds  = null;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String [] projection = new String [] {MediaStore.Audio.Media._ID,};
		String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
		String whereClause = null;
		if (MusicItemType.ALBUM == type) {
			whereClause = MediaStore.Audio.Media.ALBUM_ID + " = " + id;
		} else if (MusicItemType.ARTIST == type) {
			whereClause = MediaStore.Audio.Media.ARTIST_ID + " = " + id;
		}
		if (whereClause != null) {
	        Cursor cursor = DMApp.getAppContext().getContentResolver().query(uri, projection, whereClause, null, sortOrder);
	        if (cursor != null) {
	            try {
	                trackIds  = new long[cursor.getCount()];
	                while (cursor.moveToNext()) {
	                	// The cursor position indexes an array sized by getCount, so the ids end
	                	// up in title-key order.
	                	trackIds[cursor.getPosition()] = cursor.getLong(0);
	                }
	            } catch (Exception e) {
	                trackIds = null;
	            } finally {
	            	cursor.close();
	            }
	        }
		}
        return trackIds ;
    }
}
