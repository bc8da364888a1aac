package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;

public class CommandIQProvider implements IQProvider {

	private static final String TAG = CommandIQProvider.class.getName();

	public CommandIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser xpp) throws Exception {
		xpp.next();
		Log.i(TAG, "text : " + xpp.getText());
		CommandIQ cmdIq = new CommandIQ();
		cmdIq.setCommand(xpp.getText());
		return cmdIq;

	}

}
