/*
 * Colored cell button for one time span that toggles the span between allow and block on each
 * click and then notifies a TimeScheduleItemListener. The button keeps the KuuklaTimeObject passed
 * in, so the toggle changes that object itself. updateUI maps its type to green for allow or gray
 * for block.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public class TimeScheduleGridButton extends Button {

    private KuuklaTimeObject kuuklaTimeObject;
    private TimeScheduleItemListener timeScheduleItemListener;

    /**
     * Passed to the listener, since this inside the anonymous listener refers to the listener
     * itself.
     */
    private TimeScheduleGridButton me;

    public TimeScheduleGridButton(Context context, KuuklaTimeObject kuuklaTimeObject) {
        super(context);
        this.kuuklaTimeObject = kuuklaTimeObject;
        setKuuklaTimeObject(kuuklaTimeObject);
        setOnClickListener(onButtonClicked);
        updateUI();
        me = this;
    }

    public void updateUI() {

        // type must not be null. A type other than the two constants leaves the background as it
        // was.
        if (kuuklaTimeObject.getType().equals(KuuklaTimeObject.TYPE_ALLOW)) {
            setBackgroundColor(Color.rgb(50, 210, 61));
        } else if (kuuklaTimeObject.getType().equals(KuuklaTimeObject.TYPE_BLOCK)) {
            setBackgroundColor(Color.rgb(153, 147, 147));
        }
    }

    private OnClickListener onButtonClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the type in place but does not call updateUI, so the color changes only when
            // updateUI is called afterwards, for example from the listener.
            if (kuuklaTimeObject.getType().equals(KuuklaTimeObject.TYPE_ALLOW)) {
                kuuklaTimeObject.setType(KuuklaTimeObject.TYPE_BLOCK);
            } else if (kuuklaTimeObject.getType().equals(KuuklaTimeObject.TYPE_BLOCK)) {
                kuuklaTimeObject.setType(KuuklaTimeObject.TYPE_ALLOW);
            }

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
