/*
 * Maps setting constants to and from the string keys used for them. Each SettingName constant
 * stores its key once at construction, and toString returns that key instead of the constant
 * identifier, so the key is what string concatenation and logging show. toEnum reverses the
 * mapping. A long equality chain covers most constants, a scan of values() catches the rest, and
 * null or unmatched input becomes UNKNOWN_SETTING. PolicySettings itself holds no state and only
 * encloses the enum.
 */
package com.torlezo.android.kpc.arcsp.devicemessages.policy;

public class PolicySettings {

    /**
     * For most constants the key is the identifier in lower case, but several differ, as marked
     * below. Code must therefore not build a key from name().toLowerCase(); it should use
     * toString.
     */
    public enum SettingName {
	/**
	 * toEnum returns this for null or for any string that matches no key, so toEnum never returns
	 * null. The key "unknown_setting" also resolves here, through the values() scan.
	 */
	UNKNOWN_SETTING("unknown_setting"),
	ADB_BLOCKED("adb_blocked"),
	ADB_ENABLED("adb_enabled"),
	ALL_BROWSERS_BLOCKED("all_browsers_blocked"),
	ALL_TETHERING_BLOCKED("all_tethering_blocked"),
	AUTO_DATE_TIME("auto_date_time"),
	AUTO_RESTORE_BLOCKED("auto_restore_blocked"),
	AUTO_SYNC_WHILE_ROAMING_BLOCKED("auto_sync_while_roaming_blocked"),

	BACKUP_BLOCKED("backup_blocked"),

	/**
	 * The identifier is spelled BLUETOOTH_BLOCKLED while its key is "bluetooth_blocked"; Java code
	 * must refer to it by this identifier as written.
	 */
	BLUETOOTH_BLOCKLED("bluetooth_blocked"),

