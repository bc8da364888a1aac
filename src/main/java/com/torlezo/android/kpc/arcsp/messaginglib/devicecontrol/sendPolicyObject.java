/*
 * Builds a fixed policy message as JSON: isComplete false, MessageVersion 1, and a profiles array
 * of two profiles. Each profile has an id, a name, a time string and a settings array. The two
 * profiles differ only in id, name and whether bluetooth_on is permanent.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
class sendPolicyObject extends JSONObject {

	public sendPolicyObject() {
		super();

		try {
			// isComplete is a JSON boolean and MessageVersion is a number, while every setting
			// value below, including permanent, is a string.
			put("isComplete", false);
			put("MessageVersion", 1);

			JSONArray profileArray = new JSONArray();
			JSONObject profile1 = new JSONObject();
			JSONObject profile2 = new JSONObject();
			profile1.put("_id", "3123234o\ufffd\ufffd230423");
			profile1.put("name", "Profile1");
			profile1.put("time",
					"2015;2017%1-2%21-28%1;5%1000-1200;1800-2000");

			JSONArray settingArray1 = new JSONArray();
			JSONObject setting11 = new JSONObject();
			JSONObject setting12 = new JSONObject();
			setting11.put("name", "bluetooth_on");
			setting11.put("value", "1");
			setting11.put("permanent", "true");

			setting12.put("name", "volume_music");
			setting12.put("value", "7");
			setting12.put("permanent", "false");

			settingArray1.put(setting11);
			settingArray1.put(setting12);

			profile1.put("settings", settingArray1);

			profile2.put("_id", "213213123123");
			profile2.put("name", "Profile2");
			profile2.put("time",
					"2015;2017%1-2%21-28%1;5%1000-1200;1800-2000");

			JSONArray settingArray2 = new JSONArray();
			JSONObject setting21 = new JSONObject();
			JSONObject setting22 = new JSONObject();
			setting21.put("name", "bluetooth_on");
			setting21.put("value", "1");
			setting21.put("permanent", "false");

			setting22.put("name", "volume_music");
			setting22.put("value", "7");
			setting22.put("permanent", "false");

			settingArray2.put(setting21);
			settingArray2.put(setting22);

			profile2.put("settings", settingArray2);

			profileArray.put(profile1);
			profileArray.put(profile2);

			// Added last, after both profiles are complete. If any earlier put throws, the object
			// keeps only the fields put before the failure and has no profiles.
			put("profiles", profileArray);

		} catch (Exception e) {
			Control.print(e.getMessage());
		}
	}

}
