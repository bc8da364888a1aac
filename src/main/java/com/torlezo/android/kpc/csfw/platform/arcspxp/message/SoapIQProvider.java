package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.util.Log;

import com.torlezo.android.kpc.arcspxp.packet.IQ;
import com.torlezo.android.kpc.arcspxp.provider.IQProvider;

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