	BLUETOOTH_ON("bluetooth_on"),
	BOOT_ANIMATION("boot_animation"),
	CAMERA_BLOCKED("camera_blocked"),
	CAMERA_PICTURE_BLOCKED("camera_picture_blocked"),
	CAMERA_VIDEO_BLOCKED("camera_video_blocked"),
	COPY_PASTE_BLOCKED("copy_paste_blocked"),
	CRASH_REPORT_BLOCKED("crash_report_blocked"),
	DATA_ROAMING("data_roaming"),
	DATE_FORMAT("date_format"),
	DATE_TIME_CHANGE_BLOCKED("date_time_change_blocked"),
	DEFAULT_BROWSER("default_browser"),
	DEFAULT_INPUT_METHOD("default_input_method"),
	DEFAULT_LAUNCHER("default_launcher"),
	DEVICE_ADMIN_BLOCKED("device_admin_blocked"),
	DISABLE_STATUSBAR("disable_statusbar"),
	DISABLE_SYSTEM_INFO("disable_system_info"),
	DISABLE_NOTIFICATIONS("disable_notifications"),
	DISABLE_RECENT_TASKS_KEY("disable_recent_tasks_key"),
	DISABLE_HOME_KEY("disable_home_key"),
	DISABLE_BACK_KEY("disable_back_key"),
	/**
	 * The key is "nonpolicy_apps_blocked", so toEnum("disable_controllable_apps") gives
	 * UNKNOWN_SETTING.
	 */
	DISABLE_CONTROLLABLE_APPS("nonpolicy_apps_blocked"),
	DOWNLOAD_OVER_MOBILE_BLOCKED("download_over_mobile_blocked"),
	HOTSPOT_CONFIG_CHANGE_BLOCKED("hotspot_config_change_blocked"),
	INSTALL_BLOCKED("install_blocked"),
	INSTALL_NON_MARKET_APPS("install_non_market_apps"),
	KIOSK_LAUNCHER("kiosk_launcher"),
	LOCALE("locale"),
	LOCATION_PROVIDERS_BLOCKED("location_providers_blocked"),
	LOCATION_STATE_CHANGE_BLOCKED("location_state_change_blocked"),
	LOCATION_PROVIDERS_ENABLE("location_providers_enable"),
	MASTER_CLEAR_BLOCKED("master_clear_blocked"),
	MOBILE_DATA_BLOCKED("mobile_data_blocked"),
	MOBILE_DATA_ENABLE("mobile_data_enable"),
	MOBILE_DATA_STATE_CHANGE_BLOCKED("mobile_data_state_change_blocked"),
	NON_MARKET_INSTALL_BLOCKED("non_market_install_blocked"),
	OTA_BLOCKED("ota_blocked"),
	PACKAGE_VERIFIER_BLOCKED("package_verifier_blocked"),
	PACKAGE_VERIFIER_ENABLE("package_verifier_enable"),
	PREFERRED_APN_CHANGE_BLOCKED("preferred_apn_change_blocked"),
	RECENT_APPS_DIALOG_BLOCKED("recent_apps_dialog_blocked"),
	SCREENSHOT_BLOCKED("screenshot_blocked"),
	SCREEN_PASSWORD("screen_password"),
	SDCARD_BLOCKED("sdcard_blocked"),
	TEXT_SELECTION_BLOCKED("text_selection_blocked"),
	TEXT_SHOW_PASSWORD("text_show_password"),
	TIME_12_24("time_12_24"),
	TIME_ZONE("time_zone"),
	UNINSTALL_BLOCKED("uninstall_blocked"),
	USB_STORAGE_BLOCKED("usb_storage_blocked"),
	USB_TETHERING_BLOCKED("usb_tethering_blocked"),
	USB_HOST_BLOCKED("usb_host_blocked"),
	VOLUME_ALARM("volume_alarm"),
	VOLUME_MUSIC("volume_music"),
	VOLUME_NOTIFICATION("volume_notification"),
	VOLUME_RING("volume_ring"),
	VOLUME_SYSTEM("volume_system"),
	VPN_BLOCKED("vpn_blocked"),
	WALLPAPER("wallpaper"),
	WIFI_BLOCKED("wifi_blocked"),
	WIFI_ON("wifi_on"),
	WIFI_PROFILE_ADD_BLOCKED("wifi_profile_add_blocked"),
	WIFI_PASSWD_SHOW_BLOCKED("wifi_passwd_show_blocked"),
	WIFI_STATE_CHANGE_BLOCKED("wifi_state_change_blocked"),
	WIFI_TETHERING_BLOCKED("wifi_tethering_blocked"),

	/**
	 * This constant and the four after it have no branch in toEnum's chain; they resolve only
	 * through the values() scan.
	 */
	SELECTED_MOBILE_APN("selected_mobile_apn"),
	NFC_BLOCKED("nfc_blocked"),

	EMAIL_ACCOUNT_ADDITION_BLOCKED("email_account_addition_blocked"),
	SMS_SEND_BLOCKED("sms_send_blocked"),
	/**
	 * The key is "sms_receive_blocked", not "sms_received_blocked".
	 */
	SMS_RECEIVED_BLOCKED("sms_receive_blocked"),

	/**
	 * The key is camelCase, and matching is exact, so "dns_black_list" gives UNKNOWN_SETTING.
	 */
	DNS_BLACK_LIST("dnsBlackList"),

	LOCK_PATTERN_VISIBILITY_BLOCKED("lock_pattern_visibility_blocked"),
	MULTI_USER_BLOCKED("multi_user_blocked"),
	MICROPHONE_BLOCKED("microphone_blocked"),
	/**
	 * The key is camelCase, so only "proxyGlobal" maps back here.
	 */
	PROXY_GLOBAL("proxyGlobal"),

	UMS_BLOCKED("ums_blocked"),

