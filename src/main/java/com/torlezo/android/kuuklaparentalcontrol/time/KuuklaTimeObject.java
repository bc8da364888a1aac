/*
 * Holds one weekly allow-or-block time span, with a day, hour, minute and second for its start and
 * for its end, and answers whether a moment or another span falls inside it. convertToSeconds
 * turns both ends into seconds counted from the start of day 1. coversDate compares those counts,
 * treating the end as exclusive, and lets a span whose end comes before its start wrap past the
 * end of the week. The other members are plain accessors and a text dump to standard output.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import java.util.UUID;

public class KuuklaTimeObject {

    private static final String TAG = KuuklaTimeObject.class.getSimpleName();
    private static final String LOG_TAG = KuuklaTimeObject.class.getSimpleName();

    private static final int MINUTES_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    private static final int MINUTES_IN_DAY = MINUTES_IN_HOUR * HOURS_IN_DAY;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int SECONDS_IN_DAY = SECONDS_IN_MINUTE * MINUTES_IN_DAY;
    private static final int LAST_DAY = 7;

    /**
     * The only two values type takes from the boolean constructor and from the grid button's
     * toggle.
     */
    public static final String TYPE_ALLOW = "type_allow";
    public static final String TYPE_BLOCK = "type_block";

    private String type;

    /**
     * Days are 1-based: convertToMinutes subtracts one, so day 1 begins at second 0.
     */
    private int startDay;
    private int startHour;
    private int startMinute;
    private int startSecond;

    private int endDay;
    private int endHour;
    private int endMinute;
    private int endSecond;

    private String id;

    private int rowNumber;
    private int columnNumber;

    private boolean isInfinite = false;

    /**
     * Only this constructor assigns a random UUID as id.
     */
    public KuuklaTimeObject() {
        setId(UUID.randomUUID().toString());
    }

    /**
     * A true type gives TYPE_ALLOW and false gives TYPE_BLOCK; id is not assigned here and stays
     * null until setId is called.
     */
    public KuuklaTimeObject(boolean type, int startDay, int startHour,
                            int startMinute, int startSecond, int endDay, int endHour, int endMinute, int endSecond) {
        setType((type ? TYPE_ALLOW : TYPE_BLOCK));
        setStartDay(startDay);
        setStartHour(startHour);
        setStartMinute(startMinute);
        setStartSecond(startSecond);
        setEndDay(endDay);
        setEndHour(endHour);
        setEndMinute(endMinute);
        setEndSecond(endSecond);
    }

    public void print() {
        System.out.println(" type \t\t\t= " + getType());
        System.out.println(" start day \t\t= " + getStartDay());
        System.out.println(" startHour \t\t= " + getStartHour());
        System.out.println(" startSecond \t= " + getStartSecond());
        System.out.println(" startMinute\t= " + getStartMinute());
        System.out.println(" end day \t\t= " + getEndDay());
        System.out.println(" endHour \t\t= " + getEndHour());
        System.out.println(" endMinute \t\t= " + getEndMinute());
        System.out.println(" endSecond \t\t= " + getEndSecond());
        System.out.println("======================================");
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Example: day 2, 03:04:05 gives (1*24+3)*60+4 = 1624 minutes, then 1624*60+5 = 97445 seconds.
     * No range check is made, so out-of-range fields just shift the count.
     */
    private static int convertToSeconds(int day, int hour, int minute, int second) {
        return (convertToMinutes(day, hour, minute) * SECONDS_IN_MINUTE) + second;
    }

    private static int convertToMinutes(int dayOfWeek, int hourOfDay, int minutOfHour) {
        return ((((dayOfWeek -1) * HOURS_IN_DAY) + hourOfDay) * MINUTES_IN_HOUR) + minutOfHour;
    }

    private int getStartTime() {
        return convertToSeconds(startDay, startHour, startMinute, startSecond);
    }

    private int getEndTime() {
        return convertToSeconds(endDay, endHour, endMinute, endSecond);
    }

    /**
     * Start is inclusive and end exclusive, hence endTime - 1. Equal start and end give an empty
     * range, so no moment is covered.
     */
    public boolean coversDate(int dayOfWeek, int hourOfDay, int minutOfHour, int secondOfMinute) {
        int startTime = getStartTime();
        int endTime = getEndTime();
        int targetTime = convertToSeconds(dayOfWeek, hourOfDay, minutOfHour, secondOfMinute);

        if (startTime <= endTime) // regular interval
        {
            return isBetween(targetTime, startTime, endTime - 1);
        } else { // containing last day of week
            return isBetween(targetTime, 0, endTime - 1) || isBetween(targetTime, startTime, SECONDS_IN_DAY * 7);
        }
    }

    /**
     * Inclusive at both ends; callers subtract one from an exclusive end before passing it.
     */
    private static boolean isBetween(int point, int start, int end) {
        return point >= start && point <= end;
    }

    /**
     * Returns true when the other span's start or end moment lies inside this span, using the
     * point version above. Only if the other span wraps (its end before its start) are two more
     * checks made: its end at or after both of this span's ends, or its start at or before both.
     */
    public boolean coversDate(KuuklaTimeObject kuuklaTimeObject) {
        if (coversDate(kuuklaTimeObject.startDay, kuuklaTimeObject.startHour,
                kuuklaTimeObject.startMinute, kuuklaTimeObject.startSecond)) {
            return true;
        }

        if (coversDate(kuuklaTimeObject.endDay, kuuklaTimeObject.endHour,
                kuuklaTimeObject.endMinute, kuuklaTimeObject.endSecond)) {
            return true;
        }

        int timeObjStartTime = kuuklaTimeObject.getStartTime();
        int timeObjEndTime = kuuklaTimeObject.getEndTime();
        if (timeObjEndTime < timeObjStartTime) {

            int startTime = getStartTime();
            int endTime = getEndTime();
            if (timeObjEndTime >= startTime && timeObjEndTime >= endTime) {
                return true;
            }
            if (timeObjStartTime <= startTime && timeObjStartTime <= endTime) {
                return true;
            }
        }

        return false;
    }


    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public boolean isInfinite() {
        return isInfinite;
    }

    public void setInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }
}
