/*
 * Builds JSON whose property key holds a package and a visibility flag as comma-separated
 * key=value text in one string.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class changeApplicationPropertiesObject extends JSONObject {

	changeApplicationPropertiesObject() {
		super();
		
		try {
			put("property", "package=jp.co.johospace.jorte,visibleOnSession=TRUE");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}
}
