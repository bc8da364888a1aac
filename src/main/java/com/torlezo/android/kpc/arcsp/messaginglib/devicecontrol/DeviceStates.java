/*
 * Holds shared constants for device control: JSON key names, general and device-management state
 * strings, OTA progress and error states, HTTP-style status codes and license error codes. Each
 * one is a compile-time constant, so the compiler copies its value into any class that reads it,
 * and such classes see a changed value only after they are recompiled.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

/**
 * Device states for device control feature. All responses, error codes, etc.
 * must be defined here.
 *
 *
 */
public class DeviceStates {
	// General Keys
	public static final String STATEKEY = "state";
	public static final String KEY_CODE = "code";
	public static final String KEY_SUBCODE = "subCode";
	public static final String KEY_DESCRIPTION = "description";
	// General states
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	// MDM states
	public static final String REBOOTED = "Rebooted";
	public static final String WIPED = "Wiped";
	public static final String LOCKED = "Locked";
	public static final String SCREEN_LOCKED = "Screen_Locked";
	public static final String SCREEN_UNLOCKED = "Screen_UnLocked";
	public static final String WIFI_LOCKED = "Wifi_Locked";
	public static final String WIFI_UNLOCKED = "Wifi_UnLocked";
	public static final String ADB_ON = "ADB_ON";
	public static final String ADB_OFF = "ADB_OFF";
	/**
	 * UNLOCKED is "UnLocked" with a capital L, as are the screen and wifi unlocked values, so
	 * comparisons must use these constants rather than retyped text.
	 */
	public static final String UNLOCKED = "UnLocked";
	public static final String RINGING_ON = "RingingStarted";
	public static final String RINGING_OFF = "RingingFinished";
	public static final String CAMERA_ON = "Camera_ON";
	public static final String CAMERA_OFF = "Camera_OFF";

	// OTA states
	public static final String OTASuccessState = "OTA_STATE_SUCCESS";
	public static final String OTABatteryLowState = "OTA_STATE_BATTERY_LOW_FOR_UPDATE";
	public static final String OTADownloadCompleteState = "OTA_STATE_DOWNLOAD_COMPLETE";
	public static final String OTAApplyUpdateInProgressState = "OTA_STATE_APPLY_UPDATE_IN_PROGRESS";
	public static final String OTADownloadInProgressState = "OTA_STATE_DOWNLOAD_IN_PROGRESS";

	// OTA error states
	public static final String OTAVersionMismatchError = "OTA_STATE_ERROR_VERSION_MISMATCH";
	/**
	 * Every error value here starts with OTA_STATE_ERROR_, and none of the progress states above
	 * does, so a test on that prefix separates the two groups.
	 */
	public static final String OTASignatureMismatchError = "OTA_STATE_ERROR_SIGNATURE_MISMATCH";
	public static final String OTADownloadUpdateError = "OTA_STATE_ERROR_DOWNLOAD_UPDATE";
	public static final String OTANotSupportedError = "OTA_STATE_ERROR_NOT_SUPPORTED";

	// Http status codes
	public static final int CODE_OK = 200;
	public static final int CODE_PROCESSING = 102;
	public static final int CODE_BAD_REQUEST = 400;
	public static final int CODE_UNAUTHORIZED = 401;
	public static final int CODE_REQUEST_NOT_FOUND = 404;
	public static final int CODE_REQUEST_TIMEOUT = 408;
	public static final int CODE_INTERNAL_ERROR = 500;
	public static final int CODE_SERVICE_UNAVAILABLE = 503;
	/**
	 * Here 504 means an operation not supported in lite mode, which is not its HTTP meaning, so a
	 * raw code must be read through this constant.
	 */
	public static final int CODE_OPERATION_NOT_SUPPORTED_ON_LITE_MODE = 504;

	// License error codes
	public static final int ERROR_LICENSE_UNKNOWN = 0;
	/**
	 * The license codes run from 0 to 5 with no gaps, and UNKNOWN is 0, which is the default of an
	 * unset int field.
	 */
	public static final int ERROR_LICENSE_ABORTED = 1;
	public static final int ERROR_LICENSE_INVALID = 2;
	public static final int ERROR_LICENSE_NETWORK = 3;
	public static final int ERROR_LICENSE_TERMINATED = 4;
	public static final int ERROR_LICENSE_INTERNAL = 5;

}
