/*
 * Builds a fixed JSON object mapping three install-policy check names to order strings "1" to "3":
 * trusted store first, signature second, black/white list third.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings({"nls", "serial"})
class setInstallPolicyOrderObject extends JSONObject {
  setInstallPolicyOrderObject() {
    try {
      put("TRUSTED_APPLICATION_STORE", "1");
      put("APPLICATION_SIGNATURE", "2");
      put("BLACK_WHITE_LIST", "3");
    }
    catch (Exception e) {
      Control.print(e.getMessage());
    }
  }
}
