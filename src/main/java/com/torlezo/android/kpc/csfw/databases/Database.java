/*
 * Shares one writable and one readable SQLite handle across all subclasses through static fields.
 */
package com.torlezo.android.kpc.csfw.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class Database {
    protected static SQLiteDatabase databaseRO;
    protected static SQLiteDatabase database;

    Database(Context context) {
        // Only the first instance opens the handles, and later instances reuse them.
        if (database == null) {
            DatabaseOpenHelper dboh = new DatabaseOpenHelper(context);
            database = dboh.getWritableDatabase();
            databaseRO = dboh.getReadableDatabase();
        }

    }
}
