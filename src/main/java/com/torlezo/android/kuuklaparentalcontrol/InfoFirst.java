/*
 * First information screen with a start button, an about button, and terms-of-use and privacy
 * links. On every create and resume it shows a consent dialog until the user accepts, which is
 * recorded in PrefStore; declining or pressing back closes the activity. onResume also finishes
 * the screen once PrefStore reports the app activated, and onPause enables or disables the
 * KuuklaLauncher component to match that flag. The dialog flags and the consent dialog are static,
 * so they outlive one instance, and onConfigurationChanged rebuilds the layout and reopens the
 * about dialog if it was open and the consent dialog while consent is still missing.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

/** This class is the Activity of the first information page. It setups layout and listeners */
public class InfoFirst extends Activity implements View.OnClickListener {
	private static final String TAG = InfoFirst.class.getName();
	private TextView txtPrivacyPolicy;
	private TextView txtTermsOfUse;
	private Button btnNext;
	private ImageView btnAbout;
	private Dialog dialog;
	/**
	 * Static, so a later instance can dismiss a dialog left by an earlier one; onDestroy dismisses
	 * it and sets it to null.
	 */
	private static Dialog permissionDialog;
	private static boolean isAboutDialogActive = false;
	private static boolean isPermissionDialogActive = false;
	/**
	 * Remembers the agreement tick so a rebuilt consent dialog starts in the same state.
	 */
	private boolean lastCheckedState = false;

