/*
 * Creates and migrates the SQLite file holding the dest_record table at schema version 3. A fresh
 * install builds the full table in onCreate. Older files are brought forward column by column in
 * onUpgrade.
 */
package com.mitara.drivingmode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitara.drivingmode.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    Context context = null;

    DatabaseHelper(Context context) {
        // Version 3 must equal the last version onUpgrade reaches, or the check there throws.
        super(context, "drivingmode.db", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log("creating new sara database");
        db.execSQL("CREATE TABLE dest_record("
                + "_id INTEGER PRIMARY KEY, "
                + "title TEXT, "
                + "latitude DOUBLE, "
                + "longitude DOUBLE, "
                + "last_used_time LONG, "
                + "favorite INTEGER, "
                + "favorite_time LONG, "
                + "snipped TEXT )");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log("onUpgrade triggered: " + oldVersion);
        // Case 1 has no break, so a version 1 database gets both ALTERs in order: it adds
        // favorite_time and becomes 2, then adds snipped and becomes 3.
        switch (oldVersion) {
        case 1:
            db.execSQL("ALTER TABLE dest_record ADD favorite_time LONG");
            //upgrade logic from version 1 to version 2
            oldVersion = 2;
        case 2:
            db.execSQL("ALTER TABLE dest_record ADD snipped TEXT");
            oldVersion = 3;
            break;
        }
        // Any start version the switch does not handle leaves oldVersion unchanged and ends here
        // with an exception.
        if (oldVersion != newVersion) {
            throw new IllegalStateException("error upgrading the database to version " + newVersion);
        }
    }

    private static void log(String message) {
        Logger.log("DMDatabaseHelper", message);
    }
}
