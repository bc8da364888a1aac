/*
 * Builds JSON with source, status and options strings; options is one string holding two choices
 * split by a pipe, not a list.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class OSUpdateObject extends JSONObject {

	OSUpdateObject() {
		super();

		try {
			put("source", "http://storage.vendor.example:8080/v1/AUTH_ACCOUNT_ID_PLACEHOLDER/UPDATE_REPO/signed-mfld_tablet_evx-mfld-PilarosEVX-incOTA-FROM-AR.Pilaros-rC1.011.debug-TO-AR.Pilaros-rC1.012.debug.zip");
			put("status", "mandatory");
			put("options", "silent | userconfirmation");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
