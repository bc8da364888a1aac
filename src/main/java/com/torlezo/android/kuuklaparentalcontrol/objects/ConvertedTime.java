/*
 * Plain holder for one length of time kept as separate unit fields. Nothing here converts between
 * units or checks ranges, so the fields are only as consistent as the caller makes them: hours of
 * 30 or a negative value are stored unchanged.
 */
package com.torlezo.android.kuuklaparentalcontrol.objects;

/**
 * A length of time split into days, hours, minutes, seconds and milliseconds.
 */
public class ConvertedTime {

    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    /**
     * Spelled miliseconds in the field and its accessors, so code that reads or writes the fields
     * by name must use this spelling.
     */
    private long miliseconds;

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public long getHours() {
        return hours;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getMiliseconds() {
        return miliseconds;
    }

    public void setMiliseconds(long miliseconds) {
        this.miliseconds = miliseconds;
    }
}
