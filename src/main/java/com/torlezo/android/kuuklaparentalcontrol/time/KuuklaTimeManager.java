/*
 * Decides whether the launcher may be used by checking the modes in a fixed order: a stored weekly
 * plan first, then the periodic quota, then the single limited window. The plan and the window are
 * kept as Gson JSON in the private KuuklaTimeManager preferences, while the mode flags and the
 * quota counters are kept in PrefStore. The limited window also sets one RTC_WAKEUP alarm whose
 * PendingIntent sends TIME_BLOCK_EVENT to BootReceiverAndPhoneState. Setting the alarm and
 * clearing it build the same PendingIntent, so clearAllAlarms cancels the alarm that was set last.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;
import com.torlezo.android.kuuklaparentalcontrol.receiver.BootReceiverAndPhoneState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * When the child may use the launcher. The mode is the one KuuklaTimeManagementActivity saved: a
 * weekly time plan, a daily periodic quota, or one limited window from now on (none: no limit).
 */
public final class KuuklaTimeManager {

    public static final String ACTION_TIME_BLOCK_EVENT = "com.torlezo.android.kuukla.TIME_BLOCK_EVENT";

    private static final String PREF_NAME = "KuuklaTimeManager";
    private static final String KEY_TIME_PLAN = "time_plan";
    private static final String KEY_LIMITED = "limited_time_object";

    private KuuklaTimeManager() {
    }

    public static boolean isKuuklaAllowed(Context context) {
        // When the plan flag is set, the quota and the window are never checked, even if they are
        // stored.
        if (PrefStore.getHasTimePlan(context)) {
            return isKuuklaAllowed(context, now(), getTimeObjects(context));
        }
        if (PrefStore.getPeriodicTimePlan(context)) {
            // The quota is renewed before the remaining time is read, so the first check on a new
            // day sees the full quota and not yesterday's leftover time.
            renewPeriodicQuota(context);
            // a periodic time of 0 is no limit
            return PrefStore.getPeriodicTime(context) == 0 || PrefStore.getRemainingPeriodicTime(context) > 0;
        }
        KuuklaTimeObject limited = getLimitedTimeObject(context);
        // With no window stored the launcher is allowed. Otherwise the window must be infinite or
        // must cover the current weekday and time.
        return limited == null || limited.isInfinite() || limited.coversDate(now());
    }

    /**
     * On a day after the one stored with the quota, the remaining time starts again from the quota
     * and today is stored.
     */
    public static void renewPeriodicQuota(Context context) {
        // The stored date is read before it is overwritten. If it were overwritten first, the
        // comparison could never see a new day.
        String stored = PrefStore.getCurrentPeriodicDate(context);
        PrefStore.setCurrentPeriodicDate(context);
        // On the first run the stored date is null, so today is only stored and the remaining time
        // is not reset.
        if (stored != null && !stored.equals(PrefStore.getCurrentPeriodicDate(context))) {
            PrefStore.setRemainingPeriodicTime(context, PrefStore.getPeriodicTime(context));
        }
    }

    /**
     * True when an allowing object of the plan covers the slot.
     */
    public static boolean isKuuklaAllowed(Context context, KuuklaTimeObject slot, List<KuuklaTimeObject> plan) {
        // Only TYPE_ALLOW objects count and all other types are skipped. An empty plan or a plan
        // without allow objects therefore blocks every slot.
        for (KuuklaTimeObject timeObject : plan) {
            if (KuuklaTimeObject.TYPE_ALLOW.equals(timeObject.getType()) && timeObject.coversDate(slot)) {
                return true;
            }
        }
        return false;
    }

    public static List<KuuklaTimeObject> getTimeObjects(Context context) {
        // With no stored plan the default "[]" parses to an empty list. Gson returns null for the
        // JSON text null, and the line below turns that into an empty list as well.
        List<KuuklaTimeObject> plan = new Gson().fromJson(prefs(context).getString(KEY_TIME_PLAN, "[]"),
                new TypeToken<ArrayList<KuuklaTimeObject>>() {
                }.getType());
        return plan == null ? new ArrayList<KuuklaTimeObject>() : plan;
    }

    public static void updateTimeObjectList(Context context, List<KuuklaTimeObject> plan) {
        // commit writes synchronously, so a getTimeObjects call right after this sees the new
        // plan.
        prefs(context).edit().putString(KEY_TIME_PLAN, new Gson().toJson(plan)).commit();
    }

    public static void removeAllTimeObjects(Context context) {
        // After this, getTimeObjects returns an empty list.
        prefs(context).edit().remove(KEY_TIME_PLAN).commit();
    }

    public static void addLimitedTimeObject(Context context, KuuklaTimeObject timeObject) {
        // Only one window is kept, and a new one replaces the old. The alarm is not changed here;
        // setAlarmForLimitedTimeObject must be called to schedule it.
        prefs(context).edit().putString(KEY_LIMITED, new Gson().toJson(timeObject)).commit();
    }

    public static void removeLimitedTimeObject(Context context) {
        prefs(context).edit().remove(KEY_LIMITED).commit();
    }

    /**
     * An alarm at the end of the limited window sends TIME_BLOCK_EVENT; an infinite window has none.
     */
    public static void setAlarmForLimitedTimeObject(Context context) {
        KuuklaTimeObject limited = getLimitedTimeObject(context);
        if (limited == null || limited.isInfinite()) {
            return;
        }
        // The end time starts as today at the window's end time. Days are then added until the
        // weekday equals getEndDay, which uses Calendar DAY_OF_WEEK numbers as now() does, and the
        // time is in the future. Example: it is Monday 18:00 and the window ends Monday 17:00.
        // Today's 17:00 is already past, so the loop adds seven days and stops at next Monday
        // 17:00.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, limited.getEndHour());
        end.set(Calendar.MINUTE, limited.getEndMinute());
        end.set(Calendar.SECOND, limited.getEndSecond());
        end.set(Calendar.MILLISECOND, 0);
        while (end.get(Calendar.DAY_OF_WEEK) != limited.getEndDay() || !end.after(Calendar.getInstance())) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, end.getTimeInMillis(), blockEvent(context));
    }

    public static void clearAllAlarms(Context context) {
        getAlarmManager(context).cancel(blockEvent(context));
    }

    private static KuuklaTimeObject getLimitedTimeObject(Context context) {
        String json = prefs(context).getString(KEY_LIMITED, null);
        return json == null ? null : new Gson().fromJson(json, KuuklaTimeObject.class);
    }

    /**
     * Builds a zero-length object at the current weekday and time, with milliseconds dropped. Its
     * start and end are the same instant, so coversDate asks whether that one instant lies inside
     * a stored object.
     */
    private static KuuklaTimeObject now() {
        Calendar calendar = Calendar.getInstance();
        KuuklaTimeObject now = new KuuklaTimeObject();
        now.setStartDay(calendar.get(Calendar.DAY_OF_WEEK));
        now.setStartHour(calendar.get(Calendar.HOUR_OF_DAY));
        now.setStartMinute(calendar.get(Calendar.MINUTE));
        now.setStartSecond(calendar.get(Calendar.SECOND));
        now.setEndDay(now.getStartDay());
        now.setEndHour(now.getStartHour());
        now.setEndMinute(now.getStartMinute());
        now.setEndSecond(now.getStartSecond());
        return now;
    }

    private static PendingIntent blockEvent(Context context) {
        Intent intent = new Intent(context, BootReceiverAndPhoneState.class).setAction(ACTION_TIME_BLOCK_EVENT);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time. A new
        // alarm therefore replaces the earlier one, and cancel finds it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
