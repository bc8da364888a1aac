/*
 * Gray header button that shows the weekday name of its time object's start day and passes each
 * click to a TimeScheduleItemListener, along with itself and that object. The click listener is a
 * field initialised before the constructor body runs, so it exists when the constructor registers
 * it. A click leaves the time object unchanged.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.torlezo.android.kuuklaparentalcontrol.R;

public class TimeScheduleColumnSelectButton extends Button {

    private Context mContext;
    private KuuklaTimeObject kuuklaTimeObject;
    private TimeScheduleItemListener timeScheduleItemListener;

    /**
     * Lets the anonymous click listener pass this button, since this inside it would be the
     * listener.
     */
    private TimeScheduleColumnSelectButton me;

    public TimeScheduleColumnSelectButton(Context context, KuuklaTimeObject kuuklaTimeObject) {
        super(context);
        mContext = context;
        this.kuuklaTimeObject = kuuklaTimeObject;
        setKuuklaTimeObject(kuuklaTimeObject);
        setOnClickListener(onButtonClicked);
        updateUI();
        me = this;
    }

    public void updateUI() {
        setBackgroundColor(Color.rgb(181, 181, 181));
        setTextColor(Color.BLACK);
        // With no time object the button keeps only its colors and gets no text.
        if (kuuklaTimeObject == null) {
            return;
        }
        setText(KuuklaUtils.getDayFromValue(mContext, kuuklaTimeObject.getStartDay()));
        // the day columns are narrow: the name keeps their whole width
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());

        TypedValue typedValue = new TypedValue();
        // The dimension resource must be stored as a float for getFloat; setTextSize reads the
        // value as scaled pixels.
        getResources().getValue(R.dimen.time_management_column_text_size, typedValue, true);
        setTextSize(typedValue.getFloat());
    }

    /**
     * The constructor registers the value this field holds at that time; replacing the field later
     * through setOnButtonClicked does not re-register it with the view.
     */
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
