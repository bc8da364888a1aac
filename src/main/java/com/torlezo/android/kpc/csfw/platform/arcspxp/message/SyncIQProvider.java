package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.app.CSFWLibraryApp;

import org.xmlpull.v1.XmlPullParser;

public class SyncIQProvider implements IQProvider {

    private static final String TAG = SyncIQProvider.class.getSimpleName();

    public SyncIQProvider() {
    }

    @Override
    public IQ parseIQ(XmlPullParser xpp) throws Exception {
	xpp.next();
	Log.i(TAG, "text : " + xpp.getText());

	SyncIQ syncIQ = new SyncIQ();
	syncIQ.setChildElement(xpp.getText());

	Intent i = new Intent(Actions.ACTION_SYNC_FILES);
	// Limits delivery to receivers inside this app's package.
	i.setPackage(CSFWLibraryApp.getContext().getPackageName());
	i.putExtra("message", xpp.getText());

	CSFWLibraryApp.getContext().sendBroadcast(i);

	return syncIQ;
    }
}
