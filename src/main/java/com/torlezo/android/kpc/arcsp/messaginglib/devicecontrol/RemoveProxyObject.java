/*
 * JSON parameter for proxy removal holding one SSID key; a put failure goes to Control.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class RemoveProxyObject extends JSONObject {

	RemoveProxyObject() {
		super();

		try {
			put("SSID", "proxy-SSID");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
