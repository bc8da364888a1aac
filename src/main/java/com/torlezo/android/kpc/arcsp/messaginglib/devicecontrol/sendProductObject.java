/*
 * Builds a fixed sample product payload: a JSON array holding a single product object with a name,
 * a storage token, two product apps (package plus download url) and two policy profiles. The
 * constructor builds every nested piece first and appends the product to the array only as its
 * last step, so any exception before that leaves the array empty. Exceptions are not rethrown;
 * only their message is passed to Control.print.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
class sendProductObject extends JSONArray {
    /**
     * Takes no input, so every instance carries the same fixed content, built fresh by each call.
     */
    public sendProductObject() {
        try {
            JSONObject myProd1 = new JSONObject();
            myProd1.put("ProductName", "Addo");
            myProd1.put("storageToken", "2313131");

            // ProductApps pairs each package name with a url; this array is filled here and
            // attached to the product only near the end.
            JSONArray productApps = new JSONArray();
            JSONObject app1 = new JSONObject();

            app1.put("package", "com.torlezo.app1");
            app1.put("url", "http://example.com/test1.apk");

            JSONObject app2 = new JSONObject();

            app2.put("package", "com.torlezo.app2");
            app2.put("url", "http://example.com/test2.apk");

            productApps.put(app1);
            productApps.put(app2);

            JSONArray myProfs = new JSONArray();

            // The Parent profile is parsed from one JSON text: Settings holds ten name/value
            // entries, each marked non-permanent; Applications holds per-package flags for three
            // packages; Policy gives an order for WHITE and BLACK under both APN and INSTALL;
            // BlackWhite lists keyed entries; TrustedStore and BannedApn hold package and ssid
            // lists. A syntax slip in this text makes the parse throw a JSONException, which skips
            // every later step, including the final append.
            JSONObject prof1 = new JSONObject(
                    "{\"ProfileName\": \"Parent\",\"Settings\":[{\"permanent\":false, \"name\":\"adb_enable\", \"value\":\"1\"},"
                            + "{\"permanent\":false, \"name\":\"bluetooth_on\", \"value\":\"1\"},"
                            + "{\"permanent\":false, \"name\":\"locale\", \"value\":\"uk\"},"
                            + "{\"permanent\":false, \"name\":\"time_zone\", \"value\":\"Etc/GMT+2\"},"
                            + "{\"permanent\":false, \"name\":\"volume_alarm\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_music\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_notification\", \"value\":\"5\"}, "
                            + "{\"permanent\":false, \"name\":\"volume_ring\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_system\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"wifi_on\", \"value\":\"1\"}], \"Applications\":[{\"package\":\"com.torlezo.app1\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"},"
                            + "{\"package\":\"com.torlezo.app2\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"},"
                            + "{\"package\":\"com.torlezo.app3\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"}],"
                            + "\"Policy\":[{\"type\": \"APN\", \"name\":\"WHITE\",\"order\":\"1\"},"
                            + "{\"type\": \"APN\", \"name\":\"BLACK\",\"order\":\"2\"},"
                            + "{\"type\": \"INSTALL\", \"name\":\"WHITE\",\"order\":\"1\"},"
                            + "{\"type\": \"INSTALL\", \"name\":\"BLACK\",\"order\":\"2\"}],"
                            + "\"BlackWhite\":["
                            + "{\"type\":\"BLACK\",\"tag\":\"INSTALL\",\"key\":\"com.torlezo.app1\", \"value\": \"hashburaya\"},"
                            + "{\"type\":\"WHITE\",\"tag\":\"INSTALL\",\"key\":\"com.torlezo.app2\", \"value\": \"hashburaya\"},"
                            + "{\"type\":\"BLACK\",\"tag\":\"APN\",\"key\":\"com.torlezo.app1\", \"value\": \"none\"},"
                            + "{\"type\":\"WHITE\",\"tag\":\"APN\",\"key\":\"com.torlezo.app2\", \"value\": \"none\"}"
                            + "],\"TrustedStore\":[{\"package\":\"com.ardic.ardicstore1\"},{\"package\":\"com.ardic.ardicstore2\"},{\"package\":\"com.ardic.ardicstore3\"},{\"package\":\"com.ardic.ardicstore4\"}],\"BannedApn\":[{\"ssid\":\"AATEST\"},{\"ssid\":\"ARDIC_OFFICE\"},{\"ssid\":\"AIRTIES\"},{\"ssid\":\"APORTOS\"}]}");

            // This text matches the Parent text in every field except ProfileName, so a change
            // meant for both profiles must be made in both strings.
            JSONObject prof2 = new JSONObject(
                    "{\"ProfileName\": \"Child\",\"Settings\":[{\"permanent\":false, \"name\":\"adb_enable\", \"value\":\"1\"},"
                            + "{\"permanent\":false, \"name\":\"bluetooth_on\", \"value\":\"1\"},"
                            + "{\"permanent\":false, \"name\":\"locale\", \"value\":\"uk\"},"
                            + "{\"permanent\":false, \"name\":\"time_zone\", \"value\":\"Etc/GMT+2\"},"
                            + "{\"permanent\":false, \"name\":\"volume_alarm\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_music\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_notification\", \"value\":\"5\"}, "
                            + "{\"permanent\":false, \"name\":\"volume_ring\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"volume_system\", \"value\":\"5\"},"
                            + "{\"permanent\":false, \"name\":\"wifi_on\", \"value\":\"1\"}], \"Applications\":[{\"package\":\"com.torlezo.app1\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"},"
                            + "{\"package\":\"com.torlezo.app2\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"},"
                            + "{\"package\":\"com.torlezo.app3\",\"state\":true,\"network\":true, \"Kill\":false, \"uninstall\":false, \"wipe\": false, \"permission\":\"nedirBuPerm\"}],"
                            + "\"Policy\":[{\"type\": \"APN\", \"name\":\"WHITE\",\"order\":\"1\"},"
                            + "{\"type\": \"APN\", \"name\":\"BLACK\",\"order\":\"2\"},"
                            + "{\"type\": \"INSTALL\", \"name\":\"WHITE\",\"order\":\"1\"},"
                            + "{\"type\": \"INSTALL\", \"name\":\"BLACK\",\"order\":\"2\"}],"
                            + "\"BlackWhite\":["
                            + "{\"type\":\"BLACK\",\"tag\":\"INSTALL\",\"key\":\"com.torlezo.app1\", \"value\": \"hashburaya\"},"
                            + "{\"type\":\"WHITE\",\"tag\":\"INSTALL\",\"key\":\"com.torlezo.app2\", \"value\": \"hashburaya\"},"
                            + "{\"type\":\"BLACK\",\"tag\":\"APN\",\"key\":\"com.torlezo.app1\", \"value\": \"none\"},"
                            + "{\"type\":\"WHITE\",\"tag\":\"APN\",\"key\":\"com.torlezo.app2\", \"value\": \"none\"}"
                            + "],\"TrustedStore\":[{\"package\":\"com.ardic.ardicstore1\"},{\"package\":\"com.ardic.ardicstore2\"},{\"package\":\"com.ardic.ardicstore3\"},{\"package\":\"com.ardic.ardicstore4\"}],\"BannedApn\":[{\"ssid\":\"AATEST\"},{\"ssid\":\"ARDIC_OFFICE\"},{\"ssid\":\"AIRTIES\"},{\"ssid\":\"APORTOS\"}]}");

            // JSONArray keeps insertion order, so Parent sits at index 0 and Child at index 1.
            myProfs.put(prof1);
            myProfs.put(prof2);

            myProd1.put("ProductApps", productApps);
            myProd1.put("Profiles", myProfs);
            // Appends the finished product as the array's only element; reaching this line means
            // every earlier step succeeded.
            put(myProd1);

        }
        catch (Exception e) {
            // The caller receives no exception, so a failed build shows up only as an empty array.
            Control.print(e.getMessage());
        }

    }
}
