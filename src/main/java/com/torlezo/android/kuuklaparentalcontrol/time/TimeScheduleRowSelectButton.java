/*
 * Gray row header button that labels its time object's span with the start time on one line and
 * the end time on the next. It forwards clicks to a TimeScheduleItemListener without changing the
 * object. The label is built in updateUI, which the constructor calls once; after the object or
 * its times change, updateUI must run again to refresh the text.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.torlezo.android.kuuklaparentalcontrol.R;

public class TimeScheduleRowSelectButton extends Button {

    private KuuklaTimeObject kuuklaTimeObject;
    private TimeScheduleItemListener timeScheduleItemListener;

    /**
     * Passed to the listener in place of this, which inside the anonymous listener would be the
     * listener.
     */
    private TimeScheduleRowSelectButton me;

    public TimeScheduleRowSelectButton(Context context, KuuklaTimeObject kuuklaTimeObject) {
        super(context);
        this.kuuklaTimeObject = kuuklaTimeObject;
        setKuuklaTimeObject(kuuklaTimeObject);
        setOnClickListener(onButtonClicked);
        updateUI();
        me = this;
    }

    public void updateUI() {
        setBackgroundColor(Color.rgb(181, 181, 181));
        setTextColor(Color.BLACK);
        // With no time object only the colors are set and the label stays empty.
        if (kuuklaTimeObject == null) {
            return;
        }
        StringBuffer result = new StringBuffer(KuuklaUtils.getModifiedTimeText(
                kuuklaTimeObject.getStartHour()) + ":"
                + KuuklaUtils.getModifiedTimeText(
                kuuklaTimeObject.getStartMinute()));
        result.append("\n");
        // The label shows the minute after the stored end minute: 13:29 becomes 13:30, 13:59
        // becomes 14:00, and 23:59 wraps to 00:00. End seconds are not shown.
        if (kuuklaTimeObject.getEndMinute() == 59) {
            int hour = kuuklaTimeObject.getEndHour() + 1;
            if (hour == 24) {
                hour = 0;
            }
            result.append(KuuklaUtils.getModifiedTimeText(hour) + ":"
                    + KuuklaUtils.getModifiedTimeText(0));
        } else {
            result.append(KuuklaUtils.getModifiedTimeText(kuuklaTimeObject
                    .getEndHour())
                    + ":"
                    + KuuklaUtils.getModifiedTimeText(kuuklaTimeObject
                    .getEndMinute() + 1));
        }

        setText(result);

        TypedValue typedValue = new TypedValue();
        // Same float dimension lookup as the column header, with a row-specific size.
        getResources().getValue(R.dimen.time_management_row_text_size, typedValue, true);
        setTextSize(typedValue.getFloat());

    }

    private OnClickListener onButtonClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (timeScheduleItemListener != null) {
                timeScheduleItemListener.onItemClicked(me, kuuklaTimeObject);
            }
        }
    };

    public OnClickListener getOnButtonClicked() {
        return onButtonClicked;
    }

    public void setOnButtonClicked(OnClickListener onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    public KuuklaTimeObject getKuuklaTimeObject() {
        return kuuklaTimeObject;
    }

    public void setKuuklaTimeObject(KuuklaTimeObject kuuklaTimeObject) {
        this.kuuklaTimeObject = kuuklaTimeObject;
    }

    public TimeScheduleItemListener getTimeScheduleItemListener() {
        return timeScheduleItemListener;
    }

    public void setTimeScheduleItemListener(TimeScheduleItemListener timeScheduleItemListener) {
        this.timeScheduleItemListener = timeScheduleItemListener;
    }
}
