/*
 * A JSONObject filled at construction with fixed dynamic proxy fields, each stored as a string.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

class AddDynamicProxyObject extends JSONObject {

    AddDynamicProxyObject() {
        super();
        try {
            put("proxyID", "proxy1234");
            put("SSID", "Sample-SSID");
            put("password", "123456");
            put("hostName", "203.0.113.10");
            put("port", "8080");
            put("byPass", "vendor.example");
            put("IPSettings", "DHCP");
        } catch (Exception e) {
            // A failed put goes to Control.print, which leaves only the keys added before it.
            Control.print(e.getMessage());
        }
    }

}
