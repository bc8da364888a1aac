/*
 * Builds a JSON object whose keys name privacy-scan, threat-scan, update-schedule, auto-scan,
 * parental-control and safe-surfing settings. Each key maps to a string that lists the values that
 * key accepts, separated by " | ", rather than to an actual setting.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.json.JSONObject;

class SettingsObject extends JSONObject {
    SettingsObject() {
        try {
            put("privacyScan_realTimeScanAvailable", "true | false");
            put("privacyScan_sdCardScan", "true | false");
            put("threatScan_realTimeScanAvailable", "true | false");
            put("threatScan_sdCardScan", "true | false");
            put("threatScan_scanOnlyAPKs", "true | false");
            put("threatScan_scanFromCloud", "true | false");
            put("scheduleUpdateAvaliable", "true | false");
            put("scheduleUpdateInterval", "DAILY | WEEKLY | MONTHLY");
            put("autoScanSetting", "true | false");
            put("parentControl_enabled", "true | false");
            put("parentControl_protectionLevel", "CHILD | PRE_TEEN | TEEN");
            put("safeSurfing_enabled", "true | false");
            put("safeSurfing_protectionLevel", "LOW | NORMAL | HIGH");


        } catch (Exception e) {
            // Any exception raised while filling the object goes to Settings.print with only its
            // message and does not leave the constructor, so the object may hold just the keys put
            // before the failure.
            Settings.print(e.getMessage());
        }
    }
}
