package com.torlezo.android.kpc.arcsp.devicemessages.control;

import com.torlezo.android.kpc.arcsp.devicemessages.main.BaseEnum;

/**
 * Passwords Manager related Commands which can be sent from Arcloud Server
 */
public enum PasswordsEnum implements BaseEnum {

    /**
     * Each first string is the identifier returned by getMethodName and must match the server's
     * command text exactly. The second string is descriptive only.
     */
    changeSettingsPassword("PUSH_CMD_DEVICE_CONTROL__CHANGE_SETTINGS_PASSWORD",
            "changes settings password."), resetSettingsPassword(
            "PUSH_CMD_DEVICE_CONTROL__RESET_SETTINGS_PASSWORD",
            "resets settings password."), changePinCode(
            "PUSH_CMD_DEVICE_CONTROL__CHANGE_PIN_CODE", "changes pin code."), resetPinCode(
            "PUSH_CMD_DEVICE_CONTROL__RESET_PIN_CODE", "resets pin code.");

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
    PasswordsEnum(String methodName, String methodDescription) {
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
