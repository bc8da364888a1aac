package com.torlezo.android.kpc.arcsp.devicemessages.control;

import com.torlezo.android.kpc.arcsp.devicemessages.main.BaseEnum;

/**
 * All Device Control Commands are under ControlEnum block.
 */
public enum ControlEnum implements BaseEnum {
    /**
     * Single constant whose method name is the group identifier for device control messages, not
     * an individual command.
     */
    commandGroup("DEVICE_CONTROL_COMMAND",
            "command group name for device control messages.");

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
    ControlEnum(String methodName, String methodDescription) {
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
