/*
 * Builds a week-long grid of time slots, with one column per day starting at startDayOfWeek and
 * one row per interval between the start and end times, and marks each slot allow or block through
 * KuuklaTimeManager. Callers set the start and end hour and minute, the start day and the interval
 * through the setters, then call createScheduleComponents. That call derives the minute totals and
 * the row count, stores the context and fills a fresh list, which getTimeObjectList returns
 * afterwards. The interval must be non-zero before that call, because both the row count and the
 * per-hour count divide by it.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TimeScheduler {

    /**
     * Number of day columns, and the modulus that wraps the day-of-week counter from 7 back to 1.
     */
    public static final int TOTAL_NUMBER_OF_DAYS = 7;

    private int startHour;
    private int startMinute;
    private int startSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Recomputed from startHour and startMinute by createScheduleComponents, so a value passed to
     * setStartTimeInMinutes is overwritten on the next call.
     */
    private int startTimeInMinutes; // calculated variable
    private int endTimeInMinutes; // calculated variable
    /**
     * Integer division drops a partial last slot: 08:00 to 09:50 with an interval of 30 gives 110
     * / 30 = 3 rows.
     */
    private int numberOfRows; // calculated variable
    /**
     * The wrap in createKuuklaTimeObjects maps 7 to 1, so a start value from 1 to 7 cycles through
     * all seven days.
     */
    private int startDayOfWeek;
    /**
     * Filled day by day, with numberOfRows entries for each of the seven days, so entry index =
     * (column - 1) * numberOfRows + row.
     */
    private List<KuuklaTimeObject> timeObjectList;
    /**
     * Slot length in minutes; zero makes createScheduleComponents throw ArithmeticException.
     */
    private int intervalBetweenRowsInMinute;
    private Context mContext;

    public static void main(String[] args) {

    }

    public TimeScheduler() {


    }

    /**
     * Seconds are ignored here; only hours and minutes count. If the end is earlier than the
     * start, numberOfRows is negative, no row loop runs and the list stays empty.
     */
    public void createScheduleComponents(Context context) {
        startTimeInMinutes = startHour * 60 + startMinute;
        endTimeInMinutes = endHour * 60 + endMinute;
        numberOfRows = (endTimeInMinutes - startTimeInMinutes)
                / intervalBetweenRowsInMinute;

        // A new list on each call replaces any list given to setTimeObjectList or built by an
        // earlier call.
        timeObjectList = new ArrayList<KuuklaTimeObject>();

        // Stored before createKuuklaTimeObjects runs, because it reads mContext for every
        // KuuklaTimeManager call.
        mContext = context;

        createKuuklaTimeObjects();
    }

    private void createKuuklaTimeObjects() {
        int currentDayOfWeek = startDayOfWeek;
        // The saved time objects are loaded once here and reused for every slot check.
        List<KuuklaTimeObject> kuuklaTimeObjectList = KuuklaTimeManager.getTimeObjects(mContext);
        boolean isAllow;

        // The column number runs from 1 to 7 while the day of week wraps: with start day 6, the
        // columns 1 to 7 hold days 6, 7, 1, 2, 3, 4, 5.
        for (int day = 1; day <= TOTAL_NUMBER_OF_DAYS; day++) {
            int startRowTimeInMinutes = startTimeInMinutes;
            int numberOfRowsInHour = 60 / intervalBetweenRowsInMinute;
            int rowNumberInHour     = 0;
            for (int row = 0; row < numberOfRows; row++) {
                int rowStartHour = startRowTimeInMinutes / 60;
                // With start 08:30 and interval 30, row 0 starts at 8:30 and row 1 at 9:00.
                int rowStartMinute = startRowTimeInMinutes % 60;

                // The end is inclusive, so the last minute of the slot is used. Row 0 ends at 539,
                // which is 8:59; row 1 ends at 9:29.
                int rowEndTimeInMinutes = startRowTimeInMinutes
                        + intervalBetweenRowsInMinute - 1;
                int rowEndHour = rowEndTimeInMinutes / 60;
                int rowEndMinute = rowEndTimeInMinutes % 60;

                // The slot starts at second 0 and ends at second 59 of its last minute on the same
                // day, so row 0 covers 8:30:00 to 8:59:59.
                KuuklaTimeObject kuuklaTimeObject = new KuuklaTimeObject(
                        false, currentDayOfWeek, rowStartHour, rowStartMinute,
                        0, currentDayOfWeek, rowEndHour, rowEndMinute, 59);

                kuuklaTimeObject.setColumnNumber(day);
                kuuklaTimeObject.setRowNumber(row);

                // The slot's allow or block type depends only on this check against the saved
                // objects.
                isAllow = KuuklaTimeManager.isKuuklaAllowed(mContext,kuuklaTimeObject,kuuklaTimeObjectList);

                if(isAllow) {
                    // set kuuklaTimeObject type
                    kuuklaTimeObject.setType(KuuklaTimeObject.TYPE_ALLOW);
                } else {
                    // set kuuklaTimeObject type
                    kuuklaTimeObject.setType(KuuklaTimeObject.TYPE_BLOCK);
                }

                timeObjectList.add(kuuklaTimeObject);

                // prepare next row start minute
                startRowTimeInMinutes = startRowTimeInMinutes
                        + intervalBetweenRowsInMinute;

                rowNumberInHour++;
                rowNumberInHour = rowNumberInHour % numberOfRowsInHour;
            }
            // prepare next day

            currentDayOfWeek = (currentDayOfWeek % TOTAL_NUMBER_OF_DAYS) + 1;
        }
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

    public int getStartDayOfWeek() {
        return startDayOfWeek;
    }

    public void setStartDayOfWeek(int startDayOfWeek) {
        this.startDayOfWeek = startDayOfWeek;
    }

    public int getIntervalBetweenRowsInMinute() {
        return intervalBetweenRowsInMinute;
    }

    public void setIntervalBetweenRowsInMinute(int intervalBetweenRowsInMinute) {
        this.intervalBetweenRowsInMinute = intervalBetweenRowsInMinute;
    }

    public List<KuuklaTimeObject> getTimeObjectList() {
        return timeObjectList;
    }

    public void setTimeObjectList(List<KuuklaTimeObject> timeObjectList) {
        this.timeObjectList = timeObjectList;
    }

    public int getStartTimeInMinutes() {
        return startTimeInMinutes;
    }

    public void setStartTimeInMinutes(int startTimeInMinutes) {
        this.startTimeInMinutes = startTimeInMinutes;
    }

    public int getEndTimeInMinutes() {
        return endTimeInMinutes;
    }

    public void setEndTimeInMinutes(int endTimeInMinutes) {
        this.endTimeInMinutes = endTimeInMinutes;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows) {
        this.numberOfRows = numberOfRows;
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
