/*
 * Exercises the time-limit screen, whose radio group offers a daily quota, a weekly time plan and
 * no limit; each choice is saved through the OK menu item and checked by reopening the screen and
 * reading stored preferences. The quota is counted down by advancing the main looper's clock and
 * is reset by changing the stored date. The plan is built by tapping the hour column and single
 * cells of a grid laid out column by column. The last test fires the scheduled alarm to see the
 * child sent to the home screen.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManagementActivity;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManager;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeObject;
import com.torlezo.android.kuuklaparentalcontrol.time.TimeScheduleGridButton;
import com.torlezo.android.kuuklaparentalcontrol.time.TimeScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeManagementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Chooses a mode in the screen, saves it with OK, and returns the mode the screen shows when opened again. */
    private int saveAndReopen(int mode) {
        KuuklaTimeManagementActivity screen = Robolectric.buildActivity(KuuklaTimeManagementActivity.class).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radioGroupTimeManagement)).check(mode);
        // The OK menu item stores the chosen mode; idling then runs the work it posts, after which
        // the screen must be finishing.
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        KuuklaTimeManagementActivity again = Robolectric.buildActivity(KuuklaTimeManagementActivity.class).setup().get();
        return ((RadioGroup) again.findViewById(R.id.radioGroupTimeManagement)).getCheckedRadioButtonId();
    }

    @Test
    public void dailyQuotaIsCountedStaysUsedUpComesBackTheNextDayAndNoLimitNeverBlocks() {
        // The launcher is built first and destroyed only at the end, so it is alive while the
        // quota is counted.
        ActivityController<KuuklaLauncher> launcher = Robolectric.buildActivity(KuuklaLauncher.class).setup();
        // Seek position 0 gives a quota of 30 minutes, stored as 1800 seconds.
        PrefStore.setPeriodicSeekValue(app, 0);
        saveAndReopen(R.id.radioPeriodicTime);
        assertEquals(30 * 60, PrefStore.getRemainingPeriodicTime(app));
        // Idling 31 minutes uses up all 1800 seconds; the remainder stops at 0 rather than going
        // negative, and the child is blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(0, PrefStore.getRemainingPeriodicTime(app));
        assertFalse(KuuklaTimeManager.isKuuklaAllowed(app));

        // the same quota saved again leaves nothing to count
        saveAndReopen(R.id.radioPeriodicTime);
        // Another minute changes nothing; the quota is still spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(KuuklaTimeManager.isKuuklaAllowed(app));

        // Storing a different date as the current periodic day makes the next check treat today as
        // a new day: the child is allowed again and the full 1800 seconds are back.
        PrefStore.getSharedPreferences(app).edit().putString(PrefStore.CURRENT_PERIODIC_DATE, "CurrentDate: 1:0:2000").commit();
        assertTrue(KuuklaTimeManager.isKuuklaAllowed(app));
        assertEquals(30 * 60, PrefStore.getRemainingPeriodicTime(app));

        // the last entry is no limit
        PrefStore.setPeriodicSeekValue(app, 4);
        saveAndReopen(R.id.radioPeriodicTime);
        // With no limit chosen, even a whole day of idling never blocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertTrue(KuuklaTimeManager.isKuuklaAllowed(app));
        launcher.destroy();
    }

    /**
     * Cells are TimeScheduleGridButton views; a cell counts as allowed when its time object's type
     * is TYPE_ALLOW.
     */
    private static boolean allowed(View cell) {
        return KuuklaTimeObject.TYPE_ALLOW.equals(((TimeScheduleGridButton) cell).getKuuklaTimeObject().getType());
    }

    @Test
    public void weeklyPlanMadeByTappingTheGridIsSavedAndReadBack() {
        KuuklaTimeManagementActivity screen = Robolectric.buildActivity(KuuklaTimeManagementActivity.class).setup().get();
        Finger.tap(screen.findViewById(R.id.radioTimePlan));
        ViewGroup hours = (ViewGroup) screen.findViewById(R.id.timeGridFixedColumnLayout);
        ViewGroup cells = (ViewGroup) screen.findViewById(R.id.timeGridLayout);
        // There is one hour label per grid row, so the grid's child index is column * rows + row.
        int rows = hours.getChildCount();
        // Tapping hour label 16 marks row 16 in all seven day columns, as the read-back loop
        // checks.
        Finger.tap(hours.getChildAt(16));
        // Column 6, row 20: the only single cell tapped.
        View sundayAtTen = cells.getChildAt(6 * rows + 20);
        Finger.tap(sundayAtTen);
        int[] day = new int[2];
        int[] cell = new int[2];
        ((ViewGroup) screen.findViewById(R.id.dayRowContainer)).getChildAt(7).getLocationOnScreen(day);
        sundayAtTen.getLocationOnScreen(cell);
        assertEquals(day[0], cell[0]);
        shadowOf(screen).clickMenuItem(R.id.action_ok);

        // Reopening must restore the plan mode and every tapped cell.
        KuuklaTimeManagementActivity again = Robolectric.buildActivity(KuuklaTimeManagementActivity.class).setup().get();
        assertEquals(R.id.radioTimePlan, ((RadioGroup) again.findViewById(R.id.radioGroupTimeManagement)).getCheckedRadioButtonId());
        ViewGroup read = (ViewGroup) again.findViewById(R.id.timeGridLayout);
        for (int column = 0; column < 7; column++) {
            assertTrue(allowed(read.getChildAt(column * rows + 16)));
        }
        assertTrue(allowed(read.getChildAt(6 * rows + 20)));
        // Row 20 was tapped only in column 6, so column 0 at that row stays not allowed.
        assertFalse(allowed(read.getChildAt(20)));

        // a plan that starts on the half hour has its slots on the half hour
        TimeScheduler halfPast = new TimeScheduler();
        halfPast.setStartHour(8);
        halfPast.setStartMinute(30);
        halfPast.setEndHour(10);
        halfPast.setIntervalBetweenRowsInMinute(30);
        halfPast.createScheduleComponents(app);
        KuuklaTimeObject first = halfPast.getTimeObjectList().get(0);
        assertEquals(List.of(8, 30, 8, 59), List.of(first.getStartHour(), first.getStartMinute(),
                first.getEndHour(), first.getEndMinute()));
    }

    @Test
    public void eachModeIsSavedAndReadBackAndTheWindowEndSendsTheChildHome() throws Exception {
        // Seek position 1 gives 60 minutes, or 3600 seconds, and saving fills the remaining time
        // to the full quota.
        PrefStore.setPeriodicSeekValue(app, 1);
        assertEquals(R.id.radioPeriodicTime, saveAndReopen(R.id.radioPeriodicTime));
        assertTrue(PrefStore.getPeriodicTimePlan(app));
        assertEquals(60 * 60, PrefStore.getPeriodicTime(app));
        assertEquals(PrefStore.getPeriodicTime(app), PrefStore.getRemainingPeriodicTime(app));

        // Choosing the plan turns the periodic flag off and the plan flag on.
        assertEquals(R.id.radioTimePlan, saveAndReopen(R.id.radioTimePlan));
        assertTrue(PrefStore.getHasTimePlan(app));
        assertFalse(PrefStore.getPeriodicTimePlan(app));

        // Seek value 0 with no limit leaves no plan, and the child is allowed.
        PrefStore.setSeekValue(app, 0);
        assertEquals(R.id.radioUnlimited, saveAndReopen(R.id.radioUnlimited));
        assertFalse(PrefStore.getHasTimePlan(app));
        assertTrue(KuuklaTimeManager.isKuuklaAllowed(app));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // After these saves an alarm is pending; it must fire no later than 15 minutes from now,
        // with one second of slack.
        ShadowAlarmManager.ScheduledAlarm windowEnd = alarms.getNextScheduledAlarm();
        assertNotNull(windowEnd);
        assertTrue(windowEnd.triggerAtTime - System.currentTimeMillis() <= 15 * 60 * 1000 + 1000);

        // The app's own process is listed with background importance, so any running-process check
        // made while the alarm is handled finds this one entry.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        // Sending the alarm's PendingIntent and idling must start an activity with the HOME
        // category.
        windowEnd.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
