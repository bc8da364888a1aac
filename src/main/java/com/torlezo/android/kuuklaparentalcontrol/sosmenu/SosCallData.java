package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

/**
 * One emergency contact; kept with Gson in the EmergencyListPref preferences.
 */
public class SosCallData {

    private final String number;
    private final String name;

    public SosCallData(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
