package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

/**
 * Renaming either value makes saved emergency lists unreadable.
 */
public final class SosConstant {

    /**
     * Shared preferences file name.
     */
    public static final String EMERGENCY_SHAREDPREF = "EmergencyListPref";

    /**
     * Shared preferences key.
     */
    public static final String EMERGENCY_PREF_KEY = "Sos";
}
