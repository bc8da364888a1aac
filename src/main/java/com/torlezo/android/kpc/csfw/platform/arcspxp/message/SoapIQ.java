package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

/**
 * The child XML is a raw string, and the empty default sends no child element.
 */
public class SoapIQ extends IQ {

    private static final String TAG_LOG = "SoapIQ";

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
	// The collector is registered before sending so that a reply arriving at once is still caught.
	// It matches on this packet's ID.
	collector = connection.createPacketCollector(new PacketIDFilter(
		getPacketID()));
	try {
	    sendMessage(connection);
	} catch (IllegalStateException e) {
	    collector.cancel();
	    throw e;
	}
	return getResponse(connection);
    }

    /**
     * Needs the collector from sendMessageAndGetResponse, since collector is null otherwise.
     * Blocks up to the packet reply timeout.
     */
    public String getResponse(Connection connection) throws XMPPException {

	IQ result = (IQ) collector.nextResult(SmackConfiguration
		.getPacketReplyTimeout());

	// Cancelled before the checks, so the collector is released on timeout and on error alike.
	collector.cancel();

	if (result == null) {
	    throw new XMPPException("No response from server on status set.");
	}

	if (result.getError() != null) {
	    throw new XMPPException(result.getError());
	}
	return result.getChildElementXML();
    }

    public void sendMessage(Connection connection) throws IllegalStateException {

	connection.sendPacket(this);
    }

}
