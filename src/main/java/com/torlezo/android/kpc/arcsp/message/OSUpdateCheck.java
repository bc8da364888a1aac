/*
 * Asks the OSUpdateCheck service whether an OS update exists for this device, and holds the
 * answer. The constructor takes the device id, the framework version name and code, and the local
 * IP. composeMessageBody writes these together with the android.os.Build properties into an
 * optInsertOSProfile element. When a reply is parsed, onStartTag copies the attributes of a
 * to_version element into the update fields, which the getters then expose. Until that happens,
 * the fields keep their defaults of empty strings, zero and false.
 */
package com.torlezo.android.kpc.arcsp.message;

import android.os.Build;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OSUpdateCheck extends ServiceMessage {

    static final String LOG_TAG = OSUpdateCheck.class.getName();
    public static final String OSUPDATE_TO_VERSION = "to_version";
    public static final String DM_TO_VERSION = "dmToVersion";
    public static final String DM_DESCRIPTION = "dmDescription";
    public static final String DM_UPDATE_TYPE = "dmUpdateType";
    public static final String DM_UPDATE_NAME = "dmUpdateName";
    public static final String DM_UPDATE_ORDER = "dmUpdateOrder";
    public static final String DM_DOWNLOAD_URI = "dmDownloadUri";
    public static final String DM_MANDATORY = "dmMandatory";

    /**
     * These are the values the getters return when the reply holds no to_version element.
     */
    private String toVersion = "";
    private String description = "";
    private int updateType = 0;
    private String updateName = "";
    private int updateOrder = 0;
    private String downloadURI = "";
    private Boolean isMandatory = false;
    private String deviceId;
    private String csfwVersionName;
    private int csfwVersionCode;
    private String localIpAddress;

    public OSUpdateCheck(String deviceId, String csfwVersionName, int csfwVersionCode, String localIpAddress) {
        this.deviceId = deviceId;
        this.csfwVersionName = csfwVersionName;
        this.csfwVersionCode = csfwVersionCode;
        this.localIpAddress = localIpAddress;
    }

    @Override
    protected String getServiceName() {
        return "OSUpdateCheck";
    }

    @Override
    protected void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException {

        // Element names are matched ignoring case, so TO_VERSION also matches, and every other
        // element is skipped. Each further matching element overwrites all seven fields again.
        if (xpp.getName().equalsIgnoreCase(OSUPDATE_TO_VERSION)) {
            // getAttributeValue returns null for an absent attribute, so a missing string
            // attribute replaces the empty default with null.
            toVersion = xpp.getAttributeValue(null, DM_TO_VERSION);
            description = xpp.getAttributeValue(null, DM_DESCRIPTION);
            // Integer.valueOf throws NumberFormatException when the attribute is missing or not a
            // number. The fields assigned before it are already overwritten, e.g. toVersion and
            // description change but updateType keeps its old value.
            updateType = Integer.valueOf(xpp.getAttributeValue(null, DM_UPDATE_TYPE));
            updateName = xpp.getAttributeValue(null, DM_UPDATE_NAME);
            updateOrder = Integer.valueOf(xpp.getAttributeValue(null, DM_UPDATE_ORDER));
            downloadURI = xpp.getAttributeValue(null, DM_DOWNLOAD_URI);
            // Boolean.valueOf is true only for the text true in any letter case, so a missing or
            // different value yields false.
            isMandatory = Boolean.valueOf(xpp.getAttributeValue(null, DM_MANDATORY));
        }
    }

    @Override
    protected void composeMessageBody(StringBuilder sb) {
        sb.append("<dat:optInsertOSProfile>");
        sb.append("<dat:csfwVersionName>" + csfwVersionName + "</dat:csfwVersionName>");
        sb.append("<dat:csfwVersionCode>" + csfwVersionCode + "</dat:csfwVersionCode>");
        sb.append("<dat:localIp>" + localIpAddress + "</dat:localIp>");
        sb.append("<dat:dmDeviceId>" + deviceId + "</dat:dmDeviceId>");
        sb.append("<dat:board>" + Build.BOARD + "</dat:board>");
        sb.append("<dat:bootloader>" + Build.BOOTLOADER + "</dat:bootloader>");
        sb.append("<dat:brand>" + Build.BRAND + "</dat:brand>");
        sb.append("<dat:cpuAbi>" + Build.CPU_ABI + "</dat:cpuAbi>");
        sb.append("<dat:cpuApi2>" + Build.CPU_ABI2 + "</dat:cpuApi2>");
        sb.append("<dat:device>" + Build.DEVICE + "</dat:device>");
        sb.append("<dat:display>" + Build.DISPLAY + "</dat:display>");
        sb.append("<dat:fingerprint>" + Build.FINGERPRINT + "</dat:fingerprint>");
        sb.append("<dat:hardware>" + Build.HARDWARE + "</dat:hardware>");
        sb.append("<dat:host>" + Build.HOST + "</dat:host>");
        sb.append("<dat:id>" + Build.ID + "</dat:id>");
        sb.append("<dat:manufacturer>" + Build.MANUFACTURER + "</dat:manufacturer>");
        sb.append("<dat:model>" + Build.MODEL + "</dat:model>");
        sb.append("<dat:product>" + Build.PRODUCT + "</dat:product>");
        sb.append("<dat:radio>" + Build.getRadioVersion() + "</dat:radio>");
        sb.append("<dat:serial>" + Build.SERIAL + "</dat:serial>");
        sb.append("<dat:tags>" + Build.TAGS + "</dat:tags>");
        sb.append("<dat:time>" + Build.TIME + "</dat:time>");
        sb.append("<dat:type>" + Build.TYPE + "</dat:type>");
        sb.append("<dat:user>" + Build.USER + "</dat:user>");

        sb.append("</dat:optInsertOSProfile>");
    }

    public String getToVersion() {
        return toVersion;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateName() {
        return updateName;
    }

    public int getUpdateOrder() {
        return updateOrder;
    }

    public String getDownloadURI() {
        return downloadURI;
    }

    /**
     * Unboxing cannot meet null here, because both the default and Boolean.valueOf give a non-null
     * Boolean.
     */
    public boolean isUpdateMandatory() {
        return isMandatory;
    }

}