	ADD_USER_BLOCKED("add_user_blocked"),
	ADJUST_VOLUME_BLOCKED("adjust_volume_blocked"),
	APPS_CONTROL_BLOCKED("apps_control_blocked"),
	CONFIG_BLUETOOTH_BLOCKED("config_bluetooth_blocked"),
	/**
	 * The key "cell_broadcast_blocked" drops the "config_" prefix and the plural of the
	 * identifier.
	 */
	CONFIG_CELL_BROADCASTS_BLOCKED("cell_broadcast_blocked"),
	/**
	 * There is no branch for this constant in the chain; the values() scan resolves it.
	 */
	CONFIG_CREDENTIALS_BLOCKED("config_credentials_blocked"),
	CONFIG_MOBILE_NETWORKS_BLOCKED("config_mobile_networks_blocked"),
	CONFIG_TETHERING_BLOCKED("config_tethering_blocked"),
	CONFIG_VPN_BLOCKED("config_vpn_blocked"),
	CONFIG_WIFI_BLOCKED("config_wifi_blocked"),
	/**
	 * The key adds a "config_" prefix that the identifier lacks.
	 */
	CREATE_WINDOWS_BLOCKED("config_create_windows_blocked"),
	CROSS_PROFILE_COPY_PASTE_BLOCKED("cross_profile_copy_paste_blocked"),
	DEBUGGING_FEATURES_BLOCKED("debugging_features_blocked"),
	/**
	 * The key uses the singular "source", unlike the identifier.
	 */
	INSTALL_UNKNOWN_SOURCES_BLOCKED("install_unknown_source_blocked"),
	/**
	 * The key uses the singular "account", unlike the identifier.
	 */
	MODIFY_ACCOUNTS_BLOCKED("modify_account_blocked"),
	MOUNT_PHYSICAL_MEDIA_BLOCKED("mount_physical_media_blocked"),
	OUTGOING_CALLS_BLOCKED("outgoing_calls_blocked"),
	REMOVE_USER_BLOCKED("remove_user_blocked"),
	SHARE_LOCATION_BLOCKED("share_location_blocked"),
	/**
	 * There is no branch for this in the chain; "sms_blocked" is found by the values() scan.
	 */
	SMS_BLOCKED("sms_blocked"),
	UNMUTE_MICROPHONE_BLOCKED("unmute_microphone_blocked"),
	USB_FILE_TRANSFER_BLOCKED("usb_file_transfer_blocked"),

	/**
	 * The key is "airplane_mode", without "_enabled".
	 */
	AIRPLANE_MODE_ENABLED("airplane_mode"),
	AIRPLANE_MODE_BLOCKED("airplane_mode_blocked"),
	AIRPLANE_MODE_CHANGE_BLOCKED("airplane_mode_change_blocked"),
		/**
		 * New constants go above this semicolon. toEnum resolves them through the values() scan
		 * even without a branch of their own.
		 */
		;

	/**
	 * This holds the key returned by toString and compared by toEnum. The shown code assigns it
	 * only in the constructor.
	 */
	private String mSettingName;

	/**
	 * The constructor runs once per constant when the enum class is initialised; an enum
	 * constructor is implicitly private.
	 */
	private SettingName(String scSettingName) {
	    mSettingName = scSettingName;
	}

