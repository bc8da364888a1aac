package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.util.Log;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

/**
 * Follows SoapIQ's request and response flow, and logs both packets as XML.
 */
public class SyncIQ extends IQ {

    private static final String TAG_LOG = SyncIQ.class.getSimpleName();

    private String childElement = "";
    private PacketCollector collector;

    public void setChildElement(String childElement) {
	this.childElement = childElement;
    }

    @Override
    public String getChildElementXML() {
	return childElement;
    }

    public String sendMessageAndGetResponse(Connection connection)
	    throws XMPPException, IllegalStateException {
	// Registered before sending, so that a reply arriving at once is still caught.
	collector = connection
		.createPacketCollector(new PacketIDFilter(getPacketID()));
	try {
	    sendMessage(connection);
	} catch (IllegalStateException e) {
	    collector.cancel();
	    throw e;
	}
	return getResponse(connection);
    }

    /**
     * Waits up to the packet reply timeout for a packet carrying this IQ's ID, on the collector
     * that sendMessageAndGetResponse registered. A null result means a timeout, and an error
     * element becomes an XMPPException.
     */
    public String getResponse(Connection connection) throws XMPPException {

	IQ result = (IQ) collector.nextResult(SmackConfiguration
		.getPacketReplyTimeout());

	collector.cancel();

	if (result == null) {
	    throw new XMPPException("No response from server on status set.");
	}
	if (result.getError() != null) {
	    throw new XMPPException(result.getError());
	}

	Log.i(TAG_LOG, " ****** toXML() : " + result.toXML());

	return result.getChildElementXML();
    }

    public void sendMessage(Connection connection) throws IllegalStateException {

	Log.i(TAG_LOG, " ****** toXML()" + this.toXML());
	connection.sendPacket(this);
    }

}
