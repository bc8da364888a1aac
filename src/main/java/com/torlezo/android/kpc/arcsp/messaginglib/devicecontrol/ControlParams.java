/*
 * Holds string constants that serve as parameter keys and fixed option values for device commands.
 * They are grouped by area: lock and date fields, ads, storage, network, screenshots, the DROM_
 * group and tenant device info. The class only exposes constants, and its private constructor and
 * final modifier stop instances and subclasses. Several keys share a string, such as "message" for
 * LOCK_MESSAGE and AD_PARAM_MESSAGE, and "action" for AD_PARAM_ACTION and NETWORK_PARAM_ACTION. A
 * key is therefore distinct only within one command's parameters.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

public final class ControlParams {

	/*
	 * Lock
	 */
	public static final String LOCK_MESSAGE = "message";

	/**
	 * Same string as the expireDate field named in the request descriptions of Configuration and
	 * Control, where 0 is documented as meaning forever.
	 */
	public static final String EXPIRE_DATE = "expireDate";

	/**
	 * Separate date and time keys; nothing here fixes their ranges or whether month counts from
	 * zero or one, so that rests with the code reading them.
	 */
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String HOUROFDAY = "hourOfDay";
	public static final String MINUTE = "minute";
	/**
	 * Written with an underscore, unlike the camel-case keys around it; the value must be matched
	 * exactly as written.
	 */
	public static final String VOLUME_LEVEL = "volume_level";
	public static final String DURATION = "duration";
	public static final String PACKAGENAME = "packageName";
	public static final String LOCALPATH = "localPath";

	/*
	 * Ads
	 */
	public static final String AD_PARAM_ACTION = "action";
	/**
	 * By prefix, AD_PARAM_ constants name fields, while AD_TYPE_, AD_ACTION_ and AD_TIME_TYPE_
	 * constants hold values for them.
	 */
	public static final String AD_PARAM_TYPE = "type";
	public static final String AD_TYPE_TEXT = "text";
	public static final String AD_TYPE_URL = "url";
	public static final String AD_PARAM_MESSAGE = "message";
	public static final String AD_PARAM_TIME = "time";
	public static final String AD_PARAM_TIME_TYPE = "timeType";
	public static final String AD_ACTION_STANDBY = "standby";
	public static final String AD_TIME_TYPE_DATE = "date";
	public static final String AD_TIME_TYPE_AFTER = "after";

	/**
	 * Storage types: external and internal storage.
	 */
	public static final String STORAGE_TYPE_EXTERNAL = "external";
	public static final String STORAGE_TYPE_INTERNAL = "internal";

	public static final String NETWORK_PARAM_ACTION= "action";
	public static final String NETWORK_PARAM_NETWORK= "network";
	public static final String NETWORK_PARAM_NAME="name";
	/**
	 * Nothing here links these value strings to their keys; any check that a value belongs to a
	 * key happens in the code that reads them.
	 */
	public static final String NETWORK_TYPE_ETHERNET="ethernet";
	public static final String NETWORK_TYPE_WIFI="wifi";
	public static final String NETWORK_TYPE_MOBILE="mobile";
	public static final String NETWORK_TYPE_VPN="vpn";
	public static final String NETWORK_ACTION_DISCONNECT="disconnect";
	public static final String NETWORK_ACTION_CONNECT="connect";
	public static final String NETWORK_ACTION_RECONNECT="reconnect";
	/**
	 * The NETWORK_INFO_ values are all lower case with no separators, for example getdiscovered,
	 * unlike the camel-case keys.
	 */
	public static final String NETWORK_INFO_ACTION_GET_DISCOVERED="getdiscovered";
	public static final String NETWORK_INFO_ACTION_GET_CONFIGURED="getconfigured";
	public static final String NETWORK_INFO_ACTION_GET_STATE="getstate";
	
	/**
	 * Take screenshot parameters.
	 */
	public static final String TAKE_SCREEN_SHOT_PARAM_DESTINATION_PATH= "destinationPath";
	public static final String TAKE_SCREEN_SHOT_PARAM_STORAGE_TYPE = "storageType";
	public static final String TAKE_SCREEN_SHOT_PARAM_FILE_NAME = "fileName";
	public static final String TAKE_SCREEN_SHOT_PARAM_UPLOAD = "upload";

	/**
	 * Drom parameters.
	 */
	public static final String DROM_PARAM_ACTIVATION_CODE = "activationCode";
	public static final String DROM_PARAM_PROFILE_ID = "profileId";
	public static final String DROM_PARAM_APP_KEY = "appKey";
	public static final String DROM_PARAM_CHECK_PROVISION = "checkProvision";
	public static final String DROM_PARAM_PROFILE_NAME = "profileName";
	public static final String DROM_PARAM_POLICY_NAME = "policyName";
	public static final String DROM_PARAM_EMPORWERED_MODE = "empoweredMode";
	public static final String DROM_PARAM_USER_CONFIGURATION_MODE = "userConfigurationMode";
  	/**
  	 * By prefix, these four values are the options for the userConfigurationMode key above.
  	 */
  	public static final String DROM_USER_CONFIGURATION_MODE_NONE = "none";
 	public static final String DROM_USER_CONFIGURATION_MODE_CREATE_USER = "createUser";
 	public static final String DROM_USER_CONFIGURATION_MODE_CREATE_AND_CONFIGURE_USER = "createAndConfigureUser";
 	public static final String DROM_USER_CONFIGURATION_MODE_CREATE_USER_AND_CONFIGURE_ALL = "createUserAndConfigureAll";
	public static final String DROM_PARAM_CREATE_PASSWORD_ENABLE = "createPasswordEnable";
	public static final String DROM_PARAM_BY_PASS_GOOGLE_ACTIVATION = "byPassGoogleActivation";
	public static final String DROM_PARAM_USER_PASSWORD_ENCRYPY_ENABLE = "userPasswordEncryptEnable";
	public static final String DROM_PARAM_AUTO_LOGIN = "autoLogin";
	public static final String DROM_PARAM_CREATE_USER_SIZE = "createUserSize";
	public static final String DROM_PARAM_PRODUCT_ID = "productId";
	
	/**
	 * Tenant device info parameters.
	 */
	public static final String TENANT_DEVICE_INFO_PARAM_USER_FIRST_NAME = "userFirstName";
	public static final String TENANT_DEVICE_INFO_PARAM_USER_LAST_NAME = "userLastName";
	public static final String TENANT_DEVICE_INFO_PARAM_DEVICE_LABEL = "deviceLabel";
	
	/**
	 * Empty and private, so no instance can be made; together with final, this leaves the class as
	 * a holder of constants only.
	 */
	private ControlParams() {

	}
}
