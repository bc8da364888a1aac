/*
 * Keeps the header of a queue message as a JSON object limited to msgId, user, agent,
 * maxMessageSize and csfw, with getters for the last four; put rejects every other key.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class QueueHeader extends Header
{
    private static final long serialVersionUID = 302L;
    public static final String userKey = "user";
    public static final String agentKey = "agent";
    public static final String maxMessageSizeKey = "maxMessageSize";
    public static final String csfwKey = "csfw";
    
    /**
     * Keys accepted by put; msgId has no public constant here but is still allowed.
     */
    @SuppressWarnings("serial")
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList("msgId", userKey, agentKey, maxMessageSizeKey, csfwKey));

    public QueueHeader(String str) throws JSONException
    {
        super(str, keySet);
    }

    /**
     * Calls the parent's no-argument constructor implicitly; super.put skips the key check in the
     * override below.
     */
    public QueueHeader(String msgId, String user, String agent, int maxMessageSize, String csfw) throws JSONException
    {
        super.put("msgId", msgId);
        super.put(userKey, user);
        super.put(agentKey, agent);
        super.put(maxMessageSizeKey, maxMessageSize);
        super.put(csfwKey, csfw);
    }
    
    /**
     * Unlike QueueBodyField, these getters call getString and getInt directly, so a missing key
     * throws JSONException instead of giving a default.
     */
    public String getUser() throws JSONException
    {
        return this.getString(userKey);
    }
    
    public String getAgent() throws JSONException
    {
        return this.getString(agentKey);
    }
    
    public int getMaxMessageSize() throws JSONException
    {
        return this.getInt(maxMessageSizeKey);
    }
    
    public String getCsfw() throws JSONException
    {
        return this.getString(csfwKey);
    }
    
    /**
     * Stores an allowed key and returns this; the error for any other key lists the allowed set
     * but not the rejected key.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException
    {
        if (QueueHeader.keySet.contains(key))
        {
            super.put(key, value);
            return this;
            
        }
        else
        {
            throw new JSONException("Exception: Please use the permitted key set : " + 
                    QueueHeader.keySet.toString() + 
                    " Or Use setFields and/or set methods to modify fields.");
        }
    }
}
