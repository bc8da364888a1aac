/*
 * Builds JSON with one message key of fixed text, the same content that LockObject builds.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class SendMessageObject extends JSONObject {

	SendMessageObject() {
		super();

		try {
			put("message", "sample text message");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
