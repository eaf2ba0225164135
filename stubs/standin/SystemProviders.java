/*
 * Answers each call by mapping its URI in target() to one table of an in-memory SQLite database
 * plus an optional clause on an id or fixed column, which where() and args() place ahead of the
 * caller's own selection and arguments.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's system providers: Contacts (com.android.contacts), CallLog (call_log),
 * Telephony SMS (sms) and MediaStore audio (media). They belong to the device and are absent under
 * Robolectric. One SQLite database (in memory) holds the tables and columns the app's queries read;
 * the launcher or a test registers this provider for {@link #AUTHORITIES} and fills it with its own
 * rows through ContentResolver inserts.
 *
 * URIs: contacts, contacts/#, contacts/lookup/KEY/#, data, data/#, phone_lookup/NUMBER;
 * calls, calls/#; sms, sms/#, sms/inbox, sms/inbox/#; external/audio/media, external/audio/media/#,
 * external/audio/albumart, external/audio/albumart/#, external/audio/playlists,
 * external/audio/playlists/#, external/audio/playlists/#/members.
 * Queries honour projection, selection with arguments, sort order and the "limit" query
 * parameter; insert, update and delete notify the changed URI.
 */
public class SystemProviders extends ContentProvider {
    public static final String AUTHORITIES = "com.android.contacts;call_log;sms;media";

    private static final String CONTACTS = "com.android.contacts";
    private static final String PHONE_ITEM_TYPE = "vnd.android.cursor.item/phone_v2";
    private static final Uri CONTACTS_URI = Uri.parse("content://com.android.contacts/contacts");

