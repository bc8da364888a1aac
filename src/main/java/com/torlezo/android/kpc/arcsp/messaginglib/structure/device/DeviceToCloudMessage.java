/*
 * Device-to-cloud message that allows only a header entry and a body entry and converts each to
 * its device-specific type. A header that is already a DeviceToCloudHeaderField is stored as it
 * is. A JSON object, array or string is turned into text and parsed again, which runs the device
 * classes' key checks. Bodies follow the same path with DeviceToCloudMessageBody, and any other
 * key or value type throws JSONException.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.device;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceToCloudMessage extends Message {

    private static final long serialVersionUID = 400L;

    private static final String headerKey = "header";
    private static final String bodyKey = "body";
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(new String[]{headerKey, bodyKey}));

    public DeviceToCloudMessage() throws Exception {
        super();
    }

    public DeviceToCloudMessage(String json) throws Exception {
        super(json);
    }

    @Override
    public JSONObject put(final String key, final Object value) throws JSONException {
        // setHeader and setBody inherited from Message reach this method too. A Header that is not
        // the device type is still a JSONObject, so it is parsed again and key-checked rather than
        // refused outright.
        if (keySet.contains(key)) {
            if (key.equals(headerKey)) {
                if (value instanceof DeviceToCloudHeaderField) {
                    super.put(headerKey, (DeviceToCloudHeaderField) value);
                } else if (value instanceof JSONArray || value instanceof String || value instanceof JSONObject) {
                    // The text must be a JSON object with only permitted keys; e.g.
                    // {"msgId":"1","agent":"a"} becomes a header with those two keys. Array text
                    // or other non-object text makes the header constructor throw JSONException.
                    super.put(headerKey, new DeviceToCloudHeaderField(value.toString()));
                } else {
                    throw new JSONException("Invalid header field.");
                }
            } else if (key.equals(bodyKey)) {
                if (value instanceof DeviceToCloudMessageBody) {
                    super.put(bodyKey, (DeviceToCloudMessageBody) value);
                } else if (value instanceof JSONArray || value instanceof String || value instanceof JSONObject) {
                    // The text must be a JSON array of body-field objects. A JSONObject's text
                    // makes the array parse in DeviceToCloudMessageBody throw JSONException.
                    super.put(bodyKey, new DeviceToCloudMessageBody(value.toString()));
                } else {
                    throw new JSONException("Invalid body field.");
                }
            }
        } else {
            throw new JSONException("Exception: Please use the permitted key set : " + keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }
        return this;
    }

}
