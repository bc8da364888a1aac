package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;

/**
 * Asks for the draw-over-other-apps permission. onResume moves on once it is granted, so coming
 * back from the system settings page continues the flow.
 */
public class DrawOverOtherApps extends Activity {

	private static final String TAG = DrawOverOtherApps.class.getSimpleName();
	private static final String permit_draw_overlay = "permit_draw_overlay";
	private static final String allow_overlay_description = "allow_overlay_description";
	private static final String system_alert_window_settings = "system_alert_window_settings";
	private Button btnDrawOver;
	private Button btnExit;
	private TextView txtPermission, txtDesc, txtHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_other_apps);
		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/*
		 * Check Draw Over Other Apps Permission if permission given and first launch open InfoSecond.java else if permission given open KuuklaLauncher.java
		 */

		try {
			// The first launch goes to InfoSecond with CLEAR_TOP, and this screen stays open under
			// the setup screens. Once the first launch is over (the apps are saved), the next resume
			// goes to KuuklaLauncher and this screen closes, so back does not return to it.
			if (Settings.canDrawOverlays(getApplicationContext())) {
				if (PrefStore.getFirstLaunch(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(), InfoSecond.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), KuuklaLauncher.class);
					startActivity(intent);
					finish();
				}
			}
		} catch (ActivityNotFoundException e) {
			// The screen closes if the next activity cannot be started.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// kuuklaExit already calls finish before the default back handling runs.
		kuuklaExit();
		super.onBackPressed();
	}

	private void kuuklaExit() {
		if (KuuklaLauncher.getInstance() != null)
			KuuklaLauncher.getInstance().exitKuukla();
		finish();
	}

	private void initComponent() {
		btnDrawOver = findViewById(R.id.btn_ok);
		if (Settings.canDrawOverlays(getApplicationContext())) {
			btnDrawOver.setText(R.string.btn_accept);
		}
		btnExit = findViewById(R.id.btn_exit);
		txtPermission = findViewById(R.id.permission_name);
		txtDesc = findViewById(R.id.draw_overlay_description);
		txtHeader = findViewById(R.id.draw_alert_header);

		// Labels come from the system Settings app so they match what the user sees there. The
		// layout texts stay when a lookup fails.
		if (getAndroidSettingsResource(permit_draw_overlay) != null) {
			txtPermission.setText(getAndroidSettingsResource(permit_draw_overlay));
		}

		if (getAndroidSettingsResource(allow_overlay_description) != null) {
			txtDesc.setText(getAndroidSettingsResource(allow_overlay_description));
		}

		if (getAndroidSettingsResource(system_alert_window_settings) != null) {
			txtHeader.setText(getAndroidSettingsResource(system_alert_window_settings));
		}

		btnDrawOver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// App doesn't have permission to draw over other components of the device, show settings page to let the user to enable the permission.
				if (!Settings.canDrawOverlays(getApplicationContext())) {
					final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				}
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kuuklaExit();
			}
		});
	}

	/**
	 * Get custom module names from Android Settings package.
	 */
	public CharSequence getAndroidSettingsResource(String settingsResource) {
		Context con = getApplicationContext();
		CharSequence resourceText = null;
		int id = 0;
		try {
			Resources resourcesOfSettings = con.getPackageManager().getResourcesForApplication(Constant.SETTINGS_PACKAGE_NAME);
			if (resourcesOfSettings != null) {
				id = resourcesOfSettings.getIdentifier("com.android.settings:string/" + settingsResource, null, null);
			}
			if (id != 0) {
				resourceText = con.getPackageManager().getText(Constant.SETTINGS_PACKAGE_NAME, id, null);
				if (resourceText != null)
					return resourceText;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAndroidSettingsResource: " + e);
		} catch (NullPointerException e) {
			Log.e(TAG, "getAndroidSettingsResource: " + e);
		}
		return null;
	}
}