	@Override
	public void onPause() {
		// When activated, the launcher component is enabled only if it is currently disabled; when
		// not activated, it is disabled in every case, and DONT_KILL_APP keeps the process alive.
		ComponentName launcherComponent = new ComponentName(
				getApplicationContext().getPackageName(),
				KuuklaLauncher.class.getName());
		int homeComponentSetting = getPackageManager()
				.getComponentEnabledSetting(launcherComponent);
		if (PrefStore.getActivated(getApplicationContext())) {
			if (homeComponentSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				getPackageManager().setComponentEnabledSetting(launcherComponent,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		} else {
			getPackageManager().setComponentEnabledSetting(launcherComponent,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_1);
		initComponents();
		// onResume repeats this check, so on first launch the dialog is built twice;
		// permissionDialog() dismisses the earlier one first.
		if (!PrefStore.getUserPermission(getApplicationContext())) {
			permissionDialog();
		}
	}

	private boolean isBigScreen() {
		// Only XLARGE counts as big; the result is passed to Kuukla.getDialogLayoutParams to size
		// both dialogs.
		return (getApplicationContext().getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private void aboutDialog() {
		isAboutDialogActive = true;
		// A fixed fallback string is shown if the package info cannot be read.
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "KuuKla cannot get its version name.", e);
			versionName = "AR.KUK.r1.0.0";
		}
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.notification_about);

		// Returns true for every key, so only back, which also clears the active flag, closes the
		// dialog this way.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isAboutDialogActive = false;
					InfoFirst.this.dialog.dismiss();
				}
				return true;
			}
		});
		TextView txtAboutVersion = dialog
				.findViewById(R.id.txt_about_version);
		TextView txtAboutTitle = dialog
				.findViewById(R.id.txt_title_about);
		TextView txtAboutDesc = dialog
				.findViewById(R.id.txt_about_desc);
		txtAboutTitle.setTypeface(Kuukla.typeface_light);
		txtAboutDesc.setTypeface(Kuukla.typeface_medium);
		txtAboutVersion.setText(versionName);

		// Turns the contact address and the two policy lines in the description into links, then
		// the WEB_URLS pass links any other bare web address.
		Pattern p = Pattern.compile("\\binfo@vendor.example+\\b");
		Linkify.addLinks(txtAboutDesc, p, "info@vendor.example");
		Linkify.addLinks(txtAboutDesc, Linkify.EMAIL_ADDRESSES);
		Pattern p1 = Pattern
				.compile("\\bKullanım Şartları: www.vendor.example/tr/index.html#Termofuse+\\b");
		Linkify.addLinks(txtAboutDesc, p1,
				"www.vendor.example/tr/index.html#Termofuse");
		Linkify.addLinks(txtAboutDesc, Linkify.WEB_URLS);
		Pattern p2 = Pattern
				.compile("\\bGizlilik Politikası: www.vendor.example/tr/index.html#PrivacyPolicy+\\b");
		Linkify.addLinks(txtAboutDesc, p2,
				"www.vendor.example/tr/index.html#PrivacyPolicy");
		Linkify.addLinks(txtAboutDesc, Linkify.WEB_URLS);

		Button btnAboutClose = dialog.findViewById(R.id.btn_close);
		btnAboutClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isAboutDialogActive = false;
				dialog.dismiss();
			}
		});
		dialog.getWindow().setAttributes(
				Kuukla.getDialogLayoutParams(dialog, isBigScreen(), 0.4d));
		dialog.show();
	}

	private void permissionDialog() {
		isPermissionDialogActive = true;
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "KuuKla cannot get its version name.", e);
		}

		// Called from onCreate, onResume and configuration changes, so any earlier dialog is
		// dismissed first to keep instances from stacking.
		if (permissionDialog != null) {
			permissionDialog.dismiss();
		}
		permissionDialog = new Dialog(this);
		permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		permissionDialog.setContentView(R.layout.notification_user_permission);

		// Back finishes the whole activity instead of only closing the dialog, so consent cannot
		// be skipped that way; other keys are consumed.
		permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isPermissionDialogActive = false;
					finish();
				}
				return true;
			}
		});

		final CheckBox acceptBox = permissionDialog
				.findViewById(R.id.checkbox_agreement);
		acceptBox.setChecked(lastCheckedState);
		acceptBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the box scrolls to the bottom; the scroll is posted with a 100 ms delay
				// so it runs after the current event is handled.
				if (isChecked) {
					lastCheckedState = true;
					final ScrollView scrollview = permissionDialog
							.findViewById(R.id.scrollview);
					scrollview.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 100L);
				} else {
					lastCheckedState = false;
				}
			}
		});

		TextView txtAboutVersion = permissionDialog
				.findViewById(R.id.txt_about_version);
		TextView txtAboutTitle = permissionDialog
				.findViewById(R.id.txt_title_about);
		TextView txtAboutDesc = permissionDialog
				.findViewById(R.id.txt_about_desc);
		txtAboutTitle.setTypeface(Kuukla.typeface_light);
		txtAboutDesc.setTypeface(Kuukla.typeface_medium);

		Button btnOk = permissionDialog.findViewById(R.id.btn_accept);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Consent is saved only when the box is ticked; otherwise a toast explains why and
				// the dialog stays open.
				if (acceptBox.isChecked()) {
					PrefStore.setUserPermission(getApplicationContext(), true);
					lastCheckedState = true;
					permissionDialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.agreement_error),
							Toast.LENGTH_LONG).show();
					lastCheckedState = false;
				}
			}
		});

		Button btnCancel = permissionDialog
				.findViewById(R.id.btn_decline);
		// Declining closes both the dialog and the activity without saving anything.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				permissionDialog.dismiss();
				finish();
			}
		});

		permissionDialog.getWindow().setAttributes(
				Kuukla.getDialogLayoutParams(permissionDialog,
						isBigScreen(), 0.4d));
		permissionDialog.show();
	}

	@Override
	public void onClick(View v) {
		String url = null;

		// Views are matched by id: start opens Activation and about opens its dialog, each
		// returning early; the two policy texts pick a URL to open in a browser.
		if (btnNext.getId() == v.getId()) {
			Intent intent = new Intent(getApplicationContext(),
					Activation.class);
			startActivity(intent);
			return;
		} else if (btnAbout.getId() == v.getId()) {
			aboutDialog();
			return;
		} else if (txtTermsOfUse.getId() == v.getId()) {
			url = getString(R.string.termofuse_link);
		} else if (txtPrivacyPolicy.getId() == v.getId()) {
			url = getString(R.string.privacypolicy_link);
		}

		try {
			Intent intentWebsite = new Intent(Intent.ACTION_VIEW);
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			intentWebsite.setData(Uri.parse(url));
			startActivity(intentWebsite);
		} catch (Exception e) {
			Log.d(TAG, "Exception on open url: " + e);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consent is checked before activation, and if already activated the screen finishes right
		// after.
		if (!PrefStore.getUserPermission(getApplicationContext())) {
			permissionDialog();
		}
		if (PrefStore.getActivated(getApplicationContext())) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView creates new views, so initComponents must rebind the fields and listeners
		// or they would point at discarded views.
		setContentView(R.layout.activity_info_1);
		initComponents();
		if (isAboutDialogActive && dialog != null) {
			dialog.dismiss();
			aboutDialog();
		}
		// The consent dialog is always dismissed here and is rebuilt only while consent is
		// missing.
		if (permissionDialog != null)
			permissionDialog.dismiss();
		if (!PrefStore.getUserPermission(getApplicationContext())
				&& permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initComponents() {
		btnNext = findViewById(R.id.btn_settings_start);
		btnNext.setOnClickListener(this);
		btnAbout = findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(this);
		txtTermsOfUse = findViewById(R.id.t1);
		txtTermsOfUse.setText(Html.fromHtml(getString(R.string.termofuse)));
		txtPrivacyPolicy = findViewById(R.id.t2);
		txtPrivacyPolicy.setText(Html.fromHtml(getString(R.string.privacypolicy)));
		txtPrivacyPolicy.setOnClickListener(this);
		txtTermsOfUse.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The static dialog is dismissed and cleared so it does not hold this activity after it is
		// destroyed.
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			permissionDialog = null;
		}
		super.onDestroy();
	}
}
