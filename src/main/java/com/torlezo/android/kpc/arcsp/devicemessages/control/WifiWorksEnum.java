package com.torlezo.android.kpc.arcsp.devicemessages.control;

import com.torlezo.android.kpc.arcsp.devicemessages.main.BaseEnum;

/**
 * Apn And Proxy Manager Related Commands that can be sent from Arcloud Server
 */
public enum WifiWorksEnum implements BaseEnum {

    /**
     * The first string of each constant is the command identifier returned by getMethodName and is
     * compared as is. The constant's own name is not used.
     */
    addAPN("PUSH_CMD_DEVICE_CONTROL__ADD_APN", "adds a new APN."), removeAPN(
            "PUSH_CMD_DEVICE_CONTROL__REMOVE_APN",
            "removes a predefined APN."), getAPNList(
            "PUSH_CMD_DEVICE_CONTROL__GET_APN_LIST",
            "gets APN list from device."), addStaticProxy(
            "PUSH_CMD_DEVICE_CONTROL__ADD_STATIC_PROXY",
            "adds a new static IP proxy"), addDynamicProxy(
            "PUSH_CMD_DEVICE_CONTROL__ADD_DYNAMIC_PROXY",
            "adds a new dynamic IP proxy"), removeProxy(
            "PUSH_CMD_DEVICE_CONTROL__REMOVE_PROXY", "removes a proxy"), getProxyList(
            "PUSH_CMD_DEVICE_CONTROL__GET_PROXY_LIST",
            "gets proxy list from device.");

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
    WifiWorksEnum(String name, String desc) {
        // name becomes the identifier and desc the description. The order matches the constant
        // arguments above.
        this.methodName = name;
        this.methodDescription = desc;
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
