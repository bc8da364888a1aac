/*
 * Holds one command constant whose string "PUSH_CMD_FORWARD" and description come back through the
 * BaseEnum getters. Its name() and toString give "commandName", so code that needs the command
 * string must call getMethodName.
 */
package com.torlezo.android.kpc.arcsp.devicemessages.main;

public enum CommandEnum implements BaseEnum
{
    commandName("PUSH_CMD_FORWARD","Required for CSFW messaging.");

    private String methodName;
    private String methodDescription;

    private CommandEnum(String name, String description)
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