	/**
	 * Maps a string form back to its constant by exact, case-sensitive comparison with each
	 * toString value, with no trimming. For example, "adb_blocked" gives ADB_BLOCKED, while
	 * "ADB_BLOCKED" or " adb_blocked" give UNKNOWN_SETTING. Constants without a branch of their
	 * own are found by the scan of values() after the chain.
	 */
	public static SettingName toEnum(String asSettingName) {
	    // The guard is needed because the chain calls equals on the argument, which would throw
	    // for null; null is sent to the else branch instead.
	    if (asSettingName != null) {
		// Each test compares against the stored key through toString, not against name(), and the
		// first exact match returns. For example, "camera_blocked" fails eleven tests, ADB_BLOCKED
		// through BOOT_ANIMATION, and matches on the twelfth.
		if (asSettingName.equals(ADB_BLOCKED.toString())) {
		    return ADB_BLOCKED;
		} else if (asSettingName.equals(ADB_ENABLED.toString())) {
		    return ADB_ENABLED;
		} else if (asSettingName.equals(ALL_BROWSERS_BLOCKED.toString())) {
		    return ALL_BROWSERS_BLOCKED;
		} else if (asSettingName.equals(ALL_TETHERING_BLOCKED.toString())) {
		    return ALL_TETHERING_BLOCKED;
		} else if (asSettingName.equals(AUTO_DATE_TIME.toString())) {
		    return AUTO_DATE_TIME;
		} else if (asSettingName.equals(AUTO_RESTORE_BLOCKED.toString())) {
		    return AUTO_RESTORE_BLOCKED;
		} else if (asSettingName.equals(AUTO_SYNC_WHILE_ROAMING_BLOCKED.toString())) {
		    return AUTO_SYNC_WHILE_ROAMING_BLOCKED;
		} else if (asSettingName.equals(BLUETOOTH_BLOCKLED.toString())) {
		    return BLUETOOTH_BLOCKLED;
		} else if (asSettingName.equals(BACKUP_BLOCKED.toString())) {
		    return BACKUP_BLOCKED;
		} else if (asSettingName.equals(BLUETOOTH_ON.toString())) {
		    return BLUETOOTH_ON;
		} else if (asSettingName.equals(BOOT_ANIMATION.toString())) {
		    return BOOT_ANIMATION;
		} else if (asSettingName.equals(CAMERA_BLOCKED.toString())) {
		    return CAMERA_BLOCKED;
		} else if (asSettingName.equals(CAMERA_PICTURE_BLOCKED.toString())) {
		    return CAMERA_PICTURE_BLOCKED;
		} else if (asSettingName.equals(CAMERA_VIDEO_BLOCKED.toString())) {
		    return CAMERA_VIDEO_BLOCKED;
		} else if (asSettingName.equals(COPY_PASTE_BLOCKED.toString())) {
		    return COPY_PASTE_BLOCKED;
		} else if (asSettingName.equals(CRASH_REPORT_BLOCKED.toString())) {
		    return CRASH_REPORT_BLOCKED;
		} else if (asSettingName.equals(DATA_ROAMING.toString())) {
		    return DATA_ROAMING;
		} else if (asSettingName.equals(DATE_FORMAT.toString())) {
		    return DATE_FORMAT;
		} else if (asSettingName.equals(DATE_TIME_CHANGE_BLOCKED.toString())) {
		    return DATE_TIME_CHANGE_BLOCKED;
		} else if (asSettingName.equals(DEFAULT_BROWSER.toString())) {
		    return DEFAULT_BROWSER;
		} else if (asSettingName.equals(DEFAULT_INPUT_METHOD.toString())) {
		    return DEFAULT_INPUT_METHOD;
		} else if (asSettingName.equals(DEFAULT_LAUNCHER.toString())) {
		    return DEFAULT_LAUNCHER;
		} else if (asSettingName.equals(DEVICE_ADMIN_BLOCKED.toString())) {
		    return DEVICE_ADMIN_BLOCKED;
		} else if (asSettingName.equals(DISABLE_STATUSBAR.toString())) {
		    return DISABLE_STATUSBAR;
		} else if (asSettingName.equals(DISABLE_SYSTEM_INFO.toString())) {
		    return DISABLE_SYSTEM_INFO;
		} else if (asSettingName.equals(DISABLE_NOTIFICATIONS.toString())) {
		    return DISABLE_NOTIFICATIONS;
		} else if (asSettingName.equals(DISABLE_RECENT_TASKS_KEY.toString())) {
		    return DISABLE_RECENT_TASKS_KEY;
		} else if (asSettingName.equals(DISABLE_HOME_KEY.toString())) {
		    return DISABLE_HOME_KEY;
		} else if (asSettingName.equals(DISABLE_BACK_KEY.toString())) {
		    return DISABLE_BACK_KEY;
		} else if (asSettingName.equals(DISABLE_CONTROLLABLE_APPS.toString())) {
		    return DISABLE_CONTROLLABLE_APPS;
		} else if (asSettingName.equals(DOWNLOAD_OVER_MOBILE_BLOCKED.toString())) {
		    return DOWNLOAD_OVER_MOBILE_BLOCKED;
		} else if (asSettingName.equals(HOTSPOT_CONFIG_CHANGE_BLOCKED.toString())) {
		    return HOTSPOT_CONFIG_CHANGE_BLOCKED;
		} else if (asSettingName.equals(INSTALL_BLOCKED.toString())) {
		    return INSTALL_BLOCKED;
		} else if (asSettingName.equals(INSTALL_NON_MARKET_APPS.toString())) {
		    return INSTALL_NON_MARKET_APPS;
		} else if (asSettingName.equals(KIOSK_LAUNCHER.toString())) {
		    return KIOSK_LAUNCHER;
		} else if (asSettingName.equals(LOCALE.toString())) {
		    return LOCALE;
		} else if (asSettingName.equals(LOCATION_PROVIDERS_BLOCKED.toString())) {
		    return LOCATION_PROVIDERS_BLOCKED;
		} else if (asSettingName.equals(LOCATION_PROVIDERS_ENABLE.toString())) {
		    return LOCATION_PROVIDERS_ENABLE;
		} else if (asSettingName.equals(MASTER_CLEAR_BLOCKED.toString())) {
		    return MASTER_CLEAR_BLOCKED;
		} else if (asSettingName.equals(MOBILE_DATA_BLOCKED.toString())) {
		    return MOBILE_DATA_BLOCKED;
		} else if (asSettingName.equals(MOBILE_DATA_ENABLE.toString())) {
		    return MOBILE_DATA_ENABLE;
		} else if (asSettingName.equals(MOBILE_DATA_STATE_CHANGE_BLOCKED.toString())) {
		    return MOBILE_DATA_STATE_CHANGE_BLOCKED;
		} else if (asSettingName.equals(NON_MARKET_INSTALL_BLOCKED.toString())) {
		    return NON_MARKET_INSTALL_BLOCKED;
		} else if (asSettingName.equals(OTA_BLOCKED.toString())) {
		    return OTA_BLOCKED;
		} else if (asSettingName.equals(PACKAGE_VERIFIER_BLOCKED.toString())) {
		    return PACKAGE_VERIFIER_BLOCKED;
		} else if (asSettingName.equals(PACKAGE_VERIFIER_ENABLE.toString())) {
		    return PACKAGE_VERIFIER_ENABLE;
		} else if (asSettingName.equals(PREFERRED_APN_CHANGE_BLOCKED.toString())) {
		    return PREFERRED_APN_CHANGE_BLOCKED;
		} else if (asSettingName.equals(RECENT_APPS_DIALOG_BLOCKED.toString())) {
		    return RECENT_APPS_DIALOG_BLOCKED;
		} else if (asSettingName.equals(SCREENSHOT_BLOCKED.toString())) {
		    return SCREENSHOT_BLOCKED;
		} else if (asSettingName.equals(SCREEN_PASSWORD.toString())) {
		    return SCREEN_PASSWORD;
		} else if (asSettingName.equals(SDCARD_BLOCKED.toString())) {
		    return SDCARD_BLOCKED;
		} else if (asSettingName.equals(TEXT_SELECTION_BLOCKED.toString())) {
		    return TEXT_SELECTION_BLOCKED;
		} else if (asSettingName.equals(TEXT_SHOW_PASSWORD.toString())) {
		    return TEXT_SHOW_PASSWORD;
		} else if (asSettingName.equals(TIME_12_24.toString())) {
		    return TIME_12_24;
		} else if (asSettingName.equals(TIME_ZONE.toString())) {
		    return TIME_ZONE;
		} else if (asSettingName.equals(UNINSTALL_BLOCKED.toString())) {
		    return UNINSTALL_BLOCKED;
		} else if (asSettingName.equals(USB_STORAGE_BLOCKED.toString())) {
		    return USB_STORAGE_BLOCKED;
		} else if (asSettingName.equals(USB_TETHERING_BLOCKED.toString())) {
		    return USB_TETHERING_BLOCKED;
		} else if (asSettingName.equals(USB_HOST_BLOCKED.toString())) {
		    return USB_HOST_BLOCKED;
		} else if (asSettingName.equals(VOLUME_ALARM.toString())) {
		    return VOLUME_ALARM;
		} else if (asSettingName.equals(VOLUME_MUSIC.toString())) {
		    return VOLUME_MUSIC;
		} else if (asSettingName.equals(VOLUME_NOTIFICATION.toString())) {
		    return VOLUME_NOTIFICATION;
		} else if (asSettingName.equals(VOLUME_RING.toString())) {
		    return VOLUME_RING;
		} else if (asSettingName.equals(VOLUME_SYSTEM.toString())) {
		    return VOLUME_SYSTEM;
		} else if (asSettingName.equals(VPN_BLOCKED.toString())) {
		    return VPN_BLOCKED;
		} else if (asSettingName.equals(WALLPAPER.toString())) {
		    return WALLPAPER;
		} else if (asSettingName.equals(WIFI_BLOCKED.toString())) {
		    return WIFI_BLOCKED;
		} else if (asSettingName.equals(WIFI_ON.toString())) {
		    return WIFI_ON;
		} else if (asSettingName.equals(WIFI_PROFILE_ADD_BLOCKED.toString())) {
		    return WIFI_PROFILE_ADD_BLOCKED;
		} else if (asSettingName.equals(WIFI_PASSWD_SHOW_BLOCKED.toString())) {
		    return WIFI_PASSWD_SHOW_BLOCKED;
		} else if (asSettingName.equals(WIFI_STATE_CHANGE_BLOCKED.toString())) {
		    return WIFI_STATE_CHANGE_BLOCKED;
		} else if (asSettingName.equals(WIFI_TETHERING_BLOCKED.toString())) {
		    return WIFI_TETHERING_BLOCKED;
		} else if (asSettingName.equals(ADD_USER_BLOCKED.toString())) {
		    return ADD_USER_BLOCKED;
		} else if (asSettingName.equals(ADJUST_VOLUME_BLOCKED.toString())) {
		    return ADJUST_VOLUME_BLOCKED;
		} else if (asSettingName.equals(APPS_CONTROL_BLOCKED.toString())) {
		    return APPS_CONTROL_BLOCKED;
		} else if (asSettingName.equals(CONFIG_BLUETOOTH_BLOCKED.toString())) {
		    return CONFIG_BLUETOOTH_BLOCKED;
		} else if (asSettingName.equals(CONFIG_CELL_BROADCASTS_BLOCKED.toString())) {
		    return CONFIG_CELL_BROADCASTS_BLOCKED;
		} else if (asSettingName.equals(CONFIG_MOBILE_NETWORKS_BLOCKED.toString())) {
		    return CONFIG_MOBILE_NETWORKS_BLOCKED;
		} else if (asSettingName.equals(CONFIG_TETHERING_BLOCKED.toString())) {
		    return CONFIG_TETHERING_BLOCKED;
		} else if (asSettingName.equals(CONFIG_VPN_BLOCKED.toString())) {
		    return CONFIG_VPN_BLOCKED;
		} else if (asSettingName.equals(CONFIG_WIFI_BLOCKED.toString())) {
		    return CONFIG_WIFI_BLOCKED;
		} else if (asSettingName.equals(WIFI_TETHERING_BLOCKED.toString())) {
		    return WIFI_TETHERING_BLOCKED;
		} else if (asSettingName.equals(CREATE_WINDOWS_BLOCKED.toString())) {
		    return CREATE_WINDOWS_BLOCKED;
		} else if (asSettingName.equals(CROSS_PROFILE_COPY_PASTE_BLOCKED.toString())) {
		    return CROSS_PROFILE_COPY_PASTE_BLOCKED;
		} else if (asSettingName.equals(DEBUGGING_FEATURES_BLOCKED.toString())) {
		    return DEBUGGING_FEATURES_BLOCKED;
		} else if (asSettingName.equals(INSTALL_UNKNOWN_SOURCES_BLOCKED.toString())) {
		    return INSTALL_UNKNOWN_SOURCES_BLOCKED;
		} else if (asSettingName.equals(MODIFY_ACCOUNTS_BLOCKED.toString())) {
		    return MODIFY_ACCOUNTS_BLOCKED;
		} else if (asSettingName.equals(MOUNT_PHYSICAL_MEDIA_BLOCKED.toString())) {
		    return MOUNT_PHYSICAL_MEDIA_BLOCKED;
		} else if (asSettingName.equals(OUTGOING_CALLS_BLOCKED.toString())) {
		    return OUTGOING_CALLS_BLOCKED;
		} else if (asSettingName.equals(REMOVE_USER_BLOCKED.toString())) {
		    return REMOVE_USER_BLOCKED;
		} else if (asSettingName.equals(SHARE_LOCATION_BLOCKED.toString())) {
		    return SHARE_LOCATION_BLOCKED;
		} else if (asSettingName.equals(UNMUTE_MICROPHONE_BLOCKED.toString())) {
		    return UNMUTE_MICROPHONE_BLOCKED;
		} else if (asSettingName.equals(USB_FILE_TRANSFER_BLOCKED.toString())) {
		    return USB_FILE_TRANSFER_BLOCKED;
		} else if (asSettingName.equals(MICROPHONE_BLOCKED.toString())) {
		    return MICROPHONE_BLOCKED;
		} else if (asSettingName.equals(PROXY_GLOBAL.toString())) {
			return PROXY_GLOBAL;
		}else if(asSettingName.equals(UMS_BLOCKED.toString())) {
			return UMS_BLOCKED;
		} else if (asSettingName.equals(AIRPLANE_MODE_ENABLED.toString())) {
		    return AIRPLANE_MODE_ENABLED;
		} else if (asSettingName.equals(AIRPLANE_MODE_BLOCKED.toString())) {
		    return AIRPLANE_MODE_BLOCKED;
		} else if (asSettingName.equals(AIRPLANE_MODE_CHANGE_BLOCKED.toString())) {
		    return AIRPLANE_MODE_CHANGE_BLOCKED;
		} else if(asSettingName.equals(UMS_BLOCKED.toString())){
			return UMS_BLOCKED;
		}
		// This scan walks values() in declaration order. For example, "nfc_blocked" fails every
		// branch above and then returns NFC_BLOCKED here.
		for (SettingName setting : values()) {
		    if (asSettingName.equals(setting.toString())) return setting;
		}
		// This is reached for any non-null string with no exact key match, such as the identifier
		// "NFC_BLOCKED" or an empty string.
		return UNKNOWN_SETTING;
	    } else {
		// Null input maps to the fallback rather than throwing or returning null.
		return UNKNOWN_SETTING;
	    }
	}

	/**
	 * With this override, name() still gives the identifier, and Enum.valueOf expects the
	 * identifier. So SettingName.valueOf("adb_blocked") throws IllegalArgumentException, and keys
	 * must be parsed with toEnum.
	 */
	@Override
	public String toString() {
	    return mSettingName;
	}
    }
}
