/*
 * Builds the same sessionId JSON as createSessionObject, with a public constructor in a
 * package-private class.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class deleteSessionObject extends JSONObject {

	public deleteSessionObject() {
		super();

		try {
			put("sessionId", "12938719273912873912837");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}

}
