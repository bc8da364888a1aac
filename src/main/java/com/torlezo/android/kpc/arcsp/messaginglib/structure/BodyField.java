/*
 * Models one message body field as a JSON object with an optional string type and a params array;
 * subclasses decide which keys are allowed. The no-argument constructor creates an empty params
 * array and stores it, while the parsing constructor checks the incoming keys against a permitted
 * set and then keeps the parsed params array. Every param helper works on that array held in
 * paramsArray.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public abstract class BodyField extends JSONObject implements Serializable {

    private static final long serialVersionUID = 102L;
    public static final String typeKey = "type";
    public static final String paramsKey = "params";
    private JSONArray paramsArray;
    /**
     * Keys that every permitted set must include; the parsing constructor rejects a permitted set
     * that lacks either one.
     */
    private static HashSet<String> baseKeySet = new HashSet<String>(Arrays.asList(new String[] { typeKey, paramsKey }));

    protected BodyField() throws JSONException {
        super();
        paramsArray = new JSONArray();
        // super.put calls JSONObject.put directly, so a subclass's restricted put override is not
        // consulted while the field is built.
        super.put(paramsKey, paramsArray);
    }

    protected BodyField(String json, HashSet<String> permittedKeySet) throws JSONException {
        super(json);
        // The check passes only if the permitted set includes type and params and contains every
        // parsed key. For example, {"type":"t","params":[]} with {type, params} passes, but
        // {"foo":1} throws. Text without a params key passes the check, and getJSONArray then
        // throws JSONException.
        if (permittedKeySet.containsAll(baseKeySet) && permittedKeySet.containsAll(this.keySet())) {
            paramsArray = super.getJSONArray(paramsKey);
        } else {
            throw new JSONException("Body field includes a different key set than the permitted set.\n"
                    + "Permitted set: " + permittedKeySet.toString() + "\nIncoming set: " + this.keySet().toString());
        }
    }

    public String getType() throws JSONException {
        // A missing type yields "". A type stored as a non-string makes the cast throw
        // ClassCastException.
        return this.has(typeKey) ? (String) this.get(typeKey) : "";
    }

    public void setType(String type) throws JSONException {
        this.put(typeKey, type);
    }

    public void addParam(JSONObject param) throws JSONException {
        paramsArray.put(param);
    }

    public void addParam(JSONArray params) throws JSONException {
        for (int i = 0; i < params.length(); i++) {
            // Appends each element on its own, so the given array is merged into params rather
            // than nested as a single entry.
            paramsArray.put(params.get(i));
        }
    }

    /**
     * Wraps the pair in a new object before appending, e.g. addParam("a", 1) adds {"a":1} as one
     * entry.
     */
    public void addParam(String key, Object param) throws JSONException {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put(key, param);
        paramsArray.put(jsonParams);
    }

    public Object getParam(int index) throws JSONException {
        // An index at or past the end returns null instead of throwing.
        return paramsArray.length() > index ? paramsArray.get(index) : null;
    }

    /**
     * Checks every object entry without stopping early, so the last match wins. For params
     * [{"a":1},{"a":2}], getParam("a") returns 2. Non-object entries are skipped, and null is
     * returned if no entry has the key.
     */
    public Object getParam(String key) throws JSONException {
        Object result = null;
        JSONObject jsonParams;
        if (paramsArray != null) {
            for (int i = 0; i < paramsArray.length(); i++) {
                if (paramsArray.get(i) instanceof JSONObject) {
                    jsonParams = (JSONObject) paramsArray.get(i);
                    if (jsonParams.has(key)) {
                        result = jsonParams.get(key);
                    }
                }
            }
        }

        return result;
    }

    public JSONArray getParams() throws JSONException {
        // Returns the array the helpers modify, not a snapshot.
        return this.paramsArray;
    }

    public void removeParam(int index) throws JSONException {
        paramsArray.remove(index);
    }
}
