package com.torlezo.android.kpc.arcsp.devicemessages.control;

import com.torlezo.android.kpc.arcsp.devicemessages.main.BaseEnum;

/**
 * Security Manager Related Commands which can be sent from Arcloud Server
 */
public enum SecurityEnum implements BaseEnum {

    /**
     * The identifiers must match the server's text character for character. Note that
     * removeAllTrustedAppStores maps to a name ending in STORE.
     */
    isDeviceRooted("PUSH_CMD_DEVICE_CONTROL__IS_DEVICE_ROOTED",
            "checks if device is rooted."), addTrustedAppStore(
            "PUSH_CMD_DEVICE_CONTROL__ADD_TRUSTED_APP_STORE",
            "adds trusted application stores."), removeAllTrustedAppStores(
            "PUSH_CMD_DEVICE_CONTROL__REMOVE_ALL_TRUSTED_APP_STORE",
            "removes trusted application stores.");

    /**
     * Name of the Device Control method
     */
    private String methodName;
    /**
     * Description of the Device Control method
     */
    private String methodDescription;

    /**
     * Constructs Enum with passing parameters
     */
    SecurityEnum(String methodName, String methodDescription) {
        this.methodName = methodName;
        this.methodDescription = methodDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMethodName() {
        return methodName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMethodDescription() {
        return methodDescription;
    }

}
