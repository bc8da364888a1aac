/*
 * Gates a setup step behind two permissions: usage access on Lollipop and later, and drawing over
 * other apps on Marshmallow and later. On creation and on each resume the checks run, and a
 * missing permission sends the user to a permission screen and finishes this activity. The two
 * boolean fields keep the last check results and gate the start button. When the button is
 * pressed, the launcher component is enabled or disabled to match the stored activation flag, and
 * the settings screen opens only if the permissions needed at the running SDK level are held. A
 * stored app selection skips this screen entirely.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.torlezo.android.kpc.libkpcutils.handler.UsageStatsHandler;

public class InfoSecond extends Activity {

    private Button btnStartAppList;
    /**
     * Set by checkUsageAccess; it stays false below Lollipop, where the click handler never reads
     * it.
     */
    private boolean isUsageAccessPermission = false;
    /**
     * Set by checkDrawOverlay and read only on Marshmallow and later.
     */
    private boolean isDrawOverlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_2);
        initComponents();
        // Only usage access is checked here; the overlay state is first filled in by onResume,
        // which runs after onCreate and before the user can press the button.
        checkUsageAccess();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt on a configuration change, so the button listener is attached
        // again to the new view and both permission checks repeat.
        initComponents();
        checkUsageAccess();
        checkDrawOverlay();

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUsageAccess();
        checkDrawOverlay();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initComponents() {
        setContentView(R.layout.activity_info_2);

        // Once the preferences record a selected app, this screen goes straight to settings.
        // NEW_TASK with CLEAR_TOP brings the settings activity forward, and finish removes this
        // activity from the back stack.
        if (PrefStore.getAppSelected(getApplicationContext())) {
            final Intent kuuklaSettingsIntent = new Intent(
                    InfoSecond.this, KuuklaSettings.class);
            kuuklaSettingsIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(kuuklaSettingsIntent);
            finish();
        }

        btnStartAppList = findViewById(R.id.btn_applist_start);
        btnStartAppList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComponentName componentName = new ComponentName(getApplicationContext(), KuuklaLauncher.class);
                int componentEnabledSetting = getPackageManager().getComponentEnabledSetting(componentName);

                // Keeps the launcher component in step with the activation flag. When activated, a
                // disabled component is switched on; when not activated, the component is set to
                // disabled every time. DONT_KILL_APP keeps the process running across the change.
                if (PrefStore.getActivated(getApplicationContext())) {
                    if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {

                        getPackageManager().setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                } else {

                    getPackageManager().setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                }

                // Permission gate by SDK level: below Lollipop the click proceeds at once, from
                // Lollipop up to M only usage access is needed, and on M and later both are
                // needed. For example, on API 23 with usage access granted but no overlay
                // permission, the click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isUsageAccessPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isDrawOverlay)
                                startKuuKlaSettings();
                        } else
                            startKuuKlaSettings();
                    }
                } else {
                    startKuuKlaSettings();
                }
            }
        });
    }

    /**
     * Does nothing below Lollipop. When usage access is off, it opens the explanation screen,
     * passing string and drawable resource ids as extras, and finishes; the field is updated only
     * after that launch.
     */
    private void checkUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageStatsHandler.getInstance(getApplicationContext()).isUsageAccessEnabled()) {
                final Intent usageAccessIntent = new Intent(this, ActivityUsageAccessPermission.class);
                usageAccessIntent.putExtra("descriptionResourceId",
                        R.string.app_with_usage_access_explanation);
                usageAccessIntent.putExtra("openUsageAccessTextResourceId",
                        R.string.app_open_usage_access_btn);
                usageAccessIntent.putExtra("openUsageAccessDrawableResourceId",
                        R.drawable.btn_orange);
                usageAccessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(usageAccessIntent);
                finish();
                isUsageAccessPermission = false;
            } else {
                isUsageAccessPermission = true;
            }
        }

    }

    /**
     * Mirrors checkUsageAccess for the overlay permission, using Settings.canDrawOverlays; it runs
     * only on M and later.
     */
    private void checkDrawOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                final Intent drawOverlayIntent = new Intent(InfoSecond.this, DrawOverOtherApps.class);
                drawOverlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(drawOverlayIntent);
                finish();
                isDrawOverlay = false;
            } else {
                isDrawOverlay = true;
            }
        }
    }

    private void startKuuKlaSettings() {
        // The first-launch flag is stored as true before moving on to settings.
        PrefStore.setFirstLaunch(getApplicationContext(), true);
        final Intent kuuklaSettingsIntent = new Intent(InfoSecond.this, KuuklaSettings.class);
        kuuklaSettingsIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(kuuklaSettingsIntent);
        finish();
    }
}
