package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import com.torlezo.android.kpc.arcspxp.ARCSPXPException;
import com.torlezo.android.kpc.arcspxp.Connection;
import com.torlezo.android.kpc.arcspxp.PacketCollector;
import com.torlezo.android.kpc.arcspxp.SmackConfiguration;
import com.torlezo.android.kpc.arcspxp.filter.PacketIDFilter;
import com.torlezo.android.kpc.arcspxp.packet.IQ;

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
	    throws ARCSPXPException, IllegalStateException {
	// The collector is registered before sending so that a reply arriving at once is still caught.
	// It matches on this packet's ID.
	collector = connection.createPacketCollector(new PacketIDFilter(
		getPacketID()));
	sendMessage(connection);
	return getResponse(connection);
    }

    /**
     * Needs the collector from sendMessageAndGetResponse, since collector is null otherwise.
     * Blocks up to the packet reply timeout.
     */
    public String getResponse(Connection connection) throws ARCSPXPException {

	IQ result = (IQ) collector.nextResult(SmackConfiguration
		.getPacketReplyTimeout());

	// Cancelled before the checks, so the collector is released on timeout and on error alike.
	collector.cancel();

	if (result == null) {
	    throw new ARCSPXPException("No response from server on status set.");
	}

	if (result.getError() != null) {
	    throw new ARCSPXPException(result.getError());
	}
	return result.getChildElementXML();
    }

    public void sendMessage(Connection connection) throws IllegalStateException {

	connection.sendPacket(this);
    }

}
