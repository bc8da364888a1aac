/*
 * Builds JSON with one domain key holding a fixed host name string for the service domain change.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class changeServiceDomainObject extends JSONObject {

	changeServiceDomainObject() {
		super();

		try {
			put("domain", "dms1.vendor.example");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}

}
