/*
 * Builds a fixed JSON object holding a single policyName entry; a put failure is reported through
 * Control.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

@SuppressWarnings("serial")
class switchPolicyProfileObject extends JSONObject {
  switchPolicyProfileObject() {
    try {
      put("policyName", "policy1");
    }
    catch (Exception e) {
      Control.print(e.getMessage());
    }
  }
}
