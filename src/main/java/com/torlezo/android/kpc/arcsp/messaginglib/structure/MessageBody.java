/*
 * Represents a message body as a JSON array of BodyField entries. The public put overloads are
 * blocked, so fields are added only through addBodyField. Appending and inserting call JSONArray's
 * put through super, which skips the blocking overrides declared here.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Extending this class permits to handle multiple body fields on one message
 * body.
 * 
 */
public abstract class MessageBody extends JSONArray implements Serializable {

    private static final long serialVersionUID = 101L;

    protected MessageBody() {
        super();
    }

    public void addBodyField(BodyField bodyField) throws JSONException {
        super.put(bodyField);
    }

    public void addBodyField(final int index, final BodyField bodyField) throws JSONException {
        // Shifts entries up by one, starting from the end. With length 3 and index 1, i=3 copies
        // entry 2 to slot 3, i=2 copies entry 1 to slot 2, and the new field then takes slot 1.
        // For an index at or past the end the loop does not run.
        for (int i = length(); i > index; i--) {
            super.put(i, get(i - 1));
        }
        super.put(index, bodyField);
    }

    public BodyField getBodyField(final int index) throws JSONException {
        // The cast throws ClassCastException if the entry at index is not a BodyField.
        return (BodyField) this.get(index);
    }

    public int getBodyFieldCount() throws JSONException {
        return this.length();
    }

    @Override
    public JSONArray put(final Object object) {
        // Unchecked, because this override, unlike put(int, Object), declares no checked
        // exception.
        throw new RuntimeException(
                "Exception: No permission to use put. Instead, Use addBodyField method to add a body field.");
    }

    /**
     * Declared here as an extra overload; it always throws JSONException.
     */
    public JSONObject put(final Object... values) throws JSONException {
        throw new JSONException("Exception: No permission to use put. Instead, Use setFields method to modify fields.");
    }

    @Override
    public JSONArray put(final int index, final Object value) throws JSONException {
        throw new JSONException(
                "Exception: No permission to use put. Instead, Use addBodyField method to add a body field.");
    }

    /**
     * This method returns itself. Since MessageBody is a JSONArray, it is the
     * MessageBody itself.
     * 
     * @return MessageBody
     * @throws JSONException
     */
    public MessageBody getBody() throws JSONException {
        return this;
    }
}
