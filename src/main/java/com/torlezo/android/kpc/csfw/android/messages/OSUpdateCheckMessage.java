/*
 * Builds an "OSUpdateCheck" request that reports this device's build profile and reads an OS
 * update offer from the reply. composeMessageBody writes an optInsertOSProfile element from the
 * version name, version code and local IP given to the constructor, the device id, and
 * android.os.Build values. onStartTag receives start tags from the response, and a to_version tag
 * fills the update fields from its dm* attributes. onResponseParsedSuccessfully then copies those
 * fields into Intent extras and passes the Intent to the registered AgentCloudListener. If no
 * to_version tag is seen, the listener receives the initial defaults.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OSUpdateCheckMessage extends BaseMessage {
	private static final String LOG_TAG = OSUpdateCheckMessage.class.getName()
			+ "================>";

	/**
	 * Response tag that carries the update offer; it is matched ignoring case, so "TO_VERSION"
	 * also matches.
	 */
	public static final String OSUPDATE_TO_VERSION = "to_version";

	/**
	 * Attribute names read from the to_version tag; the extras sent to the listener use different
	 * keys.
	 */
	public static final String DM_TO_VERSION = "dmToVersion";
	public static final String DM_DESCRIPTION = "dmDescription";
	public static final String DM_UPDATE_TYPE = "dmUpdateType";
	public static final String DM_UPDATE_NAME = "dmUpdateName";
	public static final String DM_UPDATE_ORDER = "dmUpdateOrder";
	public static final String DM_DOWNLOAD_URI = "dmDownloadUri";
	public static final String DM_MANDATORY = "dmMandatory";

	/**
	 * These defaults reach the listener unchanged when the response has no to_version tag.
	 */
	private String toVersion = "";
	private String description = "";
	private int updateType = 0;
	private String updateName = "";
	private int updateOrder = 0;
	private String downloadURI = "";
	private Boolean isMandatory = false;
	
	private String csfwVersionName;
	private int csfwVersionCode;
	private String localIpAddress;
	

	public OSUpdateCheckMessage(Context context, String csfwVersionName, int csfwVersionCode, String localIpAddr) {
		super(context);
		this.csfwVersionName = csfwVersionName;
		this.csfwVersionCode = csfwVersionCode;
		this.localIpAddress = localIpAddr;
	}

	@Override

	protected void onStartTag(XmlPullParser parser) throws XmlPullParserException, IOException  {
		if (parser.getName().equalsIgnoreCase(OSUPDATE_TO_VERSION)) {
			this.toVersion = parser.getAttributeValue(null, DM_TO_VERSION);
			this.description = parser.getAttributeValue(null, DM_DESCRIPTION);
			// Integer.valueOf throws NumberFormatException when the attribute is missing (null) or
			// not a whole number, such as "2.0"; the exception leaves this method, and the fields
			// after it keep their earlier values.
			this.updateType = Integer.valueOf(parser.getAttributeValue(null, DM_UPDATE_TYPE));
			this.updateName = parser.getAttributeValue(null, DM_UPDATE_NAME);
			this.updateOrder = Integer.valueOf(parser.getAttributeValue(null,DM_UPDATE_ORDER));
			this.downloadURI = parser.getAttributeValue(null, DM_DOWNLOAD_URI);
			// Boolean.valueOf gives true only for "true" in any letter case; a missing attribute
			// or text such as "yes" gives false.
			this.isMandatory = Boolean.valueOf(parser.getAttributeValue(null,DM_MANDATORY));
		}
	}

	@Override
	protected void composeMessageBody(StringBuilder stringBuilder) {
		stringBuilder.append("<dat:optInsertOSProfile>");
		// The values are concatenated as they are, so a null version name or IP address is sent as
		// the text "null".
		stringBuilder.append("<dat:csfwVersionName>" + csfwVersionName + "</dat:csfwVersionName>");
		stringBuilder.append("<dat:csfwVersionCode>" + csfwVersionCode + "</dat:csfwVersionCode>");
		stringBuilder.append("<dat:localIp>" + localIpAddress +"</dat:localIp>");
		stringBuilder.append("<dat:dmDeviceId>" + getDeviceId() + "</dat:dmDeviceId>");
		stringBuilder.append("<dat:board>" + Build.BOARD + "</dat:board>");
		stringBuilder.append("<dat:bootloader>" + Build.BOOTLOADER + "</dat:bootloader>");
		stringBuilder.append("<dat:brand>" + Build.BRAND + "</dat:brand>");
		stringBuilder.append("<dat:cpuAbi>" + Build.CPU_ABI + "</dat:cpuAbi>");
		stringBuilder.append("<dat:cpuApi2>" + Build.CPU_ABI2 + "</dat:cpuApi2>");
		stringBuilder.append("<dat:device>" + Build.DEVICE + "</dat:device>");
		stringBuilder.append("<dat:display>" + Build.DISPLAY + "</dat:display>");
		
		stringBuilder.append("<dat:fingerprint>" + Build.FINGERPRINT + "</dat:fingerprint>");
		stringBuilder.append("<dat:hardware>" + Build.HARDWARE + "</dat:hardware>");
		stringBuilder.append("<dat:host>" + Build.HOST + "</dat:host>");
		stringBuilder.append("<dat:id>" + Build.ID + "</dat:id>");
		stringBuilder.append("<dat:manufacturer>" + Build.MANUFACTURER + "</dat:manufacturer>");
		stringBuilder.append("<dat:model>" + Build.MODEL + "</dat:model>");
		stringBuilder.append("<dat:product>" + Build.PRODUCT + "</dat:product>");
		// getRadioVersion can return null, which is then written as the text "null".
		stringBuilder.append("<dat:radio>" + Build.getRadioVersion() + "</dat:radio>");
		stringBuilder.append("<dat:serial>" + Build.SERIAL+ "</dat:serial>");
		stringBuilder.append("<dat:tags>" + Build.TAGS + "</dat:tags>");
		stringBuilder.append("<dat:time>" + Build.TIME + "</dat:time>");
		stringBuilder.append("<dat:type>" + Build.TYPE + "</dat:type>");
		stringBuilder.append("<dat:user>" + Build.USER + "</dat:user>");
		stringBuilder.append("</dat:optInsertOSProfile>");
	}

	@Override
	protected void onResponseParsedSuccessfully() {
		// With no listener set, the parsed offer is discarded.
		if(getAgentCloudListener() != null) {
			Intent intent = new Intent();
			// Receivers must read these field-named keys (toVersion, updateType and so on), not
			// the dm* attribute names.
			intent.putExtra("toVersion", toVersion);
			intent.putExtra("description", description);
			intent.putExtra("updateType", updateType);
			intent.putExtra("updateName", updateName);
			intent.putExtra("updateOrder", updateOrder);
			intent.putExtra("downloadURI", downloadURI);
			intent.putExtra("isMandatory", isMandatory);			
			getAgentCloudListener().onCloudMessage(intent);
		}		
	}

	@Override
	protected String getServiceName() {
		return "OSUpdateCheck";
	}
}
