/*
 * Builds JSON with a sessionId string; its 23 digits would not fit in a long, so it stays text.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class createSessionObject extends JSONObject {

	public createSessionObject() {
		super();

		try {
			put("sessionId", "12938719273912873912837");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}

}
