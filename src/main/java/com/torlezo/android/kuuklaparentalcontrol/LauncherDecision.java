/*
 * Guides the user toward setting a default home app. Each resume and each configuration change
 * works out which package answers the HOME intent. If that package is named "android", the screen
 * asks the user to select a launcher and the button opens a HOME intent. Otherwise it asks the
 * user to clear the current default, and the button opens that package's app-details settings.
 * LAUNCHER_ACTION_TYPE carries this choice from resume to click, and initComponents also shows the
 * icon and label of the first installed home app other than this one.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LauncherDecision extends Activity implements View.OnClickListener {


    private static final String TAG = "LauncherDecision";

    private Button btnNext;
    private LinearLayout launcherSelectionLinearLayout;
    private TextView txtLauncherDecision,defaultLauncherTextView;
    private PackageManager packageManager;
    private ImageView defaultLauncherIcon;

    /**
     * 0 means open the HOME intent and 1 means open settings for the current default. The starting
     * value 3 hits the default case in onClick and does nothing until onResume sets the field.
     */
    private int LAUNCHER_ACTION_TYPE = 3;


    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so coming back from settings or from the chooser refreshes
        // the text and the action.
        String currentHomePackage = checkDefaultLauncherName();
        Log.v(TAG, "currentHomePackage=" + currentHomePackage);

        if (currentHomePackage.equals("android")) {
            txtLauncherDecision.setText(getString(R.string.launcher_select));
            btnNext.setText(getString(R.string.next_2));
            txtLauncherDecision.setBackgroundResource(R.drawable.image_border);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    txtLauncherDecision.getLayoutParams();
            // In the select case, the text is left-aligned with the chooser layout.
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, launcherSelectionLinearLayout.getId());
            txtLauncherDecision.setLayoutParams(layoutParams);
            LAUNCHER_ACTION_TYPE = 0;
        } else {
            txtLauncherDecision.setText(getString(R.string.launcher_clear));
            btnNext.setText(getString(R.string.next_1));
            txtLauncherDecision.setBackgroundDrawable(null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    txtLauncherDecision.getLayoutParams();
            // In the clear case, the text is centred in its parent and its border background is
            // removed.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            txtLauncherDecision.setLayoutParams(layoutParams);
            LAUNCHER_ACTION_TYPE = 1;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    /**
     * Opens the system details page for the given package. If no activity handles that action, it
     * falls back to the full application list; a failure there is only logged.
     */
    private void clearDefaultLauncher(String currentHomePackage) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + currentHomePackage));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Log.i(TAG, "ActivityNotFoundException :" + e);
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            } catch (Exception ex) {
                Log.d(TAG, "Exception on open application settings: " + ex);
            }
        }
    }

    /**
     * Launches a HOME intent in a new task; SINGLE_TOP avoids stacking a second copy when the
     * target is already on top.
     */
    private void launcherDecision() {
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        selector.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(selector);
    }

    /**
     * MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category; the
     * resolved activity's package name is returned.
     */
    private String checkDefaultLauncherName() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo result = packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

        return result.activityInfo.packageName;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnNext.getId()) {
            switch (LAUNCHER_ACTION_TYPE) {
                case 0:
                    launcherDecision();
                    break;
                case 1:
                    clearDefaultLauncher(checkDefaultLauncherName());
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // When the launcher has a live instance, it is told to exit as well. This activity
        // finishes in both branches before the default back handling runs.
        if (KuuklaLauncher.getInstance() != null) {
            KuuklaLauncher.getInstance().exitKuukla();
            finish();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Returns the package of the first HOME-capable activity that is not this app, in the order
     * queryIntentActivities gives them, or null when this app is the only one.
     */
    private String getFirstLauncherPackageName() {
        final PackageManager pm = getPackageManager();

        //get a list of installed launchers, but exclude ours
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo info : resolveInfos) {
            if (!getPackageName().equals(info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }

        //fallback
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // initComponents replaces every view, so the text, button label and action chosen in
        // onResume must be applied again to the new views.
        initComponents();

        String currentHomePackage = checkDefaultLauncherName();
        Log.v(TAG, "currentHomePackage=" + currentHomePackage);

        if (currentHomePackage.equals("android")) {
            txtLauncherDecision.setText(getString(R.string.launcher_select));
            btnNext.setText(getString(R.string.next_2));
            txtLauncherDecision.setBackgroundResource(R.drawable.image_border);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    txtLauncherDecision.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, launcherSelectionLinearLayout.getId());
            txtLauncherDecision.setLayoutParams(layoutParams);
            LAUNCHER_ACTION_TYPE = 0;
        } else {
            txtLauncherDecision.setText(getString(R.string.launcher_clear));
            btnNext.setText(getString(R.string.next_1));
            txtLauncherDecision.setBackgroundDrawable(null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    txtLauncherDecision.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            txtLauncherDecision.setLayoutParams(layoutParams);
            LAUNCHER_ACTION_TYPE = 1;
        }

    }

    /**
     * Inflates the layout, looks up the views and sets this activity as the button's click
     * listener. It runs again on configuration changes, so the fields always point to the current
     * views.
     */
    private void initComponents() {
        setContentView(R.layout.activity_decision);

        packageManager = getPackageManager();
        defaultLauncherIcon = findViewById(R.id.defaultLauncherImageView);
        defaultLauncherTextView = findViewById(R.id.defaultLauncherAppTitle);
        btnNext = findViewById(R.id.btn_next);
        launcherSelectionLinearLayout = findViewById(R.id.chooserScreenLayout);
        txtLauncherDecision = findViewById(R.id.txt_launcher_decision);
        btnNext.setOnClickListener(this);
        String firstLaunchName = getFirstLauncherPackageName();

        try {
            Drawable appIcon = getPackageManager().getApplicationIcon(firstLaunchName);
            defaultLauncherIcon.setImageDrawable(appIcon);

            ApplicationInfo ai = getPackageManager().getApplicationInfo(firstLaunchName, 0);
            CharSequence appName = getPackageManager().getApplicationLabel(ai);
            defaultLauncherTextView.setText(appName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


}