    private static final int CONTACT_LIST = 1;
    private static final int CONTACT_ID = 2;
    private static final int CONTACT_LOOKUP = 3;
    private static final int DATA_LIST = 4;
    private static final int DATA_ID = 5;
    private static final int PHONE_LOOKUP = 6;
    private static final int CALL_LIST = 7;
    private static final int CALL_ID = 8;
    private static final int SMS_LIST = 9;
    private static final int SMS_ID = 10;
    private static final int SMS_INBOX = 11;
    private static final int SMS_INBOX_ID = 12;
    private static final int AUDIO_LIST = 13;
    private static final int AUDIO_ID = 14;
    private static final int ALBUMART_LIST = 15;
    private static final int ALBUMART_ID = 16;
    private static final int PLAYLIST_LIST = 17;
    private static final int PLAYLIST_ID = 18;
    private static final int PLAYLIST_MEMBERS = 19;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CONTACTS, "contacts", CONTACT_LIST);
        MATCHER.addURI(CONTACTS, "contacts/#", CONTACT_ID);
        // Only the trailing id selects the row here, because the lookup key segment is matched by
        // the pattern but never read; the real Contacts provider uses that key to find the
        // contact.
        MATCHER.addURI(CONTACTS, "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI(CONTACTS, "data", DATA_LIST);
        MATCHER.addURI(CONTACTS, "data/#", DATA_ID);
        MATCHER.addURI(CONTACTS, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("call_log", "calls", CALL_LIST);
        MATCHER.addURI("call_log", "calls/#", CALL_ID);
        MATCHER.addURI("sms", null, SMS_LIST);
        MATCHER.addURI("sms", "#", SMS_ID);
        MATCHER.addURI("sms", "inbox", SMS_INBOX);
        MATCHER.addURI("sms", "inbox/#", SMS_INBOX_ID);
        MATCHER.addURI("media", "external/audio/media", AUDIO_LIST);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/albumart", ALBUMART_LIST);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUMART_ID);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLIST_LIST);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
    }

    private SQLiteOpenHelper helper;

    /**
     * The table a URI reads and writes, the clause its path adds (with its arguments) and, for
     * inserts, the column the path fixes.
     */
    private static final class Target {
        String readTable;
        String writeTable;
        String clause;
        String[] clauseArgs = new String[0];
        String fixedColumn;
        String fixedValue;
    }

    @Override
    public boolean onCreate() {
        helper = new Database(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Target target = target(uri);
        boolean item = target.clause != null && target.fixedColumn == null;
        // Types are built from the authority, for example
        // vnd.android.cursor.dir/com.android.contacts, rather than the provider-specific types the
        // platform returns, such as vnd.android.cursor.dir/contact for ContactsContract.Contacts.
        return (item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + uri.getAuthority();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target target = target(uri);
        Cursor cursor = helper.getReadableDatabase().query(target.readTable, projection,
                where(target, selection), args(target, selectionArgs), null, null, sortOrder,
                uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        // A plain contacts URI accepts a row with display_name directly, while the real Contacts
        // provider takes no inserts on contacts, whose rows it builds from raw contacts.
        if (target.writeTable == null || (target.clause != null && target.fixedColumn == null)) {
            throw new UnsupportedOperationException("cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (target.fixedColumn != null) {
            row.put(target.fixedColumn, target.fixedValue);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if ("audio".equals(target.writeTable)) {
            fillAudioKeys(db, row);
        }
        long id = db.insert(target.writeTable, null, row);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        if (target.writeTable == null) {
            throw new UnsupportedOperationException("read-only uri " + uri);
        }
        int count = helper.getWritableDatabase().update(target.writeTable, values,
                where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        if (target.writeTable == null) {
            throw new UnsupportedOperationException("read-only uri " + uri);
        }
        int count = helper.getWritableDatabase().delete(target.writeTable,
                where(target, selection), args(target, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private Target target(Uri uri) {
        Target t = new Target();
        List<String> segments = uri.getPathSegments();
        String last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        switch (MATCHER.match(uri)) {
            case CONTACT_LIST:
                t.readTable = t.writeTable = "contacts";
                break;
            case CONTACT_ID:
            case CONTACT_LOOKUP:
                t.readTable = t.writeTable = "contacts";
                idClause(t, "_id", last);
                break;
            case DATA_LIST:
                t.readTable = "data";
                // Data rows carry contact_id directly with no raw contact in between, unlike
                // ContactsContract.Data on the device, which needs raw_contact_id.
                t.writeTable = "data_rows";
                break;
            case DATA_ID:
                t.readTable = "data";
                t.writeTable = "data_rows";
                idClause(t, "_id", last);
                break;
            case PHONE_LOOKUP:
                // The subquery's argument binds first, then the number.
                t.readTable = "(SELECT contact_id AS _id, display_name, data1 AS number FROM data"
                        + " WHERE mimetype = ?)";
                // The lookup rows hold only _id, display_name and number, far fewer columns than
                // ContactsContract.PhoneLookup offers, so a projection naming any other column
                // fails in SQLite.
                t.clause = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
                t.clauseArgs = new String[]{PHONE_ITEM_TYPE, last};
                break;
            case CALL_LIST:
                t.readTable = t.writeTable = "calls";
                break;
            case CALL_ID:
                t.readTable = t.writeTable = "calls";
                idClause(t, "_id", last);
                break;
            case SMS_LIST:
                t.readTable = t.writeTable = "sms";
                break;
            case SMS_ID:
                t.readTable = t.writeTable = "sms";
                idClause(t, "_id", last);
                break;
            case SMS_INBOX:
                t.readTable = t.writeTable = "sms";
                fixedClause(t, "type", "1");
                break;
            case SMS_INBOX_ID:
                t.readTable = t.writeTable = "sms";
                t.clause = "type = 1 AND _id = ?";
                t.clauseArgs = new String[]{last};
                break;
            case AUDIO_LIST:
                t.readTable = t.writeTable = "audio";
                break;
            case AUDIO_ID:
                t.readTable = t.writeTable = "audio";
                idClause(t, "_id", last);
                break;
            case ALBUMART_LIST:
                t.readTable = t.writeTable = "album_art";
                break;
            case ALBUMART_ID:
                t.readTable = t.writeTable = "album_art";
                idClause(t, "album_id", last);
                break;
            case PLAYLIST_LIST:
                t.readTable = t.writeTable = "playlists";
                break;
            case PLAYLIST_ID:
                t.readTable = t.writeTable = "playlists";
                idClause(t, "_id", last);
                break;
            case PLAYLIST_MEMBERS:
                t.readTable = t.writeTable = "playlist_members";
                fixedClause(t, "playlist_id", segments.get(segments.size() - 2));
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        return t;
    }

    private static void idClause(Target t, String column, String id) {
        t.clause = column + " = ?";
        t.clauseArgs = new String[]{id};
    }

    /** A clause whose value inserts through this URI also write, e.g. type 1 for the inbox. */
    private static void fixedClause(Target t, String column, String value) {
        idClause(t, column, value);
        t.fixedColumn = column;
        t.fixedValue = value;
    }

    private static String where(Target t, String selection) {
        if (t.clause == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? t.clause : t.clause + " AND (" + selection + ")";
    }

    private static String[] args(Target t, String[] selectionArgs) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return t.clauseArgs.length == 0 ? selectionArgs : t.clauseArgs;
        }
        List<String> all = new ArrayList<>(Arrays.asList(t.clauseArgs));
        all.addAll(Arrays.asList(selectionArgs));
        return all.toArray(new String[0]);
    }

    /**
     * Fills what the media scanner derives for an audio row when the insert leaves it out: the
     * title key from the title, the display name from the file path, and artist and album ids
     * shared by rows with the same artist or album name.
     */
    private static void fillAudioKeys(SQLiteDatabase db, ContentValues row) {
        String title = row.getAsString("title");
        if (!row.containsKey("title_key") && title != null) {
            // Lowercasing stands in for MediaStore's title key, which on the device is a collation
            // key from MediaStore.Audio.keyFor, not plain lowercase text.
            row.put("title_key", title.toLowerCase(Locale.ROOT));
        }
        String data = row.getAsString("_data");
        if (!row.containsKey("_display_name") && data != null) {
            row.put("_display_name", new File(data).getName());
        }
        fillGroupId(db, row, "artist", "artist_id");
        fillGroupId(db, row, "album", "album_id");
    }

    private static void fillGroupId(SQLiteDatabase db, ContentValues row, String nameColumn,
            String idColumn) {
        String name = row.getAsString(nameColumn);
        if (row.containsKey(idColumn) || name == null) {
            return;
        }
        // Ids come from earlier audio rows with the same name, or one above the largest so far,
        // whereas the device takes them from its own artist and album tables.
        try (Cursor c = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + nameColumn
                + " = ? UNION ALL SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio",
                new String[]{name})) {
            c.moveToFirst();
            row.put(idColumn, c.getLong(0));
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (CONTACTS.equals(uri.getAuthority()) && !uri.toString().startsWith(CONTACTS_URI.toString())) {
            getContext().getContentResolver().notifyChange(CONTACTS_URI, null);
        }
    }

    private static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // A null name keeps the database in memory, so every row is lost when the process
            // ends, unlike the device's providers, which keep their data on disk.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " display_name TEXT)");
            db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " contact_id INTEGER, mimetype TEXT, data1 TEXT)");
            db.execSQL("CREATE VIEW data AS SELECT d._id AS _id, d.contact_id AS contact_id,"
                    + " d.mimetype AS mimetype, d.data1 AS data1, c.display_name AS display_name"
                    + " FROM data_rows d LEFT JOIN contacts c ON c._id = d.contact_id");
            db.execSQL("CREATE TRIGGER contact_deleted AFTER DELETE ON contacts"
                    + " BEGIN DELETE FROM data_rows WHERE contact_id = OLD._id; END");
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                    + " date INTEGER, type INTEGER, name TEXT, lookup_uri TEXT)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                    + " body TEXT, date INTEGER, date_sent INTEGER DEFAULT 0, type INTEGER,"
                    + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, _size INTEGER DEFAULT 0, title TEXT, title_key TEXT,"
                    + " artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT,"
                    + " is_music INTEGER DEFAULT 1, is_podcast INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
            db.execSQL("CREATE TRIGGER playlist_deleted AFTER DELETE ON playlists"
                    + " BEGIN DELETE FROM playlist_members WHERE playlist_id = OLD._id; END");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            throw new IllegalStateException("in-memory database has one version");
        }
    }
}
