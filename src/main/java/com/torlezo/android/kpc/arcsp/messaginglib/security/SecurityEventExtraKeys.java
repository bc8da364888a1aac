package com.torlezo.android.kpc.arcsp.messaginglib.security;

/**
 * Intent extra and action keys for security broadcasts.
 */
public class SecurityEventExtraKeys {
    /**
     * extra field to hold threat info
     */
    public static final String EXTRA_MALWARE_INFO = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_MALWARE_INFO";
    /**
     * extra field to hold block type , used in several broadcasts
     */
    public static final String EXTRA_BLOCK_TYPE = "com.trendmicro.tmmssuite.arcsp.intent.BLOCK_TYPE";
    /**
     * extra field to hold url , used in several broadcasts
     */
    public static final String EXTRA_URL = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_URL";
    /**
     * extra field to hold url source ,SAFE SURFING / PARENT FILTERING
     */
    public static final String EXTRA_URL_SOURCE = "com.trendmicro.tmmssuite.arcsp.intent.URL_SOURCE";
    /**
     * extra field to hold url category info
     */
    public static final String EXTRA_CATEGORY = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_CATEGORY";
    /**
     * extra field to hold timestamp
     */
    public static final String EXTRA_TIMESTAMP = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_TIMESTAMP";
    /**
     * extra field to hold device protection scanning type
     */
    public static final String EXTRA_THREAT_SCAN_TYPE = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_SCAN_TYPE";
    /**
     * extra field to hold device protection scanning result
     */
    public static final String EXTRA_THREAT_SCAN_RESULT = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_SCAN_RESULT";
    /**
     * extra field to hold threat-pattern update result
     */
    public static final String EXTRA_PATTERN_UPDATE_RESULT = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_UPDATE_RESULT";
    /**
     * extra field to hold threat-pattern update type
     */
    public static final String EXTRA_PATTERN_UPDATE_TYPE = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_UPDATE_TYPE";
    /**
     * extra field to hold the threat-pattern update time stamp
     */
    public static final String EXTRA_PATTERN_UPDATE_TIMESTAMP = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_UPDATE_TIME_STAMP";
    /**
     * extra field to hold the threat-pattern version
     */
    public static final String EXTRA_PATTERN_UPDATE_VERSION = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_UPDATE_PATTERN_VERSION";

    /**
     * extra field to hold privacy leak info
     */
    public static final String EXTRA_PRIVACY_LEAK_INFO = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_PRIVACY_LEAK_INFO";

    /**
     * extra field to hold privacy scan type info
     */
    public static final String EXTRA_PRIVACY_SCAN_TYPE = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_SCAN_TYPE";
    /**
     * extra field to hold privacy scanning result
     */
    public static final String EXTRA_PRIVACY_SCAN_RESULT = "com.trendmicro.tmmssuite.arcsp.intent.EXTRA_SCAN_RESULT";
    /**
     * extra field to hold device security level
     */
    public static final String EXTRA_SECURITY_LEVEL = "com.trendmicro.tmmssuite.arcsp.intent.SECURITY_LEVEL ";

    /**
     * The action suffixes match the privacy event names in SecurityEventsEnum, for example
     * ACTION_START_PRIVACY_SCAN.
     */
    public static final String ACTION_START_PRIVACY_SCAN = "com.trendmicro.tmmssuite.arcsp.receiver.ACTION_START_PRIVACY_SCAN";
    public static final String ACTION_FINISH_PRIVACY_SCAN = "com.trendmicro.tmmssuite.arcsp.receiver.ACTION_FINISH_PRIVACY_SCAN";
    public static final String ACTION_DETECT_PRIVACY_LEAK = "com.trendmicro.tmmssuite.arcsp.receiver.ACTION_DETECT_LEAK";
}
