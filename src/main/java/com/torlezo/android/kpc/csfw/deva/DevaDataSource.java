/*
 * Persists three mappings in SQLite: package name to app key, a set of session keys, and app key
 * to session key. The constructor opens one writable connection through DevaDatabaseHelper, and
 * every query, insert, update and delete here runs directly on it. clearDatabase alone goes back
 * through the helper, which hands out the same cached connection. The add methods look up an
 * existing row first and then choose update or insert, so each package name or app key keeps a
 * single row. The get methods read cursor columns by position, so they depend on the order of the
 * column arrays.
 */
package com.torlezo.android.kpc.csfw.deva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DevaDataSource {

    private static final String LOG_TAG = DevaDataSource.class.getName();

    private SQLiteDatabase database;
    private DevaDatabaseHelper dbHelper;
    /**
     * Column order matters: cursorToDevaAppObject and getPackageList read index 0 as the package
     * name and index 1 as the app key.
     */
    private String[] allBindColumns = {DevaDatabaseHelper.COL_BIND_PACKAGE_NAME,
	    DevaDatabaseHelper.COL_BIND_APP_KEY};

    private String[] allSessionColumns = {DevaDatabaseHelper.COL_BIND_SESSION_ID,
	    DevaDatabaseHelper.COL_BIND_SESSION_KEY};

    /**
     * getSessionKeyForApp reads index 1 of this projection, which is the session key.
     */
    private String[] allAppSessionColumns = { DevaDatabaseHelper.COL_APP_SESSION_APP_KEY,
	    DevaDatabaseHelper.COL_APP_SESSION_SESSION_KEY };

    /**
     * The database is opened (and created or upgraded if needed) once here; the connection is kept
     * for this object's lifetime and is not closed by any method.
     */
    public DevaDataSource(Context context) {
	dbHelper = new DevaDatabaseHelper(context);
	database = dbHelper.getWritableDatabase();
    }

    public boolean addDevaApp(DevaAppObject mapping) {
	long result = -1;
	DevaAppObject oldMapping = null;

	ContentValues values = new ContentValues();
	values.put(DevaDatabaseHelper.COL_BIND_PACKAGE_NAME, mapping.getPackageName());
	values.put(DevaDatabaseHelper.COL_BIND_APP_KEY, mapping.getAppKey());

	// This is an upsert by package name. The package name is the table's primary key, so a second
	// insert for the same package would fail; an existing row is updated in place instead.
	oldMapping = getDevaAppObject(mapping.getPackageName());

	if (oldMapping != null) {
	    Log.d(LOG_TAG, "this application is added before. we will update it");
	    result = database.update(DevaDatabaseHelper.TABLE_DEVA_BIND, values,
		    DevaDatabaseHelper.COL_BIND_PACKAGE_NAME + " =? ", new String[] { mapping.getPackageName() });
	} else {
	    result = database.insert(DevaDatabaseHelper.TABLE_DEVA_BIND, null, values);
	}

	// update returns a row count rather than -1, so the update branch yields true; only a failed
	// insert, which returns -1, gives false.
	if (result != -1)
	    return true;
	else
	    return false;
    }

    public boolean removeDevaApp(DevaAppObject mapping) {

	// delete returns the number of rows removed, so this is true even when nothing matched; for
	// example, removing an unknown package returns true with a count of 0.
	long result = database.delete(DevaDatabaseHelper.TABLE_DEVA_BIND,
		DevaDatabaseHelper.COL_BIND_PACKAGE_NAME + "=?", new String[] { mapping.getPackageName() });

	if (result != -1)
	    return true;
	else
	    return false;
    }

    public DevaAppObject getDevaAppObject(String packageName) {
	DevaAppObject mapping = null;

	Cursor cursor = database.query(DevaDatabaseHelper.TABLE_DEVA_BIND, allBindColumns,
		DevaDatabaseHelper.COL_BIND_PACKAGE_NAME + "=?", new String[] { packageName }, null, null, null);

	// moveToFirst is false on an empty result, so an unknown package gives null. Only the first
	// row is used, and the primary key allows no more than one.
	if (cursor != null && cursor.moveToFirst()) {
	    mapping = cursorToDevaAppObject(cursor);
	}

	if (cursor != null) {
	    cursor.close();
	}

	return mapping;
    }

    public DevaAppObject getDevaAppObject(String packageName, String appKey) {
	DevaAppObject mapping = null;

	String wherePkgAndAppKey = DevaDatabaseHelper.COL_BIND_PACKAGE_NAME + "=? AND "
		+ DevaDatabaseHelper.COL_BIND_APP_KEY + "=?";

	// String.valueOf turns a null argument into the text "null", so a null appKey matches only
	// rows whose app key is literally "null", never rows with a NULL column.
	Cursor cursor = database.query(DevaDatabaseHelper.TABLE_DEVA_BIND, allBindColumns, wherePkgAndAppKey,
		new String[] { String.valueOf(packageName), String.valueOf(appKey) }, null, null, null);

	if (cursor != null && cursor.moveToFirst()) {
	    mapping = cursorToDevaAppObject(cursor);
	}

	if (cursor != null) {
	    cursor.close();
	}

	return mapping;
    }

    public List<String> getPackageList(String appKey) {
	List<String> packages = new ArrayList<String>();

	Cursor cursor = database.query(DevaDatabaseHelper.TABLE_DEVA_BIND, allBindColumns,
		DevaDatabaseHelper.COL_BIND_APP_KEY + "=?", new String[] { appKey }, null, null, null);

	if (cursor != null && cursor.moveToFirst()) {
	    while (!cursor.isAfterLast()) {
		// Column 0 of allBindColumns is the package name. Several packages may share one app key,
		// so the list can hold many entries or be empty.
		String p = cursor.getString(0);
		packages.add(p);
		cursor.moveToNext();
	    }
	}
	if (cursor != null) {
	    cursor.close();
	}

	return packages;
    }

    public List<DevaAppObject> getAllAppList() {
	List<DevaAppObject> apps = new ArrayList<DevaAppObject>();

	Cursor cursor = database.query(DevaDatabaseHelper.TABLE_DEVA_BIND, allBindColumns, null, null, null, null,
		null);

	if (cursor != null && cursor.moveToFirst()) {
	    while (!cursor.isAfterLast()) {
		DevaAppObject app = cursorToDevaAppObject(cursor);
		apps.add(app);
		cursor.moveToNext();
	    }
	}

	if (cursor != null) {
	    cursor.close();
	}

	return apps;
    }

    private DevaAppObject cursorToDevaAppObject(Cursor cursor) {
	DevaAppObject mapping = new DevaAppObject();
	// The cursor must already sit on a row; a null cursor yields an empty object rather than null.
	if (cursor != null) {
	    mapping.setPackageName(cursor.getString(0));
	    mapping.setAppKey(cursor.getString(1));
	}
	return mapping;
    }

    /**
     * DEVA SESSION ADD/REMOVE METHODS
     */

    public boolean addSessionKey(String key) {
	long result = -1;
	ContentValues values;

	// DEVA_SESSION has no uniqueness constraint on the key, so duplicates are blocked here: an
	// existing key returns false without inserting.
	if (checkValidSessionKey(key)) {
	    // we will not insert this key because this key exists before.
	    Log.d(LOG_TAG, "this session key is added before.");
	    return false;
	}

	values = new ContentValues();

	values.put(DevaDatabaseHelper.COL_BIND_SESSION_KEY, key);

	// SESSION_ID is filled by the table's autoincrement, so only the key is supplied.
	result = database.insert(DevaDatabaseHelper.TABLE_DEVA_SESSION, null, values);

	if (result != -1)
	    Log.d(LOG_TAG, "session key added succesfully");

	if (result != -1)
	    return true;
	else
	    return false;
    }

    public boolean checkValidSessionKey(String key) {
	boolean isKeyValid = false;

	Cursor cursor = database.query(DevaDatabaseHelper.TABLE_DEVA_SESSION, allSessionColumns,
		DevaDatabaseHelper.COL_BIND_SESSION_KEY + "=?", new String[] { key }, null, null, null);

	// A key counts as valid when at least one stored row has it; the row's contents are not read.
	if (cursor != null && cursor.moveToFirst()) {
	    isKeyValid = true;
	}

	if (cursor != null) {
	    cursor.close();
	}

	return isKeyValid;
    }

    public boolean removeSessionKey(String key) {

	long result = database.delete(DevaDatabaseHelper.TABLE_DEVA_SESSION, DevaDatabaseHelper.COL_BIND_SESSION_KEY
		+ "=?", new String[] { key });

	if (result != -1)
	    return true;
	else
	    return false;
    }

    /**
     * APP SESSION MAPPING METHODS
     * */

    public String getSessionKeyForApp(String appKey) {
	String sessionKey=null;
	Cursor cursor=null;
	// A null appKey makes the query throw IllegalArgumentException for the null bind value. The
	// exception is caught, so the method returns null, and the finally block still closes any
	// cursor.
	try{
	
		cursor = database.query(DevaDatabaseHelper.TABLE_APP_SESSION, allAppSessionColumns,
			DevaDatabaseHelper.COL_APP_SESSION_APP_KEY + "=?", new String[] { appKey }, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
		    sessionKey = cursor.getString(1);
		   
		}
	}catch(IllegalArgumentException e){
		// invalid query arguments: no session key is returned
	}finally {
		if (cursor != null) {
		    cursor.close();
		}
	}
	return sessionKey;
    }

    public boolean addSessionKeyForApp(String appKey, String sessionKey) {
	long result = -1;
	ContentValues values;

	if ((appKey != null) && (sessionKey != null)) {

		values = new ContentValues();
		
		values.put(DevaDatabaseHelper.COL_APP_SESSION_APP_KEY, appKey);
		values.put(DevaDatabaseHelper.COL_APP_SESSION_SESSION_KEY, sessionKey);
		
		// The choice between update and insert depends on whether a session key is already stored
		// for this app key. APP_SESSION's primary key is the app key, so each app keeps at most
		// one session key and a new one replaces the old.
		if(getSessionKeyForApp(appKey)!=null){
		    Log.d(LOG_TAG, "we will update session key for this app");
		    result = database.update(DevaDatabaseHelper.TABLE_APP_SESSION, values, DevaDatabaseHelper.COL_APP_SESSION_APP_KEY+" =? ",new String[]{ appKey });
		}else{
			    result = database.insert(DevaDatabaseHelper.TABLE_APP_SESSION, null, values);
		}
		
		
		Log.d(LOG_TAG, "session key updated successfully for app key");
		
		// As in addDevaApp, only a failed insert yields false; the update branch returns a row
		// count, which is never -1.
		if (result != -1)
		    return true;
		else
		    return false;
	    
	}
	
	Log.d(LOG_TAG, "null app or session key");
	
	return false;
    }

    public boolean removeSessionKeyForApp(String appKey) {

	long result = database.delete(DevaDatabaseHelper.TABLE_APP_SESSION,DevaDatabaseHelper.COL_APP_SESSION_APP_KEY + "=?", new String[] { appKey });

	if (result != -1)
	    return true;
	else
	    return false;
    }
    
    /**
     * The helper empties all three tables. The connection this object holds stays open.
     */
    public void clearDatabase(){
	dbHelper.clearDatabase();
    }
}
