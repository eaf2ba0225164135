/*
 * Static helpers that query the MediaStore through a ContentResolver. They build the track list
 * for the shared music selection, read the file-system id, run optionally limited queries, and
 * read or change membership of the playlist named Favorites. Each of the three Favorites methods
 * first looks up that playlist by name, falls back to playlist id 0 when none exists, and then
 * works on its member table by audio id. Ids below 0 make them do nothing, and isFavorite then
 * returns false. Every cursor opened here is closed before returning, except the one that query
 * and queryLimited hand to the caller.
 */
package com.mitara.drivingmode.smartisanmusic.playback2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.smartisanmusic.entity.Track;

import java.util.ArrayList;

public class MusicQueries {

    /**
     * Returns tracks sorted by title key, each with only its track id set. A null or empty cursor
     * gives an empty list.
     */
    public static ArrayList getTrackList() {
        final ArrayList<Track> tracklist = new ArrayList<Track>();
        final String[] cursor_cols = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID
        };
        final String where = MusicConstants.MUSIC_SELECTION;
        final String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        final Cursor cursor = DMApp.getAppContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols, where, null, sortOrder
        );

        // moveToFirst guards against an empty result. The loop then visits rows 0 to count-1 by
        // absolute position.
        if ((cursor != null) && cursor.moveToFirst()) {
            final int len = cursor.getCount();

            for (int i = 0; i < len; i++) {
                cursor.moveToPosition(i);

                final Track theTrack = new Track();
                theTrack.setTrackId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                tracklist.add(theTrack);
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tracklist;
    }

    /**
     * Returns the int in the first column of the first row of the fs_id URI, or -1 if the query
     * returns null or no rows.
     */
    public static int getFsId(Context context) {
        int fsId = -1;
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://media/external/fs_id"), null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            fsId = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return fsId;
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        // A limit of 0 means no limit parameter is added.
        return queryLimited(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    public static Cursor queryLimited(Context context, Uri uri, String[] projection,
                                      String selection, String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            // A positive limit becomes a query parameter, so limit 10 adds limit=10 to the URI.
            // Zero or a negative limit adds nothing.
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    /**
     * Scans the Favorites members one by one and returns true only if some member row carries this
     * audio id.
     */
    public static boolean isFavorite(Context context, long id) {
        if (id >= 0) {
            final ContentResolver resolver = context.getContentResolver();
            final String[] playlistcols = new String[]{
                    MediaStore.Audio.Playlists._ID
            };
            final String whereplaylist = MediaStore.Audio.Playlists.NAME + "='Favorites'";
            final Cursor cursorplaylist = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    playlistcols, whereplaylist, null, null);
            final long favlistid;
            // With no Favorites playlist the id falls back to 0, so the member query below targets
            // playlist 0.
            if (cursorplaylist.getCount() <= 0) {
                favlistid = 0;
            } else {
                // get the "Favorite" playlist
                cursorplaylist.moveToFirst();
                favlistid = cursorplaylist.getLong(0);
            }
            cursorplaylist.close();

            final String[] favmemberscols = new String[]{
                    MediaStore.Audio.Playlists.Members.AUDIO_ID
            };
            final Cursor cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                    favlistid), favmemberscols, null, null, null);
            // On an empty member cursor, moveToFirst leaves it after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getLong(0) == id) {
                    // The cursor is closed before the early return so it is not left open.
                    cursor.close();
                    return true;
                }
                cursor.moveToNext();
            }
            // didn't find it
            cursor.close();
        }
        return false;
    }

    /**
     * Deletes every member row of the Favorites playlist whose audio id equals id. If the id is
     * not a member, nothing is deleted.
     */
    public static void removeFromFavorites(Context context, long id) {
        if (id >= 0) {
            final ContentResolver resolver = context.getContentResolver();
            final String[] playlistcols = new String[]{
                    MediaStore.Audio.Playlists._ID
            };
            final String whereplaylist = MediaStore.Audio.Playlists.NAME + "='Favorites'";
            final Cursor cursorplaylist = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    playlistcols, whereplaylist, null, null);
            final long favlistid;
            if (cursorplaylist.getCount() <= 0) {
                favlistid = 0;
            } else {
                // get the "Favorite" playlist
                cursorplaylist.moveToFirst();
                favlistid = cursorplaylist.getLong(0);
            }
            cursorplaylist.close();

            resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", favlistid),
                    MediaStore.Audio.Playlists.Members.AUDIO_ID + "=" + id, null);
        }
    }

    /**
     * Appends id to Favorites unless it is already a member, so repeated calls add it only once.
     */
    public static void addToFavorites(Context context, long id) {
        if (id >= 0) {
            final ContentResolver resolver = context.getContentResolver();
            final String[] playlistcols = new String[]{
                    MediaStore.Audio.Playlists._ID
            };
            final String whereplaylist = MediaStore.Audio.Playlists.NAME + "='Favorites'";
            final Cursor cursorplaylist = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    playlistcols, whereplaylist, null, null);
            final long favlistid;
            if (cursorplaylist.getCount() <= 0) {
                favlistid = 0;
            } else {
                cursorplaylist.moveToFirst();
                favlistid = cursorplaylist.getLong(0);
            }
            cursorplaylist.close();

            final String[] favmemberscols = new String[]{
                    MediaStore.Audio.Playlists.Members.AUDIO_ID
            };
            final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", favlistid);
            final Cursor cursor = resolver.query(uri, favmemberscols, null, null, null);

            // The member count, taken before the scan, sets the new play order. With 3 members,
            // the new row gets play order 4.
            int base = cursor.getCount();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getLong(0) == id) {
                    // Already in favorite.
                    cursor.close();
                    return;
                }
                cursor.moveToNext();
            }
            cursor.close();

            final ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + 1);
            // The row goes into the member table of the resolved playlist, which is playlist 0
            // when no Favorites playlist exists.
            resolver.insert(uri, values);
        }
    }
}
