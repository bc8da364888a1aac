/*
 * Device-to-cloud header limited to the msgId, agent and csfw keys. One constructor parses text
 * and has Header check its keys; the other sets all three values directly. put rejects any other
 * key, and this also applies to setMsgId because it goes through this.put.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.device;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceToCloudHeaderField extends Header {

    private static final long serialVersionUID = 402L;
    public static final String agentKey = "agent";
    public static final String csfwKey = "csfw";
    /**
     * Permitted keys for both the parsing check and put; msgId must be in it for Header's check to
     * pass.
     */
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(new String[]{idKey, agentKey,
            csfwKey}));

    public DeviceToCloudHeaderField(String json) throws JSONException {
        super(json, keySet);
    }

    public DeviceToCloudHeaderField(String msgId, String agent, String csfw) throws JSONException {
        // super.put skips this class's key check. The three keys written here are in keySet
        // anyway.
        super.put(idKey, msgId);
        super.put(agentKey, agent);
        super.put(csfwKey, csfw);
    }

    public String getAgent() throws JSONException {
        // getString throws JSONException when the key is absent, unlike getMsgId, which returns
        // "". A parsed header can lack agent or csfw, because the key check only rejects extra
        // keys.
        return this.getString(agentKey);
    }

    public String getCsfw() throws JSONException {
        return this.getString(csfwKey);
    }

    @Override
    public JSONObject put(final String key, final Object value) throws JSONException {
        if (keySet.contains(key)) {
            super.put(key, value);
        } else {
            throw new JSONException("Exception: Please use the permitted key set : " + keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }
        return this;
    }
}
