/*
 * Formatting helpers used by the schedule buttons: zero-padded time fields and weekday names.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;

import java.util.Calendar;

import com.torlezo.android.kuuklaparentalcontrol.R;

public class KuuklaUtils {
	
    /**
     * Pads to two digits: 5 becomes "05", and 12 stays "12".
     */
    public static String getModifiedTimeText(
			int value) {
		String result = String.valueOf(value);
		if (value < 10) {
			result = "0" + result;
		}
		return result;
	}
    
    /**
     * Maps Calendar day constants onto a Monday-first array, so SUNDAY takes the last entry, index
     * 6. The array needs at least seven names, and any other value falls back to index 0.
     */
    public static String getDayFromValue(Context ctx,
			int day){
		String[] days = ctx.getResources().getStringArray(
				R.array.weekday_array);
		String result = days[0];
		switch (day) {
		case Calendar.SUNDAY:
			result = days[6];
			break;
		case Calendar.MONDAY:
			result = days[0];
			break;
		case Calendar.TUESDAY:
			result = days[1];
			break;
		case Calendar.WEDNESDAY:
			result = days[2];
			break;
		case Calendar.THURSDAY:
			result = days[3];
			break;
		case Calendar.FRIDAY:
			result = days[4];
			break;
		case Calendar.SATURDAY:
			result = days[5];
			break;
		}
		return result;
	}

}
