/*
 * Builds JSON with a pincode key; the code is a string, so leading zeros would be kept.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class changePinCodeObject extends JSONObject {

	changePinCodeObject() {
		super();

		try {
			put("pincode", "1234");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
