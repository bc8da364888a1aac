/*
 * Builds JSON with one password key whose value is a string of digits, not a number.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class changeSettingsPasswordObject extends JSONObject {

	changeSettingsPasswordObject() {
		super();

		try {
			put("password", "1234");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
