/*
 * Device-to-cloud body field that allows only the type and params keys. Parsed text is checked
 * against that set by the BodyField constructor, and later put calls with any other key throw.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.device;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.BodyField;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceToCloudBodyField extends BodyField {

    private static final long serialVersionUID = 401L;
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(new String[]{typeKey, paramsKey}));

    public DeviceToCloudBodyField() throws JSONException {
        super();
    }

    public DeviceToCloudBodyField(String json) throws JSONException {
        super(json, keySet);
    }

    @Override
    public JSONObject put(final String key, final Object value) throws JSONException {
        // setType also passes through here because it calls this.put. The BodyField no-argument
        // constructor uses super.put and so does not reach this check.
        if (keySet.contains(key)) {
            super.put(key, value);
        } else {
            throw new JSONException("Exception: Key: " + key
                    + " not allowed. Please use the permitted key set : " + keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }
        return this;
    }
}
