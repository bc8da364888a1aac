/*
 * Builds the device and OS profile message. The constructor gathers the Wi-Fi IP address, an
 * OsStatus snapshot and, when present, the package info of one of two companion packages.
 * getExtras combines these with Build fields into one JSON object. It returns null on any failure,
 * so sendMessage skips sending.
 */
package com.torlezo.android.kuuklaparentalcontrol.messages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol.CommandsEnum;
import com.torlezo.android.kuuklaparentalcontrol.operations.OsStatus;
import org.json.JSONObject;

public class OSProfileMessage extends DeviceProfileMessage {

	private final static String LOG = OSProfileMessage.class.getSimpleName();

	private String ipAddress;
	private OsStatus osStatus;
	private PackageInfo modeApkPackageInfo;

	public OSProfileMessage(Context context) {
		super(context);
		setCommandName(CommandsEnum.OSProfile.getCommandName());

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The address is read once at construction. getExtras reports this value, not the current
		// one.
		ipAddress = convertIpAddressFromIntToString(wifiInfo.getIpAddress());

		osStatus = new OsStatus(context);
		osStatus.dump();

		try {

			// The first package is checked first, and the second is consulted only when the first
			// is missing. If both are absent, or a lookup throws, modeApkPackageInfo stays null.
			if (isPackageInstalled("com.torlezo.android.modeapp", context))
				modeApkPackageInfo = context.getPackageManager().getPackageInfo(
						"com.torlezo.android.modeapp", 0);

			else if (isPackageInstalled("com.torlezo.android.modestore", context))
				modeApkPackageInfo = context.getPackageManager().getPackageInfo(
						"com.torlezo.android.modestore", 0);
		} catch (Exception e) {
			Log.i(LOG, "Exception :" + e);
		}
	}

	/**
	 * A package counts as installed when getPackageInfo finds it. Not-found is logged and reported
	 * as false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(LOG, "NameNotFoundException :" + e);
			return false;
		}
	}

	@Override
	protected String getExtras() {

		try {
			JSONObject singleObject = new JSONObject();
			singleObject.put("DeviceId", getDeviceId());
			singleObject.put("board", Build.BOARD);
			singleObject.put("bootLoader", Build.BOOTLOADER);
			singleObject.put("brand", Build.BRAND);
			singleObject.put("cpuAbi", Build.CPU_ABI);
			singleObject.put("cpuAbi2", Build.CPU_ABI2);
			singleObject.put("device", Build.DEVICE);
			singleObject.put("display", Build.DISPLAY);
			singleObject.put("osVersion", osStatus.getOsVersion());
			singleObject.put("osName", osStatus.getOsName());
			singleObject.put("hardware", Build.HARDWARE);
			singleObject.put("host", Build.HOST);
			singleObject.put("id", Build.ID);
			singleObject.put("manufacturer", Build.MANUFACTURER);
			singleObject.put("model", Build.MODEL);
			singleObject.put("product", Build.PRODUCT);
			singleObject.put("radio", Build.getRadioVersion());
			singleObject.put("serial", Build.SERIAL);
			singleObject.put("tags", Build.TAGS);
			singleObject.put("time", Build.TIME);
			singleObject.put("type", Build.TYPE);
			singleObject.put("user", Build.USER);
			singleObject.put("localIp", ipAddress);
			// The two companion-version keys appear only when one of the packages was found.
			if (modeApkPackageInfo != null) {
				singleObject.put("modeApkVersionName",
						modeApkPackageInfo.versionName);
				singleObject.put("modeApkVersionCode",
						modeApkPackageInfo.versionCode);
			}
			return singleObject.toString();
		} catch (Exception e) {
			Log.d(LOG, "exception while getting extra =" + e.getMessage());
			// Returning null here stops sendMessage from sending.
			return null;
		}
	}

	/**
	 * Reads the int low byte first. For example, 0x0100A8C0 gives 192.168.0.1. The & 0xFF masks
	 * drop the sign bits that >> copies in for negative values.
	 */
	private static String convertIpAddressFromIntToString(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

}
