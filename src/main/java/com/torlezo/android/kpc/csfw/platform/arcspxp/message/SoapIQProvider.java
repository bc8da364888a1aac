package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;

public class SoapIQProvider implements IQProvider {
    private static final String TAG = "Provider";

    public SoapIQProvider() {
    }

    @Override
    public IQ parseIQ(XmlPullParser xpp) throws Exception {
	xpp.next();
	Log.i(TAG, "text : " + xpp.getText());
	SoapIQ soapIQ = new SoapIQ();
	soapIQ.setChildElement(xpp.getText());
	return soapIQ;

    }
}
