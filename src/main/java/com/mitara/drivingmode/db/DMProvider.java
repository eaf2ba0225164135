/*
 * Exposes the dest_record table through the ContentProvider interface, backed by the SQLite
 * database that DatabaseHelper opens. Every call works on that one table whatever URI is passed,
 * and hands selection and arguments straight to SQLite. Writes notify the content resolver on the
 * request URI. Cursors returned by query are registered on the same URI, so they hear about those
 * writes. onCreate must run first, since it builds the helper that all other methods use.
 */
package com.mitara.drivingmode.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.mitara.drivingmode.util.Logger;

public class DMProvider extends ContentProvider {
    /**
     * Built in onCreate; SQLiteOpenHelper opens the file only on the first get...Database call.
     */
    private DatabaseHelper databaseHelper;
    public static final Uri contentUri = Uri.parse("content://com.draberen.drivingmode/dest_record");

    @Override
    public boolean onCreate() {
        Context context = getContext();
        databaseHelper = new DatabaseHelper(context);
        log("onCreate");
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int rowsAffected = db.delete("dest_record", selection, selectionArgs);
        // Observers are told only when rows actually changed, so a delete matching nothing causes
        // no cursor requery.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri result = null;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = db.insert("dest_record", null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, and then null comes back with no
        // notification. Otherwise the new row id is appended, e.g. row 7 on .../dest_record gives
        // .../dest_record/7.
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            result = ContentUris.withAppendedId(uri, rowId);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        log("query, " + uri + ", " + selection);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("dest_record");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor queryCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Binds the cursor to the request URI, so the notifyChange calls in insert, update and
        // delete mark it as changed.
        queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return queryCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int rowsAffected = db.update("dest_record", values, selection, selectionArgs);
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }

    private static void log(String message) {
        Logger.log("DMProvider", message);
    }
}
