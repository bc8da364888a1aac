/*
 * Represents a whole message as a JSON object with a header entry and a body entry. The
 * two-argument constructor stores the body first and then the header, through setters that call
 * this.put. A subclass's put override therefore decides what is accepted. The getters cast the
 * stored values back to Header and MessageBody.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public abstract class Message extends JSONObject implements Serializable {

    private static final long serialVersionUID = 100L;

    private static final String headerKey = "header";
    private static final String bodyKey = "body";
    private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(new String[] { headerKey, bodyKey }));

    protected Message() throws Exception {
        super();
    }

    protected Message(String json) throws Exception {
        super(json);
    }

    protected Message(Header header, MessageBody body) throws Exception {
        this.setBody(body);
        this.setHeader(header);
    }

    public void setBody(MessageBody body) throws JSONException {
        this.put(bodyKey, body);
    }

    public void setHeader(Header header) throws JSONException {
        this.put(headerKey, header);
    }

    public Header getHeader() throws JSONException {
        // Succeeds only when a Header instance is stored under the key. Any other stored type
        // throws ClassCastException, and a missing key throws JSONException.
        return (Header) this.get(headerKey);
    }

    public MessageBody getMessageBody() throws JSONException {
        // Like getHeader, this needs a MessageBody instance stored under the body key.
        return (MessageBody) this.get(bodyKey);
    }
}
