/*
 * JSON parameter for APN removal, identified only by an SSID key, unlike the three keys of
 * addAPNObject.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class RemoveAPNObject extends JSONObject {

	RemoveAPNObject() {
		super();

		try {
			put("SSID", "ssid-wifi");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
