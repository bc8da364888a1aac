/*
 * Callback the schedule buttons invoke on click, with themselves and their time object.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.view.View;

public interface TimeScheduleItemListener {

    public void onItemClicked(View view, KuuklaTimeObject object);
}
