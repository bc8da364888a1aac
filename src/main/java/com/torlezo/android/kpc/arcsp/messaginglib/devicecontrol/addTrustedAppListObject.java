/*
 * Builds JSON listing three package names under separate numbered keys, package1 to package3, not
 * as a JSON array.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class addTrustedAppListObject extends JSONObject {

	addTrustedAppListObject() {
		super();

		try {
			put("package1", "com.example.aaa");
			put("package2", "com.example.bbb");
			put("package3", "com.example.cccc");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}

	}

}
