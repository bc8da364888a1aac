package com.torlezo.android.kpc.arcsp.devicemessages.control;

import com.torlezo.android.kpc.arcsp.devicemessages.main.BaseEnum;

/**
 * Commands which can be sent from Arcloud Server
 */
public enum CommandsEnum implements BaseEnum {

    /**
     * The first string is the command identifier returned by getMethodName and must match the
     * server's text exactly. The second is only a description.
     */
    lockDevice("PUSH_CMD_DEVICE_CONTROL__LOCK_DEVICE", "locks device"), unLockDevice(
            "PUSH_CMD_DEVICE_CONTROL__UNLOCK_DEVICE", "unlocks device"), getPackageList(
            "PUSH_CMD_GET_PACKAGE_LIST", "gets package list from device");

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
    CommandsEnum(String methodName, String methodDescription) {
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
