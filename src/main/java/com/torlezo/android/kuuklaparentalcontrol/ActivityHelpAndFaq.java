/*
 * Shows a static help layout for the parent, with no logic beyond inflating that layout.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help for the parent.
 */
public class ActivityHelpAndFaq extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_faq);
    }
}
