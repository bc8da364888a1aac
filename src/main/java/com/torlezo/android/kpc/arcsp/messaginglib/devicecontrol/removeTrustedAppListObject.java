/*
 * Builds JSON naming two packages under keys package1 and package2, a subset of the three that
 * addTrustedAppListObject lists.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class removeTrustedAppListObject extends JSONObject {

	removeTrustedAppListObject() {
		super();

		try {
			put("package1", "com.example.aaa");
			put("package2", "com.example.cccc");
		} catch (Exception e) {
			Control.print(e.getMessage());
		}

	}

}
