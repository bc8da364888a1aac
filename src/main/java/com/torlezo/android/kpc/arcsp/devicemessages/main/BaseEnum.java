/*
 * Lets ActionsEnum and CommandEnum constants be read alike, as an identifier string plus a
 * description.
 */
package com.torlezo.android.kpc.arcsp.devicemessages.main;

public interface BaseEnum 
{

    public String getMethodName();

    public String getMethodDescription();
}
