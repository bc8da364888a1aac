/*
 * Defines the deva.db schema and manages its lifecycle. The table and column constants are shared
 * with DevaDataSource, onCreate builds the three tables, and onUpgrade re-runs onCreate.
 * clearDatabase and the delete, insert, update and query wrappers each get a connection from the
 * helper itself. All of them except query run inside their own transaction.
 */
package com.torlezo.android.kpc.csfw.deva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DevaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database the next
     * time it is opened.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "deva.db";

    private static final String TAG = DevaDatabaseHelper.class.getSimpleName() + "======================>";

    public static final String TABLE_DEVA_BIND = "DEVA_BIND";
    public static final String COL_BIND_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String COL_BIND_APP_KEY = "APP_KEY";

    public static final String TABLE_DEVA_SESSION = "DEVA_SESSION";
    public static final String COL_BIND_SESSION_ID = "SESSION_ID";
    public static final String COL_BIND_SESSION_KEY = "SESSION_KEY";

    public static final String TABLE_APP_SESSION = "APP_SESSION";
    public static final String COL_APP_SESSION_APP_KEY = "APP_SESSION_APP_KEY";
    public static final String COL_APP_SESSION_SESSION_KEY = "APP_SESSION_SESSION_KEY";

    public DevaDatabaseHelper(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	Log.w(TAG, "Creating DEVA database...");
	// The package name is the primary key, so there is one row per package; several packages may
	// share an app key.
	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEVA_BIND + " (" + COL_BIND_PACKAGE_NAME + "  TEXT NOT NULL PRIMARY KEY,"
		+ COL_BIND_APP_KEY + " TEXT );");

	// SESSION_KEY has no unique constraint; duplicates are kept out only by the check in
	// DevaDataSource.addSessionKey.
	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEVA_SESSION + " (" + COL_BIND_SESSION_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
		+ COL_BIND_SESSION_KEY + " TEXT);");
	
	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_SESSION + " (" + COL_APP_SESSION_APP_KEY + "  TEXT NOT NULL PRIMARY KEY,"
		+ COL_APP_SESSION_SESSION_KEY + " TEXT);");

	Log.w(TAG, "DEVA database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	Log.w(TAG, "Upgrading DEVA database from version " + oldVersion + " to " + newVersion);

	// Every statement in onCreate uses IF NOT EXISTS, so this only adds tables that are missing;
	// existing tables, their columns and their rows are left as they were.
	if (oldVersion != newVersion) {
	    Log.w(TAG, "Got stuck trying to upgrade from version " + oldVersion
		    + ", must wipe the DEVA DB");
	    onCreate(db);
	}
    }

    /*
     * Clear all records from database.
     */
    public void clearDatabase() {
	SQLiteDatabase db = getWritableDatabase();
	// All three deletes share one transaction. If any of them throws, setTransactionSuccessful is
	// skipped and endTransaction rolls back the earlier deletes too, so the tables are never left
	// partly cleared.
	db.beginTransaction();
	try {
	    db.delete(TABLE_DEVA_BIND, null, null);
	    
	    db.delete(TABLE_DEVA_SESSION, null, null);
	    
	    db.delete(TABLE_APP_SESSION, null, null);
	    
	    db.setTransactionSuccessful();
	} catch (Exception ex) {
	    Log.w(TAG, ex.getMessage());
	} finally {
	    // The helper's shared cached connection stays open for the other holders and open cursors
	    // that obtained it from getWritableDatabase.
	    db.endTransaction();
	}

    }

    public void delete(String table, String whereClause, String[] whereArgs) {
	SQLiteDatabase db = getWritableDatabase();
	db.beginTransaction();
	try {
	    // Failures are logged and rolled back rather than thrown, so callers cannot tell a failed
	    // delete from a successful one.
	    db.delete(table, whereClause, whereArgs);
	    db.setTransactionSuccessful();
	} catch (Exception ex) {
	    Log.w(TAG, ex.getMessage());
	} finally {
	    db.endTransaction();
	}
    }

    public long insert(String table, ContentValues contentValues) {
	SQLiteDatabase db = getWritableDatabase();
	long result;
	db.beginTransaction();
	try {
	    // Unlike delete, an exception thrown here reaches the caller after the finally block rolls
	    // back; an insert that fails by returning -1 is passed back as is.
	    result = db.insert(table, null, contentValues);
	    db.setTransactionSuccessful();
	} finally {
	    db.endTransaction();
	}
	return result;
    }

    public int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
	SQLiteDatabase db = getWritableDatabase();
	int result;
	db.beginTransaction();
	try {
	    result = db.update(table, contentValues, whereClause, whereArgs);
	    db.setTransactionSuccessful();
	} finally {
	    db.endTransaction();
	}
	return result;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
	    String having, String orderBy, String limit) {
	// The caller owns the returned cursor and must close it; no transaction is opened for reads.
	SQLiteDatabase db = getReadableDatabase();
	return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

}
