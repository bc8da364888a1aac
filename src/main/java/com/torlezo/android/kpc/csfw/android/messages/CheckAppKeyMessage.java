/*
 * Builds a SOAP isKeyValid request that asks the trusted messaging service whether an app key is
 * valid, then passes the reply's return text to the cloud listener. The inherited message flow
 * calls composeMessageBody to build the request, then onStartTag for each start tag of the reply,
 * then onResponseParsedSuccessfully. setAppKey must be called before the body is composed.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckAppKeyMessage extends BaseMessage {

    private String appKey;
    private String response;
    private static final String RETURN_TAG = "return";

    public CheckAppKeyMessage(Context context) {
        super(context);
    }

    @Override
    protected void composeMessageBody(StringBuilder stringBuilder) {
        stringBuilder.append("<dat:isKeyValid >");
        stringBuilder.append("<dat:type>appKey</dat:type>");
        // The key is inserted without escaping. If no key was set, Java string concatenation turns
        // the null reference into the text "null".
        stringBuilder.append("<dat:key>" + getAppKey() + "</dat:key>");
        stringBuilder.append("</dat:isKeyValid >");
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getName().equalsIgnoreCase(RETURN_TAG)) {
            String sessionId = parser.nextText();
            // A missing or empty return text leaves response as it was, so it stays null if the
            // reply never carries a non-empty return tag.
            if (sessionId != null && !sessionId.equals("")) {
                response = sessionId;
            }
        }
    }

    @Override
    protected void onResponseParsedSuccessfully() {
        Intent intent = new Intent();
        intent.putExtra("message", response);
        // If no listener is set, the result is dropped.
        if (getAgentCloudListener() != null) {
            getAgentCloudListener().onCloudMessage(intent);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://trustedmessaging.arcsp.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return "TrustedMessagerService";
    }
}
