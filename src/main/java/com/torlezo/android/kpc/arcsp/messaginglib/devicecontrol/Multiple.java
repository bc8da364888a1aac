/*
 * Supplies help text for the sendMultipleMessages operation. getAPI returns a string built once at
 * class load from a required-fields note and the JSON array of SampleMultipleObject. The private
 * constructors are never called here.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Multiple extends BaseControl {

	public static final String GROUP_NAME = "Multiple";
	private static final String operationName = "sendMultipleMessages";

	/**
	 * Must stay above APIString, because static fields initialize in textual order and a null here
	 * would throw when toString is called on it.
	 */
	private static final SampleMultipleObject sampleObject = new SampleMultipleObject();

	public static final String getAPI() {
		return APIString;
	}

	private static final String APIString = new StringBuilder()
			.append("operationName: ")
			.append(Multiple.operationName)
			.append("\n")
			.append("Requires 4 fields: user , deviceId, expireDate(0 means FOREVER), commandAndParamPairs. Examples (commandAndParamPairs):\n")
			.append(Multiple.sampleObject.toString()).append("\n").toString();

	private static final Log log = LogFactory.getLog(Multiple.class);

	private Multiple(String commandName, String commandParam) {
		super(commandName, commandParam);
	}

	private Multiple(String commandName) {
		super(commandName);
	}

	public static void print(String message) {
		Multiple.log.info(" : " + message);
	}
}
