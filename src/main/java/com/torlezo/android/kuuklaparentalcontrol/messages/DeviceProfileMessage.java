/*
 * Base for device-profile messages sent to the "DeviceControlService" service. It writes the
 * command name, device id and escaped JSON extras into an XML body. It keeps the text of the
 * response's return element and hands it, with the message id, to the cloud listener in an Intent.
 */
package com.torlezo.android.kuuklaparentalcontrol.messages;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;
import org.json.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceProfileMessage extends BaseMessage {

    private static final String RESPONSE_RETURN_TAG = "return";
    private String responseResult;
    private String serviceName = "DeviceControlService";

    public DeviceProfileMessage(Context context) {
        super(context);
    }

    @Override
    protected void composeMessageBody(StringBuilder xmlMessage) {
        xmlMessage.append("<dat:updateDeviceProfileFromDevice>");
        // The message id in the body is always the literal 0.
        xmlMessage.append("<dat:messageId>" + 0 + "</dat:messageId>");
        xmlMessage.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        xmlMessage.append("<dat:command>" + getCommandName()
                + "</dat:command>");
        // The JSON is XML-escaped so its quotes and brackets cannot break the surrounding markup.
        // For example, {"a":1} becomes {&quot;a&quot;:1}.
        xmlMessage.append("<dat:extras>"
                + StringEscapeUtils.escapeXml(getExtras()) + "</dat:extras>");
        xmlMessage.append("</dat:updateDeviceProfileFromDevice>");
    }

    public void sendMessage(){
        // Subclasses signal that nothing should be sent by returning null from getExtras.
        if(getExtras()!=null){
            send();
        }
    }

    /**
     * The default extras are an empty JSON object, "{}".
     */
    protected String getExtras() {
        JSONObject extras = new JSONObject();

        return extras.toString();
    }

    @Override
    protected void onStartTag(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // The tag name is matched ignoring case, and only that element's text is kept.
        if (parser.getName().equalsIgnoreCase(RESPONSE_RETURN_TAG)) {
            responseResult = parser.nextText();
        }
    }

    @Override
    protected void onResponseParsedSuccessfully() {
        Intent intent = new Intent();
        intent.putExtra("msgId", getMessageId());
        intent.putExtra("message", responseResult);
        // Without a listener the parsed result is dropped.
        if (getAgentCloudListener() != null) {
            getAgentCloudListener().onCloudMessage(intent);
        }
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://main.devicecontrol.service.example";
    }
}
