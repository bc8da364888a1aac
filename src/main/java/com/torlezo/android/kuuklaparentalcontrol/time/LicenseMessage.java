/*
 * Builds a license-assignment request on top of BaseMessage and hands the server's answer to the
 * cloud listener. composeMessageBody writes the device id and a fixed licence id into the body.
 * onStartTag picks up the text of the return element while the reply is parsed.
 * onResponseParsedSuccessfully then forwards that text in an Intent.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseMessage extends BaseMessage {

    private static final String LICENCE_ID = "LICENCE_ID_PLACEHOLDER";
    private static final String TEST_CLOUD_LICENCE_ID = "TEST_CLOUD_LICENCE_ID_PLACEHOLDER";
    private static final String RETURN_TAG = "return";
    private String licenseId;
    private String response;

    public LicenseMessage(Context context) {
        super(context);
    }

    @Override
    protected void composeMessageBody(StringBuilder body) {
        body.append("<dat:assignLicenceToDevice >");

        body.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");

        body.append("<dat:licenceId>" + LICENCE_ID + "</dat:licenceId>");

        body.append("</dat:assignLicenceToDevice >");
    }

    @Override
    protected void onStartTag(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        // Tag names match case-insensitively. Empty text is ignored, and a later non-empty return
        // element overwrites an earlier one.
        if (xmlPullParser.getName().equalsIgnoreCase(RETURN_TAG)) {
            String tempText = xmlPullParser.nextText();
            if (tempText != null && !tempText.equals("")) {
                response = tempText;
            }
        }
    }

    @Override
    protected void onResponseParsedSuccessfully() {
        // The text goes under the "message" extra and is null if no non-empty return element was
        // read; with no listener set, the result is dropped.
        Intent intent = new Intent();
        intent.putExtra("message", response);
        if (getAgentCloudListener() != null) {
            getAgentCloudListener().onCloudMessage(intent);
        }
    }

    @Override
    protected String getServiceName() {
        return "LicenseService";
    }

    @Override
    protected String getNameSpaceValue() {
        return "http://license.vendor.example";
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }
}
