/*
 * Requests a session id with an empty getSession body and hands the returned id to the cloud
 * listener. The constructor flags the message as a session-id message for the base class.
 * getComposedMessage adds an invalid count and a last-sent time to the base class's composed
 * message.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;
import com.torlezo.android.kpc.agentcloudcommunication.objects.ComposedMessage;
import com.torlezo.android.kpc.csfw.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSessionIDMessage extends BaseMessage {

    private String response;
    private static final String RETURN_TAG = "return";

    public GetSessionIDMessage(Context context) {
        super(context);
        setIsSessionIdMessage(true);
    }

    @Override
    protected void composeMessageBody(StringBuilder stringBuilder) {
        stringBuilder.append("<dat:getSession></dat:getSession>");
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getName().equalsIgnoreCase(RETURN_TAG)) {
            String sessionId = parser.nextText();
            // An empty return text is ignored, so any id already parsed is kept.
            if (sessionId != null && !sessionId.equals("")) {
                response = sessionId;
            }
        }

    }

    /**
     * Returns the object the base class builds, with the caller's invalid count and last-sent time
     * set on it.
     */
    public ComposedMessage getComposedMessage(int invalidCount, long lastSentTime) {
        ComposedMessage composedMessage = super.getComposedMessage();
        composedMessage.setInvalidCount(invalidCount);
        composedMessage.setLastSentTime(lastSentTime);
        return composedMessage;
    }

    @Override
    protected void onResponseParsedSuccessfully() {
        Intent intent = new Intent();
        intent.putExtra("message", response);
        Log.d("getSessionId onResponseParsedSuccessfully: " + response);
        // Cleared after being copied into the intent, so a later reply without a non-empty return
        // delivers null instead of an old id.
        response = null;
        if (getAgentCloudListener() != null) {
            getAgentCloudListener().onCloudMessage(intent);
        } else {
            // Without a listener the id is only logged, and because response is already cleared,
            // the id cannot be read again.
            Log.d("getSessionId getAgentCloudListener: " + getAgentCloudListener());
        }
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
