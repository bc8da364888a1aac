/*
 * Device-to-cloud message body whose parsing constructor reads a JSON array and turns each
 * element's text into a DeviceToCloudBodyField. Each element must therefore be an object with a
 * params key and no keys other than type and params. The string overloads of addBodyField do the
 * same conversion for single fields.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.device;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.MessageBody;
import org.json.JSONArray;
import org.json.JSONException;

public class DeviceToCloudMessageBody extends MessageBody {

    private static final long serialVersionUID = 404L;

    public DeviceToCloudMessageBody() {
        super();
    }

    public DeviceToCloudMessageBody(String json) throws JSONException {
        super();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            // A failing element stops the whole constructor with JSONException. For example,
            // [{"type":"a","params":[]},{"x":1}] fails on the second element.
            this.addBodyField(jsonArray.get(i).toString());
        }
    }

    public void addBodyField(String bodyField) throws JSONException {
        super.addBodyField(new DeviceToCloudBodyField(bodyField));
    }

    public void addBodyField(final int index, String bodyField) throws JSONException {
        // Inserts at index, shifting later fields up as the base method does.
        super.addBodyField(index, new DeviceToCloudBodyField(bodyField));
    }
}
