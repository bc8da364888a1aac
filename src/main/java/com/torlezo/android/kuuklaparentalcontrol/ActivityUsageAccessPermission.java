/*
 * Shows a description and a button whose text and top icon arrive as resource ids in the starting
 * intent. The button opens the system usage-access settings. Each time the screen returns to the
 * front it checks the grant, and once access is given it hands over and closes itself.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlezo.android.kpc.libkpcutils.handler.UsageStatsHandler;

/**
 * Asks the parent for usage access with the text and button InfoSecond hands over, and goes back
 * to InfoSecond once it is granted.
 */
public class ActivityUsageAccessPermission extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access_permission);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.usage_access_description))
                .setText(intent.getIntExtra("descriptionResourceId", 0));
        Button open = findViewById(R.id.btn_open_usage_access);
        open.setText(intent.getIntExtra("openUsageAccessTextResourceId", 0));
        // The icon goes in the top slot; 0 for the other slots leaves them empty.
        open.setCompoundDrawablesWithIntrinsicBounds(0, intent.getIntExtra("openUsageAccessDrawableResourceId", 0), 0, 0);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the parent comes back from the settings screen, which is how the
        // grant is noticed without any callback.
        if (UsageStatsHandler.getInstance(this).isUsageAccessEnabled()) {
            startActivity(new Intent(this, InfoSecond.class));
            finish();
        }
    }
}
