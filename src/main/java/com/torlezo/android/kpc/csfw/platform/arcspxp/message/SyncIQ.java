package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.util.Log;

import com.torlezo.android.kpc.arcspxp.ARCSPXPException;
import com.torlezo.android.kpc.arcspxp.Connection;
import com.torlezo.android.kpc.arcspxp.PacketCollector;
import com.torlezo.android.kpc.arcspxp.SmackConfiguration;
import com.torlezo.android.kpc.arcspxp.filter.PacketIDFilter;
import com.torlezo.android.kpc.arcspxp.packet.IQ;

/**
 * Follows SoapIQ's request and response flow, but builds its collector inside getResponse and logs
 * both packets as XML.
 */
public class SyncIQ extends IQ {

    private static final String TAG_LOG = SyncIQ.class.getSimpleName();

    private String childElement = "";

    public void setChildElement(String childElement) {
	this.childElement = childElement;
    }

    @Override
    public String getChildElementXML() {
	return childElement;
    }

    public String sendMessageAndGetResponse(Connection connection)
	    throws ARCSPXPException, IllegalStateException {

	sendMessage(connection);
	return getResponse(connection);
    }

    /**
     * Waits up to the packet reply timeout for a packet carrying this IQ's ID. A null result means
     * a timeout, and an error element becomes an ARCSPXPException.
     */
    public String getResponse(Connection connection) throws ARCSPXPException {

	PacketCollector collector = connection
		.createPacketCollector(new PacketIDFilter(getPacketID()));

	IQ result = (IQ) collector.nextResult(SmackConfiguration
		.getPacketReplyTimeout());

	collector.cancel();

	if (result == null) {
	    throw new ARCSPXPException("No response from server on status set.");
	}
	if (result.getError() != null) {
	    throw new ARCSPXPException(result.getError());
	}

	Log.i(TAG_LOG, " ****** toXML() : " + result.toXML());

	return result.getChildElementXML();
    }

    public void sendMessage(Connection connection) throws IllegalStateException {

	Log.i(TAG_LOG, " ****** toXML()" + this.toXML());
	connection.sendPacket(this);
    }

}
