/*
 * Uses a Context to open a dial view for a number and to read the device call log into Call
 * objects. getPhoneLogs queries the call-log provider for number, type, duration and date, and
 * copies each row through the Tools cursor helpers. Dial reports failure as false instead of
 * throwing.
 */
package com.torlezo.android.kpc.csfw.data.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.torlezo.android.kpc.csfw.tools.Tools;

import java.util.ArrayList;

public class PhoneManager {
    private Context _context;

    public PhoneManager(Context context) {
        _context = context;
    }

    public Boolean Dial(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + number));
            // Needed so startActivity works when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public ArrayList<Call> getPhoneLogs() {
        ArrayList<Call> calls = new ArrayList<>();
        ContentResolver contentResolver = _context.getContentResolver();
        String[] projection = new String[] {
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DURATION,
                CallLog.Calls.DATE};

        // Ascending date order puts the oldest call first in the list.
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " ASC");
        if (cursor == null) return calls;
        // On an empty result moveToFirst is false, so the loop never runs and an empty list is
        // returned.
        for (boolean more = cursor.moveToFirst();more;more = cursor.moveToNext()) {
            Call call = new Call();
            call.phoneNumber = Tools.getString(cursor, CallLog.Calls.NUMBER);
            // "-1" and "-2" mark unknown or private numbers
            if (call.phoneNumber.equals("-1") || call.phoneNumber.equals("-2"))
                call.phoneNumber = null;
            // The call-log duration is in seconds, which Call.duration splits into minutes and
            // seconds.
            call.duration = Tools.getLong(cursor, CallLog.Calls.DURATION);
            // The call-log date column holds epoch milliseconds.
            call.date = Tools.getDateMilliSeconds(cursor, CallLog.Calls.DATE);
            call.type = Tools.getInt(cursor, CallLog.Calls.TYPE);
            calls.add(call);
        }
        cursor.close();
        return calls;
    }
}
