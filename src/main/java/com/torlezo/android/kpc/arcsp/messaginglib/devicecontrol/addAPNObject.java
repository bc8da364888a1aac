/*
 * JSON parameter for adding an APN, with apnID, SSID and password keys, all held as strings.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class addAPNObject extends JSONObject {

	addAPNObject() {
		super();

		try {
			put("apnID", "id123");
			put("SSID", "ssid-wifi");
			put("password", "ABCDE");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
