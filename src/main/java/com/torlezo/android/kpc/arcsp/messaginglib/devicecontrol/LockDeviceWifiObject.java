/*
 * JSON parameter for the wifi lock command: status off and duration 5, both stored as strings.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

class LockDeviceWifiObject extends JSONObject {

	LockDeviceWifiObject() {
		super();

		try {
			put("status", "off");
			put("duration", "5");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
