/*
 * Builds JSON with one message key holding fixed text; a put failure goes to Control.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class LockObject extends JSONObject {

	LockObject() {
		super();

		try {
			put("message", "sample text message");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
