/*
 * Dialog fragment that shows a system time picker preset to hour and minute, and reports the
 * chosen time to the listener given to setTimeListener. Hour and minute default to the clock time
 * when the fragment object is built. setHour, setMinute and setTimeListener only take effect if
 * called before onCreateDialog builds the dialog.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.torlezo.android.kuuklaparentalcontrol.R;

import java.util.Calendar;

public class KuuklaTimePickerFragment extends DialogFragment {
	
	private final Calendar	calendar = Calendar.getInstance();
	private int hour = calendar.get(Calendar.HOUR_OF_DAY);
	private int minute = calendar.get(Calendar.MINUTE);
	private OnTimeSetListener timeListener;
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The 12- or 24-hour display follows the device setting.
		TimePickerDialog timeDialog = new TimePickerDialog(getActivity(),
				getTimeListener(), hour, minute,
				DateFormat.is24HourFormat(getActivity()));
		
		timeDialog.setTitle(getResources().getString(R.string.please_select_date));
		
		return timeDialog;
	}
	
	public OnTimeSetListener getTimeListener() {
		return timeListener;
	}
	
	public void setTimeListener(OnTimeSetListener timeListener) {
		this.timeListener = timeListener;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
