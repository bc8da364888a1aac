/*
 * Builds JSON with a single url key holding a fixed address as a string.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class OpenUrlObject extends JSONObject {

	OpenUrlObject() {
		super();

		try {
			put("url", "http://www.vendor.example/");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
