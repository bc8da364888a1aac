package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;

import com.torlezo.android.kuuklaparentalcontrol.R;

public class KuuklaUtils {
	
    /**
     * Pads to two digits, for example 5 becomes "05".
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
     * Day numbering is 1 = Sunday through 7 = Saturday, while the array starts with Monday. Any
     * other value returns days[0].
     */
    public static String getDayFromValue(Context ctx,
			int day){
		String[] days = ctx.getResources().getStringArray(
				R.array.weekday_array);
		String result = days[0];
		switch (day) {
		case 1:
			result = days[6];  //sunday
			break;
		case 2:
			result = days[0];  //monday
			break;
		case 3:
			result = days[1];  //tuesday
			break;
		case 4:
			result = days[2];  //wednesday 
			break;
		case 5:
			result = days[3];  //thursday
			break;
		case 6:
			result = days[4];  //friday
			break;
		case 7:
			result = days[5];  //saturday
			break;
		}
		return result;
	}

}
