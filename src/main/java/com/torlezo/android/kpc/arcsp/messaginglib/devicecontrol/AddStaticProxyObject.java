/*
 * A JSONObject filled at construction with the same seven keys as AddDynamicProxyObject, plus
 * IPAddress, gateway, networkPrefix and two DNS servers, all stored as strings.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONObject;

class AddStaticProxyObject extends JSONObject {

    AddStaticProxyObject() {
        super();
        try {
            put("proxyID", "proxy1234");
            put("SSID", "Sample-SSID");
            put("password", "123456");
            put("hostName", "203.0.113.10");
            put("port", "8080");
            put("byPass", "vendor.example");
            put("IPSettings", "DHCP");
            put("IPAddress", "10.11.12.13");
            put("gateway", "10.11.0.0");
            put("networkPrefix", "prefix");
            put("dns1", "8.8.8.8");
            put("dns2", "8.8.4.4");
        } catch (Exception e) {
            // Failures are handled as in AddDynamicProxyObject, keeping the keys added before the
            // failing put.
            Control.print(e.getMessage());
        }
    }
}
