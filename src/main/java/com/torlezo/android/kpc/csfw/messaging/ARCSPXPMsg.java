/*
 * An immutable chat body that can be passed across processes in intents. It parcels only the
 * message string, and CREATOR rebuilds it from that one string.
 */
package com.torlezo.android.kpc.csfw.messaging;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message body to send over the connection.
 */
public class ARCSPXPMsg implements Parcelable {

    private final String message;

    public ARCSPXPMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null message is written and read back as null.
        dest.writeString(message);
    }

    public static final Creator<ARCSPXPMsg> CREATOR = new Creator<ARCSPXPMsg>() {
        @Override
        public ARCSPXPMsg createFromParcel(Parcel source) {
            return new ARCSPXPMsg(source.readString());
        }

        @Override
        public ARCSPXPMsg[] newArray(int size) {
            return new ARCSPXPMsg[size];
        }
    };
}
