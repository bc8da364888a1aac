package com.torlezo.android.kpc.connectivitylib.object;

import com.torlezo.android.kpc.connectivitylib.wifi.WifiUtil;

/**
 * The network to join: the raw (unquoted) SSID, its password and its type, which may be null.
 */
public class WifiSetting {

    private final String ssid;
    private final String password;
    private final WifiUtil.WifiType networkType;

    public WifiSetting(String ssid, String password, WifiUtil.WifiType networkType) {
        this.ssid = ssid;
        this.password = password;
        this.networkType = networkType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public WifiUtil.WifiType getNetworkType() {
        return networkType;
    }
}
