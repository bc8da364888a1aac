package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import com.torlezo.json.JSONObject;

class LockDeviceWifiObject extends JSONObject {

	LockDeviceWifiObject() {
		super();

		// Both values are strings. A failed put is logged, never thrown.
		try {
			put("status", "off");
			put("duration", "5");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
