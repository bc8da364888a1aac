/*
 * Builds the sample scan parameter, a JSON object whose scanType lists two literal options;
 * failures go to Scanning.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.json.JSONObject;

@SuppressWarnings({"serial", "nls"})
class ScanningObject extends JSONObject {

  ScanningObject() {
    try {
      put("scanType", "ThreatScan | PrivacyScan");
    }
    catch (Exception e) {
      Scanning.print(e.getMessage());
    }
  }

}
