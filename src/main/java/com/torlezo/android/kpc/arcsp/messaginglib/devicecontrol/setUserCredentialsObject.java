/*
 * Builds a fixed sample JSON object with user, password and options keys; options holds one
 * literal text naming both choices, and failures go to Control.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class setUserCredentialsObject extends JSONObject {
  setUserCredentialsObject() {
    try {
      put("user", "xyxyxyxyxyx-.-sampleuser.example");
      put("password", "1234");
      put("options", "silent | userconfirmation");
    }
    catch (Exception e) {
      Control.print(e.getMessage());
    }
  }

}
