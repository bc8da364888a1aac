/*
 * Persists the app's settings as typed key/value pairs in the default SharedPreferences file, and
 * every getter and setter here reads or writes that same file, so a value set from one screen is
 * seen by any other. Each setter goes through a private setPreference overload that opens an
 * editor, stores one value and commits it before returning. Getters supply a fixed default when a
 * key is absent: booleans fall back to a per-key true or false, some strings to the "0" sentinel
 * checked by isDefaultValue and others to null. Lists are kept as string sets, and the two seek
 * bar getters reset out-of-range values to 0.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Wrapper utility class around SharedPreferences, 
 * This class allows same shared preference object to be edited from various locations with less code
 */
public class PrefStore {

	// Shared preference Params
	public final static String PIN_NUMBER = "pin";
	/**
	 * Each constant is the stored key name; renaming one leaves values already saved under the old
	 * name unread, and because every key shares one file they must stay distinct.
	 */
	public final static String SELECTED_APPLICATION_LIST = "selected_application_list";
	public final static String WEB_FILTER_BLASKLIST = "blacklist_web_filter";
	public final static String EMAIL_ADRESS = "email";
	public final static String SCREEN_SIZE_CHECK = "screen";
	public final static String PIN_CHECK = "pin_check";
	public final static String FIRST_LAUNCH = "first_launch";
	public final static String EXIT_STATE = "exit_home";
	public final static String WEB_FILTER_ENABLED = "web_filter_enabled";
	public final static String PHONE_CALL = "phone";
	public final static String ACTIVATION = "activation";
	public final static String ACTIVATION_CODE = "activation_code";
	public final static String USERNAME = "username";
	public final static String PASSWORD = "password";
	public final static String IS_LOGIN = "is_login";
	public final static String IS_ACTIVATED = "is_activated";
	public final static String IS_USER_ACCEPTED = "is_user_accepted";
	public final static String HAS_TIME_PLAN = "has_time_plan";
	public final static String SELECTED_WALLPAPER = "wallpaper";

	public final static String APP_SELECTED = "app_selected";
	public final static String SEEK_BAR_PROGRESS_VALUE = "seek_value";
	public final static String LAUNCHER_NAME = "launcher_name";
	public final static String EXIT_ACTIVE = "exit_kuukla";
	public final static String CHECKBOX_STATE = "checkbox";
	public final static String CHECK_UPDATE_PARAM = "check_update_param";
	public final static String CHECK_UPDATE_TIME = "check_update_time";
	public final static String IS_LAUNCHER = "is_launcher";
	public final static String SELECTED_IMAGES_LIST = "selected_wallpaper_list";
	public final static String SELECTED_NEW_WALLPAPER = "new_wallpaper";
	public final static String STATUS_BAR_BLOCK_SETTINGS = "status_bar_block_settings";

	// Periodic Parameters
	public final static String HAS_PERIODIC_PLAN = "has_periodic_plan";
	public static final String PERIODIC_TIME = "periodic_time";
	public static final String CURRENT_PERIODIC_DATE = "current_periodic_date";
	public static final String REMAINING_PERIODIC_TIME = "remaining_periodic_time";
	public static final String PERIODIC_SEEK_BAR_PROGRESS_VALUE = "periodic_seek_value";

	/**
	 * Sentinel returned by several string getters when their key is missing; a genuinely stored
	 * "0" therefore reads the same as no value at all.
	 */
	private final static String DEFAULT_VALUE = "0";

	/**
	 * Private so the class is never instantiated; every member is static and takes the Context
	 * whose default preferences it uses.
	 */
	private PrefStore() {
		// no implementation just for purity.
	}

