/*
 * Holds one call-log entry as public fields and turns its duration and type into display text,
 * mapping the platform call-log type constants to string resources.
 */
package com.torlezo.android.kpc.csfw.data.phone;

import android.content.Context;
import android.provider.CallLog;

import com.torlezo.android.kpc.csfw.R;

import java.util.Date;

public class Call {
    public boolean isNew;
    public String phoneNumber;
    public long duration;
    public Date date;
    public int type;

    /**
     * Splits the seconds into whole minutes and a remainder, leaving out minutes when there are
     * none: 125 gives "2min 5s", 45 gives "45s".
     */
    public String duration() {
        long mins = duration / 60;
        long seconds = duration % 60;

        return (mins > 0 ? (mins + "min ") : "") + seconds + "s";
    }

    public String type(Context context) {
        int id;
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                id = R.string.chat_call_outgoing;
                break;
            case CallLog.Calls.MISSED_TYPE:
                id = R.string.chat_call_missed;
                break;
            case CallLog.Calls.INCOMING_TYPE:
                id = R.string.chat_call_incoming;
                break;
            // Any type value other than outgoing, missed or incoming gets the unknown label.
            default:
                id = R.string.chat_call_unknown;
        }
        return context.getString(id);
    }
}
