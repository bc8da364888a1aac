/*
 * Sends the device profile to DeviceControlService as an updateDeviceProfileFromDevice body. The
 * message id is fixed at 0 and the extras default to an empty JSON object. Reply tags are ignored
 * and the success hook is not overridden, so a successful reply produces no listener call. A
 * failed reply still reaches onResponseParsedFailed in BaseMessage.
 */
package com.torlezo.android.kpc.agentcloudcommunication.message;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileMessage extends BaseMessage {

    private String serviceName = "DeviceControlService";

    public ProfileMessage(Context context) {
        super(context);
    }

    @Override
    protected void composeMessageBody(StringBuilder sbString) {
        sbString.append("<dat:updateDeviceProfileFromDevice>");
        sbString.append("<dat:messageId>0</dat:messageId>");
        sbString.append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>");
        sbString.append("<dat:command>").append(StringEscapeUtils.escapeXml(getCommandName())).append("</dat:command>");
        sbString.append("<dat:extras>")
                .append(StringEscapeUtils.escapeXml(getExtras()))
                .append("</dat:extras>");
        sbString.append("</dat:updateDeviceProfileFromDevice>");
    }

    public void sendMessage() {
        // Here getExtras returns "{}", so this always sends; only a subclass returning null from
        // getExtras would skip sending.
        if (getExtras() != null) {
            send();
        }
    }

    /**
     * Subclasses override this to supply the profile JSON, which composeMessageBody XML-escapes
     * into the extras element.
     */
    protected String getExtras() {
        return new JSONObject().toString();
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://main.devicecontrol.arcsp.torlezo.com";
    }

    @Override
    protected void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException {

    }
}
