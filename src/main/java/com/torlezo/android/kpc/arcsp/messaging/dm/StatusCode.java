/*
 * Collects status strings for update checks, server connectivity, request errors, principal
 * handling and device blacklisting.
 */
package com.torlezo.android.kpc.arcsp.messaging.dm;

public class StatusCode {
    /**
     * The values differ in form: some are sentences with spaces and capitals, others are lowercase
     * tokens, and UNAUTHORIZED is all upper case. A comparison against them must use the exact
     * text.
     */
    public static final String NO_NEW_UPDATE = "No new update";
    public static final String NOT_CONNECTED_TO_SERVER = "not connected to server";
    public static final String NEW_UPDATE_AVAILABLE = "New update available";
    public static final String NOT_AVAILABLE = "not_available";
    public static final String EXCEPTION_OCCURED = "exception_occured";
    public static final String INVALID_REQUEST = "invalid_request";
    public static final String NO_RESPONSE_FROM_SERVER = "No response from server on status set.";
    public static final String UNAUTHORIZED = "UNAUTHORIZED";
    public static final String LATEST_VERSION = "latest_os";
    public static final String NEW_PRINCIPAL = "new_principal";
    public static final String PRINCIPAL_ADDED = "principal_added";
    public static final String PRINCIPAL_NOT_EXISTS = "principal_not_exists";
    public static final String PRINCIPAL_OWNED_BY_OTHER_USER = "principal_owned_by_other_user";
    public static final String PRINCIPAL_OK = "principal_ok";
    /**
     * This shares its name with FieldCode.BLACK_LIST_DEVICE but holds a different value.
     */
    public static final String BLACK_LIST_DEVICE = "device_is_in_black_list";
}
