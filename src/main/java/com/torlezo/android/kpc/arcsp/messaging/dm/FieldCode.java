/*
 * Holds string keys used as field names in messaging: OS update fields, dm attribute names,
 * request and credential fields, device list and location fields. The dm group has the same values
 * as the constants in OSUpdateCheck, and OSUPDATE_TO_VERSION equals the element name that class
 * matches. A value changed here must also be changed there for the two to stay in step.
 */
package com.torlezo.android.kpc.arcsp.messaging.dm;

public class FieldCode {
    public static final String OSUPDATE_TO_VERSION = "to_version";
    public static final String OSUPDATE_UPDATE_NAME = "update_name";
    public static final String OSUPDATE_DESCRIPTION = "description";
    public static final String OSUPDATE_DOWNLOAD_URL = "download_url";
    /**
     * These seven values are the attribute names that OSUpdateCheck reads from the to_version
     * element.
     */
    public static final String DM_TO_VERSION = "dmToVersion";
    public static final String DM_DESCRIPTION = "dmDescription";
    public static final String DM_UPDATE_TYPE = "dmUpdateType";
    public static final String DM_UPDATE_NAME = "dmUpdateName";
    public static final String DM_UPDATE_ORDER = "dmUpdateOrder";
    public static final String DM_DOWNLOAD_URI = "dmDownloadUri";
    public static final String DM_MANDATORY = "dmMandatory";
    public static final String REQUEST_TYPE = "reqtype";
    public static final String DEVICE_ID = "deviceId";
    public static final String CONNECTION_RESULT = "connection_result";
    public static final String RESULT = "result";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PROFILE_OS = "osprofile";
    public static final String FROM_VERSION = "from_version";


    /**
     * These keys cover device lists, components, location and validity. They are snake_case except
     * isValid.
     */
    public static final String WHITE_LIST_DEVICE = "white_list_device";
    public static final String BLACK_LIST_DEVICE = "black_list_device";
    public static final String COMPONENT_NAME = "component_name";
    public static final String DEVICE_MODEL = "device_model";
    public static final String ANDROID_APPLICATION_LIST = "application_list";
    public static final String ANDROID_FINGER_PRINT = "finger_print";
    public static final String MESSAGE = "message";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String IS_VALID = "isValid";

    public static final String FILENAME = "filename";
    public static final String ORDER="order";
}
