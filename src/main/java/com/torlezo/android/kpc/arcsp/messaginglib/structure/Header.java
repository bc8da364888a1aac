/*
 * Base for message headers held as JSON objects, with msgId as the one key every header type
 * shares. The parsing constructor accepts text only if the permitted set includes msgId and holds
 * every parsed key. Otherwise it throws with both sets in the message.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public abstract class Header extends JSONObject implements Serializable {

    private static final long serialVersionUID = 103L;
    public static final String idKey = "msgId";
    private static HashSet<String> baseKeySet = new HashSet<String>(Arrays.asList(new String[] { idKey }));

    protected Header() {
        super();
    }

    protected Header(String json, HashSet<String> permittedKeySet) throws JSONException {
        super(json);
        // The check is made on the permitted set, not on the text, so a header whose text has no
        // msgId still passes.
        if (permittedKeySet.containsAll(baseKeySet) && permittedKeySet.containsAll(this.keySet())) {
            // Header is consistent
        } else {
            throw new JSONException("Header field includes a different key set than the permitted set.\n"
                    + "Permitted set: " + permittedKeySet.toString() + "\nIncoming set: " + this.keySet().toString());
        }
    }

    public String getMsgId() throws JSONException {
        // Returns "" when msgId is absent; getString converts a non-string value to text.
        return this.has(idKey) ? this.getString(idKey) : "";
    }

    public void setMsgId(String msgId) throws JSONException {
        this.put(idKey, msgId);
    }

}
