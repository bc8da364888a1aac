/*
 * Immutable emergency contact whose equality and hash code both use number and name. Two entries
 * are equal only when both fields match, for example when finding a duplicate in a stored list.
 */
package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

import java.util.Objects;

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

    @Override
    public boolean equals(Object other) {
        // Objects.equals treats two null numbers or two null names as equal, so contacts with
        // missing fields can still match each other.
        return other instanceof SosCallData && Objects.equals(number, ((SosCallData) other).number)
                && Objects.equals(name, ((SosCallData) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, name);
    }
}
