/*
 * Holds the header of a message sent to a device, a JSON object limited to msgId and
 * maxMessageSize, with a getter and setter for the size.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class ToDeviceHeader extends Header {
    private static final long serialVersionUID = 1001L;
    public static final String maxMessageSizeKey = "maxMessageSize";

    @SuppressWarnings("serial")
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList("msgId",
            maxMessageSizeKey));

    public ToDeviceHeader() throws JSONException {
        super();
    }

    public ToDeviceHeader(String str) throws JSONException {
        super(str, keySet);
    }

    /**
     * super.put skips the key check in the override below; both keys are allowed there anyway.
     */
    public ToDeviceHeader(String msgId, int maxMessageSize) throws JSONException {
        super();
        super.put("msgId", msgId);
        super.put(maxMessageSizeKey, maxMessageSize);
    }

    /**
     * Throws JSONException when maxMessageSize is absent, as it is after the empty constructor.
     */
    public int getMaxMessageSize() throws JSONException {
        return this.getInt(maxMessageSizeKey);
    }

    public void setMaxMessageSize(int maxMessageSize) throws JSONException {
        this.put(maxMessageSizeKey, maxMessageSize);
    }

    /**
     * Stores msgId or maxMessageSize and returns this; any other key, such as a QueueHeader's user
     * or agent, throws JSONException.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException {
        if (ToDeviceHeader.keySet.contains(key)) {
            super.put(key, value);
            return this;

        } else {
            throw new JSONException("Exception: Please use the permitted key set : "
                    + ToDeviceHeader.keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }
    }
}
