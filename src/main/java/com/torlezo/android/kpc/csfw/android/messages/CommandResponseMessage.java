/*
 * Reports a command's outcome to the cloud as a SOAP insertDeviceResponse request. It is built
 * from the msgId and command_name extras of a command intent. sendResponseMessageToCloud stores
 * the result string and then calls the inherited send(). Nothing in the reply body is read.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommandResponseMessage extends BaseMessage {

    private static final String TAG = CommandResponseMessage.class.getSimpleName() + "====================>";
    private static final String serviceName = "CommandResponseWriter";
    /**
     * Sent as "user" unless setUserId is called before sending.
     */
    private String userId = "user";

    public CommandResponseMessage(Context context, Intent intent) {
        super(context);
        setMessageId(intent.getStringExtra("msgId"));
        setCommandName(intent.getStringExtra("command_name"));
    }

    @Override
    protected void composeMessageBody(StringBuilder stringBuilder) {
        stringBuilder.append("<dat:" + "insertDeviceResponse" + ">");
        // uuid is the intent's msgId, executionState carries the command name, and description
        // carries the inherited processed message.
        stringBuilder.append("<dat:uuid>" + getMessageId() + "</dat:uuid>");
        stringBuilder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        stringBuilder.append("<dat:userId>" + getUserId() + "</dat:userId>");
        stringBuilder.append("<dat:executionState>" + getCommandName() + "</dat:executionState>");
        stringBuilder.append("<dat:description>" + getProcessedMessage() + "</dat:description>");
        stringBuilder.append("</dat:" + "insertDeviceResponse" + ">");
    }

    /**
     * No reply tag is read, so the response content has no effect on this message.
     */
    @Override
    protected void onStartTag(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

    }

    public void sendResponseMessageToCloud(String result) {
        // The result is stored first, so it is already in place when send() runs.
        setExecutionResult(result);
        send();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://response.queue.jms.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }
}
