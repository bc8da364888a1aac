/*
 * Represents a message sent to a device as a JSON object with only a header and a body key. It can
 * be built from a QueueMessage by taking its body and reducing its header to msgId and
 * maxMessageSize. put keeps the header as a ToDeviceHeader and the body as a QueueMessageBody.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class ToDeviceMessage extends Message {
    private static final long serialVersionUID = 1000L;
    private static final String headerKey = "header";
    private static final String bodyKey = "body";

    @SuppressWarnings("serial")
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(headerKey, bodyKey));

    public ToDeviceMessage() throws Exception {
        super();
    }

    public ToDeviceMessage(String str) throws Exception {
        super(str);
    }

    /**
     * The source header has to be a QueueHeader for the cast; its user, agent and csfw values are
     * not carried over.
     */
    public ToDeviceMessage(QueueMessage queueMessage) throws Exception {
        super();

        this.setBody(queueMessage.getMessageBody());
        
        ToDeviceHeader toDeviceHeader = new ToDeviceHeader( queueMessage.getHeader().getMsgId(),
                                                   ((QueueHeader)queueMessage.getHeader()).getMaxMessageSize() );
        this.setHeader(toDeviceHeader);
                
    }

    /**
     * Same conversion rules as QueueMessage.put, except that the header becomes a ToDeviceHeader.
     * A value already of the right type is stored as given; a JSONArray, String or JSONObject is
     * parsed from its text into a new object; any other value, null included, throws.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException {
        if (ToDeviceMessage.keySet.contains(key)) {
            if (key.equals(headerKey)) {
                if (value instanceof ToDeviceHeader) {
                    super.put(headerKey, value);
                } else if (value instanceof JSONArray) {
                    super.put(headerKey, new ToDeviceHeader(value.toString()));
                } else if (value instanceof String) {
                    super.put(headerKey, new ToDeviceHeader(value.toString()));
                } else if (value instanceof JSONObject) {
                    super.put(headerKey, new ToDeviceHeader(value.toString()));
                } else {
                    throw new JSONException("Invalid header field.");
                }
            } else if (key.equals(bodyKey)) {
                // A body given as text has to be a JSON array, since QueueMessageBody(String)
                // parses it as one.
                if (value instanceof QueueMessageBody) {
                    super.put(bodyKey, value);
                } else if (value instanceof JSONArray) {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                } else if (value instanceof String) {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                } else if (value instanceof JSONObject) {
                    super.put(bodyKey, new QueueMessageBody(value.toString()));
                } else {
                    throw new JSONException("Invalid body field.");
                }
            }
            return this;
        } else {
            // Any key other than header or body throws before anything is stored.
            throw new JSONException("Exception: Please use the permitted key set : "
                    + ToDeviceMessage.keySet.toString()
                    + " Or Use setFields and/or set methods to modify fields.");
        }
    }

}
