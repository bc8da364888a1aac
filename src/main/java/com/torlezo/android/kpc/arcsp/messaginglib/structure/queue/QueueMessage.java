/*
 * Represents a queue message as a JSON object with only a header and a body key. put turns
 * whatever is given for each into a QueueHeader or a QueueMessageBody, so both stored values keep
 * their queue types.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class QueueMessage extends Message
{
    private static final long serialVersionUID = 300L;
    private static final String headerKey = "header";
    private static final String bodyKey = "body";
    @SuppressWarnings("serial")
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(headerKey, bodyKey));

    public QueueMessage() throws Exception
    {
        super();
    }

    public QueueMessage(String str) throws Exception
    {
        super(str);
    }

    /**
     * Header and body each accept their own queue type as given, or a JSONArray, String or
     * JSONObject that is turned into text and parsed into a new object, so later edits to the
     * passed value are not seen here; any other type, null included, throws JSONException.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException
    {
        if (QueueMessage.keySet.contains(key))
        {
            if (key.equals(headerKey))
            {
                if (value instanceof QueueHeader)
                {
                    super.put(headerKey, value);
                }
                else if (value instanceof JSONArray)
                {
                    super.put(headerKey, new QueueHeader(value.toString()));
                }
                else if (value instanceof String)
                {
                    super.put(headerKey, new QueueHeader(value.toString()));
                }
                else if (value instanceof JSONObject)
                {
                    super.put(headerKey, new QueueHeader(value.toString()));
                }
                else
                {
                    throw new JSONException("Invalid header field.");
                }
            }
            else if (key.equals(bodyKey))
            {
                // QueueMessageBody(String) parses its text as a JSON array, so a JSONObject or
                // object text given here throws JSONException.
                if (value instanceof QueueMessageBody)
                {
                    super.put(bodyKey, value);
                }
                else if (value instanceof JSONArray)
                {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                }
                else if (value instanceof String)
                {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                }
                else if (value instanceof JSONObject)
                {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                }
                else
                {
                    throw new JSONException("Invalid body field.");
                }
            }
            return this;
        }
        else
        {
            // Unknown keys throw before anything is stored.
            throw new JSONException("Exception: Please use the permitted key set : " + 
                    QueueMessage.keySet.toString() + 
                    " Or Use setFields and/or set methods to modify fields.");
        }
    }

}
