package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import org.jivesoftware.smack.packet.IQ;

public class CommandIQ extends IQ {
	
	public static final String elementName="command";
	public static final String namespace="http://ardictech.com/protocol/commands";
	private String command;

	/**
	 * The command text is appended verbatim, so it must already be valid XML content.
	 */
	@Override
	public String getChildElementXML() {
		StringBuffer buf = new StringBuffer();
		buf.append( "<command xmlns='" + namespace +  "'>");
		buf.append(getCommand());
		buf.append("</command>");
        return buf.toString();
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

}
