/*
 * Builds a request whose body reports that an execution has completed, carrying its type, state
 * and device id under the dat prefix, for the ExecutionQueue service at the namespace returned
 * below. Callers fill the three fields through chained setters before the body is composed. The
 * reply is not read, since onStartTag does nothing.
 */
package com.torlezo.android.kpc.arcsp.message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExecutionStateMessage extends ServiceMessage {

    private static final String TAG = ExecutionStateMessage.class.getName();

    private String executionType;
    private String executionState;
    private String deviceId;

    /**
     * Every instance is created with type SET, and the setters here do not change it.
     */
    public ExecutionStateMessage() {
        setType("SET");
    }

    @Override
    protected void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
    }

    @Override
    protected void composeMessageBody(StringBuilder sb) {
        sb.append("<dat:executionIsCompleted>");
        sb.append("<dat:executionType>" + getExecutionType() + "</dat:executionType>");
        sb.append("<dat:executionState>" + getExecutionState() + "</dat:executionState>");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("</dat:executionIsCompleted>");
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://dm.arcps.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return "ExecutionQueue";
    }

    public String getExecutionType() {
        return executionType;
    }

    /**
     * Each setter returns this, so the three calls can be chained on a new instance.
     */
    public ExecutionStateMessage setExecutionType(String executionType) {
        this.executionType = executionType;
        return this;
    }

    public String getExecutionState() {
        return executionState;
    }

    public ExecutionStateMessage setExecutionState(String executionState) {
        this.executionState = executionState;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ExecutionStateMessage setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
}
