/*
 * Builds a four-entry JSON array in which each entry pairs a command name with that command's
 * getSampleParam value, read from the Control, Configuration and Network constants.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
class SampleMultipleObject extends JSONArray {

	SampleMultipleObject() {
		super();

		JSONObject lock = new JSONObject();
		JSONObject openUrl = new JSONObject();
		JSONObject changePinCode = new JSONObject();
		JSONObject addAPN = new JSONObject();

		try {
			lock.put("command", Control.lockCommand.getCommandName());
			lock.put("commandParams", Control.lockCommand.getSampleParam());

			openUrl.put("command", Control.openUrlCommand.getCommandName());
			openUrl.put("commandParams", Control.openUrlCommand.getSampleParam());

			changePinCode.put("command",
					Configuration.changePinCodeCommand.getCommandName());
			changePinCode.put("commandParams",
					Configuration.changePinCodeCommand.getSampleParam());

			addAPN.put("command", Network.addAPNCommand.getCommandName());
			addAPN.put("commandParams", Network.addAPNCommand.getSampleParam());

			// The entries are appended only after all eight puts succeed, so an exception leaves
			// the array empty rather than partly filled. Index order is lock, openUrl,
			// changePinCode, addAPN.
			put(lock);
			put(openUrl);
			put(changePinCode);
			put(addAPN);

		} catch (Exception e) {
			Control.print(e.getMessage());
		}

	}

}
