/*
 * Defines three fixed message actions, each pairing an action identifier string with a short
 * description that the BaseEnum getters return; name() and toString still give the constant
 * identifier, such as "controlAction", not the action string.
 */
package com.torlezo.android.kpc.arcsp.devicemessages.main;

public enum ActionsEnum implements BaseEnum
{

    controlAction("com.torlezo.android.kpc.arcsp.control.ACTION_DEVICE_CONTROL",
            "defines an action for control messages."),
    securityAction("com.torlezo.android.kpc.arcsp.security.ACTION_SECURITY",
            "defines an action for security messages."),
    storeAction(
            "com.torlezo.android.kpc.arcsp.store.ACTION_STORE",
            "defines an action for store messages.");



    /**
     * Set once per constant by the constructor; getMethodName returns it unchanged.
     */
    private String methodName;
    private String methodDescription;

    private ActionsEnum(String name, String description)
    {
        methodName = name;
        methodDescription = description;
    }

    @Override
    public String getMethodName()
    {
        return methodName;
    }

    @Override
    public String getMethodDescription()
    {
        return methodDescription;
    }

}
