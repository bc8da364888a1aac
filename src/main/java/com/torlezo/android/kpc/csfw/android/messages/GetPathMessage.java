/*
 * Asks the storage service for a device storage path of a given type. It passes the reply's return
 * text to the cloud listener together with the header name "X-Auth-Token". The body is composed
 * first, onStartTag sees each start tag of the reply, and onResponseParsedSuccessfully delivers
 * the result.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPathMessage extends BaseMessage {

    private Context context;
    private String type = "";
    private String responseResult;
    private static final String RESPONSE_RETURN_TAG = "return";
    private static final String TOKEN_HEADER = "X-Auth-Token";

    public GetPathMessage(Context context, String type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void composeMessageBody(StringBuilder stringBuilder) {
        stringBuilder.append("<dat:getDeviceStoragePath >");
        // type is inserted without escaping; a null type from the constructor appends the text
        // "null".
        stringBuilder.append("<dat:type>" + type + "</dat:type>");
        stringBuilder.append("</dat:getDeviceStoragePath >");

    }

    @Override
    protected void onStartTag(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {

        if (xmlPullParser.getName().equalsIgnoreCase(RESPONSE_RETURN_TAG)) {
            // An empty return text is stored as well, and a later return tag overwrites an earlier
            // one.
            responseResult = xmlPullParser.nextText();
        }
    }

    @Override
    protected void onResponseParsedSuccessfully() {
        Intent intent = new Intent();
        intent.putExtra("header", TOKEN_HEADER);
        intent.putExtra("message", responseResult);
        // If no listener is set, the path is dropped.
        if (getAgentCloudListener() != null) {
            getAgentCloudListener().onCloudMessage(intent);
        }
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://storage.arcsp.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return "StorageAccess";
    }

}
