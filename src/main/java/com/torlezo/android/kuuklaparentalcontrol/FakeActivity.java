/*
 * A splash screen that starts MainService, drops the Settings package from the saved selected-app
 * list and, after a delay, sends the user to InfoFirst, InfoSecond or KuuklaLauncher. The route is
 * chosen from PrefStore flags: not activated leads to InfoFirst, first launch or no app selected
 * leads to InfoSecond, and otherwise the KuuklaLauncher component is enabled and opened. Start and
 * stop are reported to EasyTracker.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.torlezo.android.kuuklaparentalcontrol.service.MainService;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class FakeActivity extends Activity {

	private static final String TAG = FakeActivity.class.getName();
	/**
	 * Delay in milliseconds before goToActivity routes onward.
	 */
	private static int SPLASH_TIME_OUT = 1500;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// The main thread is allowed to do network and disk work for everything that runs after
		// this.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// On newer Android, startService throws IllegalStateException while the app is in the
		// background; the error is only logged and the splash carries on.
		try {
			startService(new Intent(this, MainService.class));
		} catch (IllegalStateException e) {
			Log.e(TAG, "onCreate: " + e);
		}

		Log.v(TAG, TAG + " onCreate");

		if (PrefStore.getActivated(this) && PrefStore.getUserPermission(this) && PrefStore.getAppSelected(this)) {
			enableKuuKlaLauncher();
		}

		boolean foundFrameworksPackage = false;

		List<String> selectedApplicationList = PrefStore.getSelectedApplicationList(this);

		// Removing during the for-each is followed at once by break, so the iterator is not
		// advanced after the change.
		for (String packageName : selectedApplicationList) {
			if (Constant.SETTINGS_PACKAGE_NAME.equals(packageName)) {
				foundFrameworksPackage = true;
				selectedApplicationList.remove(packageName);
				break;
			}
		}
		// The list is written back only when the Settings package was found.
		if (foundFrameworksPackage) {
			PrefStore.setSelectedApplicationList(this, selectedApplicationList);
		}

		goToActivity();

	}

	private void goToActivity() {
		// After SPLASH_TIME_OUT the flags are read again, so routing uses their values at that
		// moment rather than at onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Check if activated for first time
				if (!PrefStore.getActivated(getApplicationContext())) {
					Intent i = new Intent(getApplicationContext(), InfoFirst.class);
					startActivity(i);

					// close this activity
					finish();
				} else {
					if (PrefStore.getFirstLaunch(getApplicationContext()) || !PrefStore.getAppSelected(getApplicationContext())) {
						Intent i = new Intent(getApplicationContext(), InfoSecond.class);
						startActivity(i);
					} else {
						enableKuuKlaLauncher();

						Intent i = new Intent(getApplicationContext(), KuuklaLauncher.class);

						startActivity(i);

					}

					// close this activity
					finish();
				}
			}
		}, SPLASH_TIME_OUT);
	}

	/**
	 * Enable KuuklaLauncher if it is not enabled yet
	 */
	private void enableKuuKlaLauncher() {

		// Enable KuuklaLauncher activity
		ComponentName componentName = new ComponentName(this, KuuklaLauncher.class);
		// Written only when the state is not already enabled; DONT_KILL_APP keeps the app process
		// running through the change.
		if (getPackageManager().getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}

}
