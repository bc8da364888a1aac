/*
 * Keeps a set of message strings in a local SQLite table with one TEXT PRIMARY KEY column, so each
 * distinct string is stored at most once. SQLiteOpenHelper opens the database when a method first
 * asks for it; onCreate builds the table, and onUpgrade drops and rebuilds it when the version
 * changes, which discards any stored messages. Insert and delete run inside a transaction, and so
 * does the single-message lookup. Every method catches exceptions and prints them instead of
 * throwing, so a failure shows up only as a missing row, a null, or a shorter list.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageQueueDBHandler extends SQLiteOpenHelper {

	private static final String TAG = MessageQueueDBHandler.class
			.getSimpleName() + "=================>";

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "messageQueue.db";

	private static final String TABLE_MESSAGES = "messagesTable";

	private static final String COLUMN_MESSAGE = "message";

	private static final String[] MESSAGE_COLUMNS_ARRAY = { COLUMN_MESSAGE };

	private Context mContext = null;

	public MessageQueueDBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.w(TAG, "MessageQueue database created");
		// Because the only column is the primary key, the stored text itself is the row identity;
		// two equal strings cannot both exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_MESSAGES
				+ " ("
				+ COLUMN_MESSAGE
				+ " TEXT PRIMARY KEY "
				+ ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "=======>Upgrading messageQueue db from version "
				+ oldVersion + " to " + newVersion);
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
			onCreate(db);
		}
	}

	public void insertMessage(String message) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		Log.i(TAG, "inserting message started");
		Log.i(TAG, "inserted message =" + message);
		try {
			// OR REPLACE makes inserting an existing string replace that row instead of failing on
			// the key, so inserting "a" twice leaves one row "a". The value is bound through the ?
			// placeholder rather than spliced into the SQL.
			db.execSQL("INSERT OR REPLACE INTO " + TABLE_MESSAGES + " ("
					+ COLUMN_MESSAGE + ") " + "VALUES (?);", new Object[] { message });
			db.setTransactionSuccessful();
			Log.i(TAG, "inserting message end");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	public void deleteMessage(String message) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			// Removes the row whose text equals message exactly; if none matches, nothing changes
			// and no error is raised.
			db.delete(TABLE_MESSAGES, COLUMN_MESSAGE + "=?",
					new String[] { message });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public String getMessage(String message) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		String returnValue = null;
		try {

			cursor = db.query(TABLE_MESSAGES, MESSAGE_COLUMNS_ARRAY,
					COLUMN_MESSAGE + "=?", new String[] { message }, null,
					null, COLUMN_MESSAGE);

			// The primary key allows at most one match, so the first row is the whole result; with
			// no match, returnValue stays null.
			if (cursor.moveToFirst()) {
				returnValue = cursor.getString(cursor
						.getColumnIndex(COLUMN_MESSAGE));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.endTransaction();
		}

		return returnValue;
	}

	public List<String> getAllMessages() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<String> returnValue = new ArrayList<String>();
		try {
			// No selection is given, so every row is returned, in no guaranteed order; column 0 is
			// the message column, the only one requested.
			Cursor cursor = db.query(TABLE_MESSAGES, MESSAGE_COLUMNS_ARRAY,
					null, new String[]{}, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					returnValue.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}
	
	public String getWhereClause(String[] selectionArgs) {
		return ""; 
	}

}