	/*
	 * Wrapper for setting a String refers to
	 * "key" from "Shared Preferences" file.
	 */
	private static void setPreference(Context context, String key, String value) {
		// commit() finishes the write on the calling thread before returning, so a getter called
		// right after sees the new value.
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/*
	 * Wrapper for setting a boolean value refers to
	 * "key" from "Shared Preferences" file.
	 */
	private static void setPreference(Context context, String key,
			boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*
	 * Wrapper for setting an int value(seekbar values) refers to
	 * "key" from "Shared Preferences" file.
	 */
	private static void setPreference(Context context, String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/*
	 * Wrapper for setting a Set of Strings refers to
	 * "key" from "Shared Preferences" file.
	 */
	private static void setPreference(Context context, String key,
			Set<String> value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putStringSet(key, value);
		editor.commit();
	}

	/*
	 * Wrapper for setting a long refers to
	 * "key" from "Shared Preferences" file.
	 */
	private static void setPreference(Context context, String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/*
	 * return whether it is default value or not
	 */
	public static boolean isDefaultValue(String value) {
		// Comparing from the constant side means a null value returns false instead of throwing.
		return DEFAULT_VALUE.equals(value);
	}

	/*
	 * method to obtain the Shared prefrences object
	 * PreferenceManager.getDefaultSharedPreferences(context) returns
	 * the default shared preferences bag.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// All accessors go through this one file, so a key written with one type and read with
		// another makes the typed SharedPreferences getter throw ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPinNo(Context ctx) {
		// Returns "0" when no PIN has been saved, which isDefaultValue detects.
		return getSharedPreferences(ctx).getString(PIN_NUMBER, DEFAULT_VALUE);
	}

	public static void setPinNo(Context ctx, String value) {
		setPreference(ctx, PrefStore.PIN_NUMBER, value);
	}

	public static void setSelectedApplicationList(Context ctx,
			List<String> list) {
		// Copying into a HashSet drops duplicates and order: a list ["a", "b", "a"] is stored as
		// the set {a, b}.
		setPreference(ctx, PrefStore.SELECTED_APPLICATION_LIST, new HashSet<String>(
				list));
	}

	public static List<String> getSelectedApplicationList(Context context) {
		Set<String> set = getSharedPreferences(context).getStringSet(
				SELECTED_APPLICATION_LIST, new HashSet<String>());
		// The stored set comes back as a new list in the set's iteration order, not the order it
		// was given in; a missing key gives an empty list.
		return new ArrayList<String>(set);
	}

	public static void setWebFilterBlacklist(Context context, List<String> list) {
		setPreference(context, PrefStore.WEB_FILTER_BLASKLIST, new HashSet<String>(
				list));
	}

	public static List<String> getWebFilterBlacklist(Context context) {
		Set<String> set = getSharedPreferences(context).getStringSet(
				WEB_FILTER_BLASKLIST, new HashSet<String>());
		return new ArrayList<String>(set);
	}

	public static String getEmail(Context context) {
		return getSharedPreferences(context).getString(PrefStore.EMAIL_ADRESS,
				DEFAULT_VALUE);
	}

	public static void setEmail(Context context, String email) {
		setPreference(context, PrefStore.EMAIL_ADRESS, email);
	}

	public static boolean getPinCheck(Context context) {
		// Defaults to true, so the PIN check counts as on until false is explicitly stored.
		return getSharedPreferences(context).getBoolean(PrefStore.PIN_CHECK,
				true);
	}

	public static void setPinCheck(Context context, boolean check) {
		setPreference(context, PrefStore.PIN_CHECK, check);
	}

	public static boolean getFirstLaunch(Context context) {
		// True until setFirstLaunch(false) is stored, so a fresh install or a cleared preferences
		// file reads as a first launch.
		return getSharedPreferences(context).getBoolean(PrefStore.FIRST_LAUNCH,
				true);
	}

	public static void setFirstLaunch(Context context, boolean check) {
		setPreference(context, PrefStore.FIRST_LAUNCH, check);
	}

	public static boolean getIsTablet(Context context) {
		return getSharedPreferences(context).getBoolean(
				PrefStore.SCREEN_SIZE_CHECK, false);
	}

	public static void setIsTablet(Context context, boolean check) {
		setPreference(context, PrefStore.SCREEN_SIZE_CHECK, check);
	}

	public static boolean isWebFilterEnabled(Context context) {
		return getSharedPreferences(context).getBoolean(WEB_FILTER_ENABLED,
				false);
	}

	public static void setWebFilterEnabled(Context context, boolean check) {
		setPreference(context, PrefStore.WEB_FILTER_ENABLED, check);
	}

	public static boolean getPhoneLock(Context context) {
		return getSharedPreferences(context).getBoolean(PrefStore.PHONE_CALL,
				false);
	}

	public static void setPhoneLock(Context context, boolean check) {
		setPreference(context, PrefStore.PHONE_CALL, check);
	}

	/**
	 * Writes any caller-chosen key as a string into the same file as the named keys above; reusing
	 * one of those keys here makes its typed getter throw.
	 */
	public static void setKuuklaParams(Context context, String key, String value) {
		setPreference(context, key, value);
	}

	public static String getKuuklaParams(Context context, String key) {
		SharedPreferences sp = getSharedPreferences(context);
		// Unlike the getters that default to "0", an absent key yields null here.
		return sp.getString(key, null);
	}

	public static boolean isKuuklaAllowed(Context context) {
		// No key is read here directly; the answer comes from KuuklaTimeManager.
		return KuuklaTimeManager.isKuuklaAllowed(context);
	}

	public static void setActivationCode(Context context, String code) {
		setPreference(context, PrefStore.ACTIVATION_CODE, code);
	}

	public static String getActivationCode(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PrefStore.ACTIVATION_CODE, null);
	}

	public static void setActivated(Context context, boolean check) {
		setPreference(context, PrefStore.IS_ACTIVATED, check);
	}

	public static boolean getActivated(Context context) {
		return getSharedPreferences(context).getBoolean(PrefStore.IS_ACTIVATED,
				false);
	}

	public static void setUserPermission(Context context, boolean check) {
		setPreference(context, PrefStore.IS_USER_ACCEPTED, check);
	}

	public static boolean getUserPermission(Context context) {
		return getSharedPreferences(context).getBoolean(
				PrefStore.IS_USER_ACCEPTED, false);
	}

	public static void setHasTimePlan(Context context, boolean check) {
		setPreference(context, PrefStore.HAS_TIME_PLAN, check);
	}

	public static boolean getHasTimePlan(Context context) {
		return getSharedPreferences(context).getBoolean(PrefStore.HAS_TIME_PLAN,
				false);
	}

	public static void setSelectedWallpaper(Context context, String value) {
		setPreference(context, PrefStore.SELECTED_WALLPAPER, value);
	}

	public static String getSelectedWallpaper(Context context) {
		return getSharedPreferences(context).getString(PrefStore.SELECTED_WALLPAPER,
				DEFAULT_VALUE);
	}

	public static void setNewWallpaper(Context context, boolean check) {
		setPreference(context, PrefStore.SELECTED_NEW_WALLPAPER, check);
	}

	public static boolean getNewWalpaper(Context context) {
		return getSharedPreferences(context).getBoolean(
				PrefStore.SELECTED_NEW_WALLPAPER, false);
	}

	public static void setAppSelected(Context context, boolean check) {
		setPreference(context, PrefStore.APP_SELECTED, check);
	}

	public static boolean getAppSelected(Context context) {
		return getSharedPreferences(context).getBoolean(
				PrefStore.APP_SELECTED, false);
	}

	public static void setUsername(Context context, String value) {
		setPreference(context, PrefStore.USERNAME, value);
	}

	public static String getUsername(Context context) {
		// Returns null when no username has been saved.
		return getSharedPreferences(context).getString(PrefStore.USERNAME, null);
	}

	public static void setPassword(Context context, String value) {
		setPreference(context, PrefStore.PASSWORD, value);
	}

	public static String getPassword(Context context) {
		return getSharedPreferences(context).getString(PrefStore.PASSWORD, null);
	}

	public static void setIsLogin(Context context, boolean value) {
		setPreference(context, PrefStore.IS_LOGIN, value);
	}

	public static boolean getIsLogin(Context context) {
		return getSharedPreferences(context).getBoolean(PrefStore.IS_LOGIN, false);
	}

	public static int getSeekValue(Context context, int maxProgress) {
		int i = getSharedPreferences(context).getInt(
				PrefStore.SEEK_BAR_PROGRESS_VALUE, maxProgress);
		// A stored value outside 0..maxProgress is reset to 0 and saved back, e.g. stored 8 with
		// maxProgress 5 returns 0 and writes 0; stored -1 does the same.
		if (i < 0 || i > maxProgress) {
			i = 0;
			setSeekValue(context, i);
		}
		return i;
	}

	public static void setSeekValue(Context context, int pro) {
		setPreference(context, PrefStore.SEEK_BAR_PROGRESS_VALUE, pro);
	}

	public static void removeItem(Context context, String key) {
		SharedPreferences preferences = PrefStore.getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// After removal each getter falls back to its own default for this key.
		editor.remove(key);
		editor.commit();
	}

	public static void logPrefStore(Context context) {

		SharedPreferences prefs = PrefStore.getSharedPreferences(context);
		// getAll covers every key in the default file, including ones written through
		// setKuuklaParams, and each entry is printed to standard output.
		Map<String, ?> map = prefs.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			// credentials are masked so they do not end up in the log
			boolean secret = PASSWORD.equals(key) || PIN_NUMBER.equals(key)
					|| ACTIVATION_CODE.equals(key);
			System.out.println(key + " = " + (secret ? "***" : entry.getValue()));
		}
	}

	public static void setCheckUpdateParam(Context mContext, boolean checkUpdate) {
		setPreference(mContext, PrefStore.CHECK_UPDATE_PARAM, checkUpdate);
	}

	public static boolean checkUpdateParam(Context mContext) {
		return getSharedPreferences(mContext).getBoolean(
				PrefStore.CHECK_UPDATE_PARAM, false);
	}

	public static String getUpdateTime(Context mContext) {
		return getSharedPreferences(mContext).getString(
				PrefStore.CHECK_UPDATE_TIME, DEFAULT_VALUE);
	}

	public static void setUpdateTime(Context mContext, String updateTime) {
		setPreference(mContext, PrefStore.CHECK_UPDATE_TIME, updateTime);
	}

	public static void setIsLauncher(Context mContext, boolean check) {
		setPreference(mContext, PrefStore.IS_LAUNCHER, check);
	}

	public static boolean getIsLauncher(Context context) {
		// Defaults to true, like the PIN check and first-launch flags.
		return getSharedPreferences(context).getBoolean(PrefStore.IS_LAUNCHER, true);
	}

	public static void setSelectedImagesList(Context mContext, List<String> list) {
		setPreference(mContext, PrefStore.SELECTED_IMAGES_LIST, new HashSet<String>(
				list));
	}

	public static List<String> getSelectedImagesList(Context mContext) {
		Set<String> set = getSharedPreferences(mContext).getStringSet(
				SELECTED_IMAGES_LIST, new HashSet<String>());
		return new ArrayList<String>(set);
	}

	// Periodic Time Plan
	public static void setPeriodicTimePlan(Context mContext, boolean check) {
		setPreference(mContext, PrefStore.HAS_PERIODIC_PLAN, check);
	}

	public static boolean getPeriodicTimePlan(Context context) {
		return getSharedPreferences(context).getBoolean(
				PrefStore.HAS_PERIODIC_PLAN, false);
	}

	public static int getPeriodicSeekValue(Context context, int max_progress) {
		// Same clamping as getSeekValue but on its own key, so the two bars keep separate values.
		int i = getSharedPreferences(context).getInt(
				PrefStore.PERIODIC_SEEK_BAR_PROGRESS_VALUE, max_progress);
		if (i < 0 || i > max_progress) {
			i = 0;
			setPeriodicSeekValue(context, i);
		}
		return i;
	}

	public static void setPeriodicSeekValue(Context context, int pro) {
		setPreference(context, PrefStore.PERIODIC_SEEK_BAR_PROGRESS_VALUE, pro);
	}

	public static void setRemainingPeriodicTime(Context context, long time) {
		setPreference(context, PrefStore.REMAINING_PERIODIC_TIME, time);
	}

	public static long getRemainingPeriodicTime(Context context) {
		// Returns 0 when unset, which cannot be told apart from an explicitly stored zero.
		return getSharedPreferences(context).getLong(
				PrefStore.REMAINING_PERIODIC_TIME, 0);
	}

	public static void setPeriodicTime(Context context, long time) {
		setPreference(context, PrefStore.PERIODIC_TIME, time);
	}

	public static long getPeriodicTime(Context context) {
		return getSharedPreferences(context).getLong(PrefStore.PERIODIC_TIME, 0);
	}

	public static void setCurrentPeriodicDate(Context context) {
		// Stores "CurrentDate: day:month:year"; Calendar.MONTH counts from 0, so the month part is
		// one less than the calendar month number.
		setPreference(
				context,
				PrefStore.CURRENT_PERIODIC_DATE,
				"CurrentDate: "
						+ String.valueOf(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ ":"
						+ String.valueOf(Calendar.getInstance().get(
								Calendar.MONTH))
						+ ":"
						+ String.valueOf(Calendar.getInstance().get(
								Calendar.YEAR)));
	}

	public static String getCurrentPeriodicDate(Context context) {
		// Returns null until setCurrentPeriodicDate has run once.
		return getSharedPreferences(context).getString(
				PrefStore.CURRENT_PERIODIC_DATE, null);
	}

	public static void setStatusBarBlocked(Context mContext, boolean check) {
		setPreference(mContext, PrefStore.STATUS_BAR_BLOCK_SETTINGS, check);
	}

	public static boolean getStatusBarBlocked(Context context) {
		// Defaults to true, so status bar blocking counts as on until false is stored.
		return getSharedPreferences(context).getBoolean(
				PrefStore.STATUS_BAR_BLOCK_SETTINGS, true);
	}

}
