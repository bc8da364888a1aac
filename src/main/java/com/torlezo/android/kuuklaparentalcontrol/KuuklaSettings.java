/*
 * A PIN-guarded settings screen for a kiosk-style parental control launcher: resuming it shows a
 * PIN dialog and starts a one-second polling loop that sends the user back to the home launcher
 * whenever a non-allowed app reaches the foreground. A correct PIN, or the back key on the PIN
 * dialog, removes that loop from the shared handler. Buttons open sub-screens with
 * startActivityForResult, and any returning result sets a flag so the next resume neither asks for
 * the PIN again nor restarts polling. A forgotten PIN is mailed over SMTP by an AsyncTask that
 * reports the SMTP return code in a result dialog. Boolean flags track which dialog is open so a
 * configuration change can rebuild it, while onStop dismisses every dialog.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.torlezo.android.kuuklaparentalcontrol.objects.ForeGroundObject;
import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencySettings;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManagementActivity;
import com.torlezo.android.kuuklaparentalcontrol.util.AppManager;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;
import com.google.analytics.tracking.android.EasyTracker;
import com.sun.mail.smtp.SMTPTransport;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class KuuklaSettings extends Activity implements OnClickListener {
    private static final String TAG = KuuklaSettings.class.getName();
    /**
     * Used both as the From address and as the SMTP login user name in createSessionObject.
     */
    private static final String SENDER = "noreply@mailer.example";
    private static final String SENDER_NAME = "noreply@mailer.example";
    private static final String HOST = "smtp.mailer.example";
    private static final String PORT = "587";
    private static final String PASSWORD = "YOUR_SMTP_PASSWORD";
    /**
     * Request codes for the sub-screens; onActivityResult ignores which one came back.
     */
    private static final int TIME_MANAGEMENT_ACTIVITY_ID = 1000;
    private static final int APPLICATIONS_ACTIVITY_ID = 1001;
    private static final int WEB_FILTERING_ACTIVITY_ID = 1002;
    private static final int WALLPAPER_ADD_ACTIVITY_ID = 1004;
    private static final int HELP_AND_FAQ_ACTIVITY_ID = 1005;
    public static final int EMERGENCY_CALLLIST_ACTIVITY_ID = 1006;
    /**
     * Milliseconds before the first poll and between later polls.
     */
    private static final int TIME_SLEEP = 1000;

    private Button buttonPinChange, buttonApps, buttonLaunch, buttonTimeManagement, buttonWebFiltering;
    private Button buttonAddWallpaper;
    private Button buttonHelpAndFaq;
    private Button buttonStatusBarSettings;
    private Button buttonSos;
    private ImageView buttonAbout;
    private Dialog dialogAbout, pinDialog, emailForgetDialog, emailResultDialog, changePinDialog;
    /**
     * Running character count of the first field in the change-PIN dialog, adjusted on every text
     * change and reset when the dialog is built.
     */
    private int firstPinLength;
    private ActivityManager activityManager;
    /**
     * These flags record which dialog the user opened, so checkDialogs can rebuild it after a
     * configuration change; back keys or close buttons set them false.
     */
    private boolean isAboutDialogActive = false;
    private boolean isPinDialogActive = false;
    private boolean isEmailForgetDialogActive = false;
    private boolean isEmailResultDialogActive = false;
    private boolean isChangePinDialogActive = false;
    private Handler handler;
    /**
     * Code shown by the last result dialog, kept so the same success or failure layout can be
     * rebuilt.
     */
    private int lastEmailResultState;
    /**
     * Starts as an unstarted task so onStop can query its status without a null check; sendMail
     * replaces it on each send because an AsyncTask runs only once.
     */
    private SendMailTask sendMailTask = new SendMailTask();
    /**
     * Written by sendMail on the UI thread before the task starts and read by doInBackground on
     * the worker thread.
     */
    private Session session;
    /**
     * Allowed package entries; the polling loop accepts an entry that equals the foreground
     * package or starts with that package followed by a colon.
     */
    private List<String> storedAppList;
    boolean isTablet;
    /**
     * Latest created activity; SendMailTask uses it as the progress dialog's context and the
     * polling loop passes it to AppManager.
     */
    private static KuuklaSettings instance;
    /**
     * True after a sub-screen returns a result, so the following onResume skips the PIN dialog and
     * polling, then clears the flag.
     */
    private boolean returnedFromActivityInside;
    private PackageManager packageManager = null;

    @Override    
    public void onStart() {    
        super.onStart();
        // Reports the screen start to the analytics tracker; onStop reports the matching stop.
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override    
    public void onStop() {    
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        // Dismisses every dialog so none is left attached to a window after the screen stops.
        clearDialogs();

        // Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute,
        // which only dismisses the progress dialog.
        if(sendMailTask.getStatus()==AsyncTask.Status.RUNNING) {
        	sendMailTask.cancel(true);
        }
    }
    
    @Override
    protected void onResume() {
	super.onResume();

	// Lifts the status bar block while the settings screen is in front.
	BlockStatusBar.getInstance(this).cancel();
	
	if (!returnedFromActivityInside) {
	    // One polling chain at a time: a chain from an earlier resume is replaced.
	    handler.removeCallbacks(runnable);
	    handler.postDelayed(runnable, TIME_SLEEP);

	    runOnUiThread(new Runnable() {
		public void run() {
		    // pinDialog builds a new dialog only when none is showing, so repeated resumes do not
		    // stack PIN dialogs.
		    pinDialog();
		}
	    });
	} else {
	    // Clears the flag so the resume after the next stop asks for the PIN again.
	    returnedFromActivityInside = false;
	}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	returnedFromActivityInside = false;
	
	packageManager = getPackageManager();
	isTablet = isBigScreen();
        // Stores the tablet result in preferences so other screens can size themselves the same
        // way.
        PrefStore.setIsTablet(getApplicationContext(), isTablet);
	
	instance = this;
	new Kuukla(this);

	initInterface();

	// On first launch the user goes straight to the app selection screen and this screen closes.
	if (PrefStore.getFirstLaunch(getApplicationContext())) {
	    startApplicationList();
	    finish();
	}

    }

    private void initInterface() {

	// Also called from onConfigurationChanged, so the layout, allowed list and handler are
	// reloaded for the new configuration.
	setContentView(R.layout.activity_kuukla);

	BlockStatusBar.getInstance(this).cancel();

	storedAppList = PrefStore.getSelectedApplicationList(KuuklaSettings.this);
	activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	handler = GetHandler.getHandler();

	buttonPinChange = findViewById(R.id.btn_change_pin);
	buttonApps = findViewById(R.id.btn_app);
	buttonLaunch = findViewById(R.id.btn_launch);
	buttonTimeManagement = findViewById(R.id.btn_time_management);
	buttonWebFiltering = findViewById(R.id.btn_webfiltering);
	buttonAbout = findViewById(R.id.btn_about);
	buttonAddWallpaper = findViewById(R.id.btn_add_wallpaper);
	buttonHelpAndFaq = findViewById(R.id.btn_help);
	buttonStatusBarSettings = findViewById(R.id.status_bar_btn);
	buttonSos = findViewById(R.id.sos);

	// The SOS button is hidden on devices that report no telephony feature.
	if (packageManager != null) {
	    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
		buttonSos.setVisibility(View.GONE);
	    }
	}

	buttonLaunch.setOnClickListener(this);

	// On Click Events.
	buttonPinChange.setOnClickListener(this);
	buttonLaunch.setOnClickListener(this);
	buttonAbout.setOnClickListener(this);
	buttonApps.setOnClickListener(this);
	buttonWebFiltering.setOnClickListener(this);
	buttonTimeManagement.setOnClickListener(this);
	buttonAddWallpaper.setOnClickListener(this);
	buttonHelpAndFaq.setOnClickListener(this);
	buttonStatusBarSettings.setOnClickListener(this);
	buttonSos.setOnClickListener(this);
    }

    private boolean isBigScreen() {
	// Masks out the size bits and compares them with XLARGE, the largest size constant; a LARGE
	// screen therefore gives false.
	if ((getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public void onClick(View view) {
	// Dispatches by comparing the clicked view id with each button's id.
	if (view.getId() == buttonTimeManagement.getId()) {
	    startTimeManagement();
	} else if (view.getId() == buttonPinChange.getId()) {
	    changePinDialog(true);
	} else if (view.getId() == buttonApps.getId()) {
	    startApplicationList();
	} else if (view.getId() == buttonAbout.getId()) {
	    aboutDialog();
	} else if (view.getId() == buttonLaunch.getId()) {
	    startKuukla();
	} else if (view.getId() == buttonWebFiltering.getId()) {
	    startWebFiltering();
	} else if (view.getId() == buttonAddWallpaper.getId()) {
	    startAddWallpaperActivity();
	} else if (view.getId() == buttonHelpAndFaq.getId()) {
	    startHelpAndFaqActivity();
	} else if (view.getId() == buttonStatusBarSettings.getId()) {
	    // Flips the stored status bar block preference and confirms the new state with a toast.
	    if (PrefStore.getStatusBarBlocked(getApplicationContext())) {
		PrefStore.setStatusBarBlocked(getApplicationContext(), false);
		Toast.makeText(getApplicationContext(), "Status Bar Unlocked", Toast.LENGTH_LONG).show();
	    } else {
		PrefStore.setStatusBarBlocked(getApplicationContext(), true);
		Toast.makeText(getApplicationContext(), "Status Bar Locked", Toast.LENGTH_LONG).show();
	    }
	} else if (view.getId() == buttonSos.getId()) {
	    startEmergencySettings();
	}
    }

    /**
     * Each sub-screen is started for a result so its return reaches onActivityResult and
     * suppresses the PIN prompt on the next resume.
     */
    private void startEmergencySettings() {
	Intent sosSettings = new Intent(getApplicationContext(), ActivityEmergencySettings.class);
	sosSettings.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(sosSettings, EMERGENCY_CALLLIST_ACTIVITY_ID);
    }

    private void startKuukla() {
	// Disables these buttons so further taps cannot start other screens while the activity
	// finishes.
	buttonApps.setEnabled(false);
	buttonTimeManagement.setEnabled(false);
	buttonPinChange.setEnabled(false);
	buttonLaunch.setEnabled(false);
	buttonAbout.setEnabled(false);

	// Closes settings first, then starts the home launcher through the application context, which
	// needs FLAG_ACTIVITY_NEW_TASK because it is not an activity context.
	finish();

	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_HOME);

	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// SINGLE_TOP reuses the home activity if it is already at the top of its task instead of
	// stacking another copy.
	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	getApplicationContext().startActivity(intent);

    }

    private void startTimeManagement() {
	Intent timeManagement = new Intent(this, KuuklaTimeManagementActivity.class);
	timeManagement.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(timeManagement, TIME_MANAGEMENT_ACTIVITY_ID);
    }

    private void startApplicationList() {
	Intent applicationList = new Intent(this, ActivityApplications.class);
	applicationList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(applicationList, APPLICATIONS_ACTIVITY_ID);
    }

    private void startWebFiltering() {
	Intent webFiltering = new Intent(this, ActivityWebFiltering.class);
	webFiltering.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(webFiltering, WEB_FILTERING_ACTIVITY_ID);
    }

    private void startHelpAndFaqActivity() {
	Intent helpAndFaq = new Intent(this, ActivityHelpAndFaq.class);
	helpAndFaq.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(helpAndFaq, HELP_AND_FAQ_ACTIVITY_ID);
    }

    private void aboutDialog() {
	isAboutDialogActive = true;
	String version_name;
	try {
	    // Falls back to a fixed version label if the package lookup fails.
	    version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	} catch (NameNotFoundException e) {
	    Log.e(TAG, "KuuKla cannot get its version name.", e);
	    version_name = "AR.KUK.r1.0.0";
	}

	dialogAbout = new Dialog(KuuklaSettings.this);
	dialogAbout.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialogAbout.setContentView(R.layout.notification_about);
	// The listener returns true for every key, so keys other than back are consumed and only back
	// or the close button dismiss the dialog.
	dialogAbout.setOnKeyListener(new OnKeyListener() {
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    isAboutDialogActive = false;
		    if (dialogAbout != null && dialogAbout.isShowing()) {
			dialogAbout.dismiss();
		    }
		}
		return true;
	    }
	});

	TextView textViewAboutVersion = dialogAbout.findViewById(R.id.txt_about_version);
	TextView textViewTitleAbout = dialogAbout.findViewById(R.id.txt_title_about);
	TextView textViewAboutDesc = dialogAbout.findViewById(R.id.txt_about_desc);
	textViewTitleAbout.setTypeface(Kuukla.typeface_light);
	textViewAboutDesc.setTypeface(Kuukla.typeface_medium);
	textViewAboutVersion.setText(version_name);
	// Linkify runs pass by pass: custom patterns add links for specific text, then the generic
	// passes link the remaining email addresses and web URLs in the description.
	Linkify.addLinks(textViewAboutDesc, Pattern.compile("\\binfo@contact.example+\\b"), "info@contact.example");
	Linkify.addLinks(textViewAboutDesc, Linkify.EMAIL_ADDRESSES);
	Linkify.addLinks(textViewAboutDesc, Pattern.compile("\\bKullan\u0131m \u015eartlar\u0131: www.app.example/tr/index.html#Termofuse+\\b"), "www.app.example/tr/index.html#Termofuse");
	Linkify.addLinks(textViewAboutDesc, Linkify.WEB_URLS);
	Linkify.addLinks(textViewAboutDesc, Pattern.compile("\\bGizlilik Politikas\u0131: www.app.example/tr/index.html#PrivacyPolicy+\\b"), "www.app.example/tr/index.html#PrivacyPolicy");
	Linkify.addLinks(textViewAboutDesc, Linkify.WEB_URLS);
	Button btnAboutClose = dialogAbout.findViewById(R.id.btn_close);
	btnAboutClose.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View view) {
		if (dialogAbout != null && dialogAbout.isShowing()) {
		    dialogAbout.dismiss();
		}

	    }
	});
// Window size comes from the tablet flag and a fraction and must be applied before show.
LayoutParams param= Kuukla.getDialogLayoutParams(dialogAbout, isTablet, 0.40);
	dialogAbout.getWindow().setAttributes(param);

	dialogAbout.show();

    }

    private void changePinDialog(boolean cancelable) {
	changePinDialog = new Dialog(KuuklaSettings.this);
	isChangePinDialogActive = true;

	changePinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	changePinDialog.setContentView(R.layout.alert_enter_pin);
	// Both callers pass true, so the change-PIN dialog can be cancelled with back or an outside
	// tap.
	changePinDialog.setCancelable(cancelable);

	TextView textView_enter_pin1 = changePinDialog.findViewById(R.id.txt_enter_pin_1);
	TextView textView_enter_pin2 = changePinDialog.findViewById(R.id.txt_enter_pin_2);
	TextView textView_enter_pin3 = changePinDialog.findViewById(R.id.txt_enter_pin_3);
	TextView textView_enter_pin4 = changePinDialog.findViewById(R.id.txt_enter_pin_4);

	textView_enter_pin1.setTypeface(Kuukla.typeface_light);
	textView_enter_pin2.setTypeface(Kuukla.typeface_light);
	textView_enter_pin3.setTypeface(Kuukla.typeface_light_italic);
	textView_enter_pin4.setTypeface(Kuukla.typeface_light_italic);
	Button btn = changePinDialog.findViewById(R.id.btn_run);
	btn.setText(getString(R.string.save));
	
	// Removes any icon the shared layout puts on the button, leaving only the Save text.
	btn.setCompoundDrawables(null,null,null,null);

	// edittext
	final EditText txtPin1 = changePinDialog.findViewById(R.id.txt_pin_1);
	final EditText txtPin2 = changePinDialog.findViewById(R.id.txt_pin_2);
	firstPinLength = 0;
	txtPin1.addTextChangedListener(new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {

		// A change inserting one character adds one, any other change subtracts one; typing 1, 2,
		// 3, 4 reaches 4 and moves focus to the second field.
		if (count == 1)
		    ++firstPinLength;
		else
		    --firstPinLength;

		if (firstPinLength == 4) {
		    txtPin1.clearFocus();
		    txtPin2.requestFocus();
		}
	    }
	});

	txtPin2.setOnEditorActionListener(new OnEditorActionListener() {

	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key on the second field and the Save button both run the same two-field
		// comparison.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
		    checkPin(changePinDialog, txtPin1, txtPin2);
		}

		// Returning false lets the editor's default Done handling run too, such as closing the
		// keyboard.
		return false;
	    }
	});

	final CheckBox checkBoxPin = changePinDialog.findViewById(R.id.checkbox);

	// Size of Dialogue window.
	LayoutParams param = Kuukla.getDialogLayoutParams(changePinDialog, isTablet, 0.30);
	changePinDialog.getWindow().setAttributes(param);

	// The checkbox shows the stored pin-check preference and writes it on every click, independent
	// of Save.
	checkBoxPin.setChecked(PrefStore.getPinCheck(getApplicationContext()));
	checkBoxPin.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		PrefStore.setPinCheck(getApplicationContext(), checkBoxPin.isChecked());
	    }
	});

	btn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View view) {
		checkPin(changePinDialog, txtPin1, txtPin2);
	    }
	});

	runOnUiThread(new Runnable() {
	    public void run() {
		// Skips showing when the activity is finishing, since a dialog needs a live activity
		// window.
		if (!isFinishing() && changePinDialog != null)
		    changePinDialog.show();
	    }
	});

    }

    private void pinDialog() {
	isPinDialogActive = true;

	// Ekran acık degilse olusturup goster
	if (pinDialog == null || !pinDialog.isShowing()) {
	    pinDialog = new Dialog(KuuklaSettings.this);
	    // Not cancelable, so back and outside taps cannot just close it; back is handled by the
	    // key listener below.
	    pinDialog.setCancelable(false);
	    pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    pinDialog.setContentView(R.layout.notification_enter_pin);

	    pinDialog.setOnKeyListener(new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the PIN prompt leaves for the home launcher and stops polling instead of
			// opening settings.
			startKuukla();

			try {
			    if (dialog != null)
				dialog.dismiss();
			    isPinDialogActive = false;
			    handler.removeCallbacks(runnable);
			    // Clears every callback and message on this handler, not only the polling
			    // runnable.
			    handler.removeCallbacksAndMessages(null);
			} catch (IllegalArgumentException e) {
			    Log.i(TAG, "IllegalArgumentException :" + e);
			}

		    }
		    // Returning false lets normal key processing continue, but as the dialog is not
		    // cancelable back does not cancel it.
		    return false;
		}
	    });

	    TextView textView_forget_pin = pinDialog.findViewById(R.id.txt_forget_pin);
	    textView_forget_pin.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    emailForgetDialog();
		}
	    });

	    final EditText txtPin1 = pinDialog.findViewById(R.id.txt_pin_1);
	    TextView textView_enter_pin1 = pinDialog.findViewById(R.id.txt_enter_pin_1);
	    TextView textView_enter_pin2 = pinDialog.findViewById(R.id.txt_enter_pin_2);
	    textView_enter_pin1.setTypeface(Kuukla.typeface_light);
	    textView_enter_pin2.setTypeface(Kuukla.typeface_light);

	    // The Done key and the Enter button both check the typed PIN against the stored one.
	    txtPin1.setOnEditorActionListener(new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    if (actionId == EditorInfo.IME_ACTION_DONE) {
			checkPin(txtPin1);
		    }
		    return false;
		}
	    });

	    Button btn = pinDialog.findViewById(R.id.btn_enter);
	    btn.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    checkPin(txtPin1);
		}
	    });

	    LayoutParams param = Kuukla.getDialogLayoutParams(pinDialog, isTablet, 0.30);
	    pinDialog.getWindow().setAttributes(param);

	    pinDialog.show();
	}

    }

    private void emailForgetDialog() {
	isEmailForgetDialogActive = true;
	emailForgetDialog = new Dialog(KuuklaSettings.this);
	emailForgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	emailForgetDialog.setContentView(R.layout.notification_forget_pin);
	emailForgetDialog.setOnKeyListener(new OnKeyListener() {
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    isEmailForgetDialogActive = false;
		    if (emailForgetDialog != null && emailForgetDialog.isShowing()) {
			emailForgetDialog.dismiss();
		    }
		}
		return true;
	    }
	});
	LayoutParams param = Kuukla.getDialogLayoutParams(emailForgetDialog, isTablet, 0.50);
	emailForgetDialog.getWindow().setAttributes(param);
	
	TextView textView_forget_pin_1 = emailForgetDialog.findViewById(R.id.txt_email_forget_1);
	textView_forget_pin_1.setTypeface(Kuukla.typeface_light);
	TextView txtEmailForget2 = emailForgetDialog.findViewById(R.id.txt_email_forget_2);
	txtEmailForget2.setTypeface(Kuukla.typeface_light);
	// The Done key on the second text view and the send button both start the same PIN mail.
	txtEmailForget2.setOnEditorActionListener(new OnEditorActionListener() {

	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
		    sendEmail(emailForgetDialog);
		}

		return false;
	    }
	});

	Button btnSendPin = emailForgetDialog.findViewById(R.id.btn_send_pin);
	btnSendPin.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		sendEmail(emailForgetDialog);

	    }
	});

	runOnUiThread(new Runnable() {
	    public void run() {
		if (emailForgetDialog != null)
		    emailForgetDialog.show();
	    }
	});

    }

    protected void sendEmail(Dialog dialog) {
	String emailAddress = PrefStore.getEmail(getApplicationContext());

	// A mail is sent only when an address has been saved and is not the preference default; the
	// body is the email message string formatted with the stored PIN.
	if ((PrefStore.isDefaultValue(emailAddress) == false) && (emailAddress.length() != 0)) {
	    sendMail(emailAddress, getString(R.string.subject), getString(R.string.email_msg, PrefStore.getPinNo(getApplicationContext())));
	    // The forget dialog closes as soon as the send is queued; the outcome is shown later by
	    // SendMailTask through the result dialog.
	    if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	    }
	} else {
	    general_alert(getString(R.string.no_email_address));
	}

    }

    private void sendMail(String email, String subject, String text) {

	// A new session is built per send so the current host and port preferences are used.
	this.session = createSessionObject();

	try {
	    // The message is built on the UI thread; only the network transfer runs in the task.
	    Message message = createMessage(email, subject, text, session);

	    sendMailTask = new SendMailTask();
	    sendMailTask.execute(message);

	} catch (AddressException e) {
	    Log.e(TAG, "sendMail AddressException", e);
	    // A malformed recipient address shows the failure dialog; the other two exceptions are
	    // only logged and no result dialog appears.
	    emailResultDialog(0);
	} catch (MessagingException e) {
	    Log.e(TAG, "sendMail MessagingException", e);
	} catch (UnsupportedEncodingException e) {
	    Log.e(TAG, "sendMail UnsupportedEncodingException", e);
	}
    }

    /**
     * Inner Class for starting a new thread to send a message.
     * 
     */
    private class SendMailTask extends AsyncTask<Message, Void, Integer> {

	/**
	 * Progress dialog shown for the whole network transfer.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Indeterminate and not cancelable, attached to the latest activity through the static
	    // instance.
	    progressDialog = ProgressDialog.show(instance, getString(R.string.please_wait), getString(R.string.sending_mail), true, false);
	}

	@Override
	protected void onPostExecute(Integer result) {

	    super.onPostExecute(result);
	    try {
		// Exceptions from a window that is already gone, such as after the activity stopped, are
		// caught and logged.
		emailResultDialog(result);
		if (progressDialog != null && progressDialog.isShowing()) {
		    progressDialog.dismiss();
		}
	    } catch (IllegalArgumentException e) {
		Log.i(TAG, "IllegalArgumentException :" + e);
	    } catch (BadTokenException e) {
		Log.i(TAG, "WindowManager.BadTokenException: " + e);
	    }

	}

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	    if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
		progressDialog = null;
	    }
	}

	@Override
	protected Integer doInBackground(Message... params) {
	    
	    // Stays 0 when any MessagingException is thrown, which emailResultDialog treats as
	    // failure.
	    int retCode = 0;
	    
	    try {
		// Uses the session field that sendMail set just before execute.
		SMTPTransport transport = (SMTPTransport) session.getTransport("smtp");

		transport.connect();
		// Sends to every recipient on the message, which createMessage sets to the single TO
		// address.
		transport.sendMessage(params[0], params[0].getAllRecipients());

		String response = transport.getLastServerResponse();
		boolean report = transport.getReportSuccess();
		// The last SMTP reply code, such as 250 for an accepted message, becomes the task result;
		// any non-zero value selects the success layout.
		retCode = transport.getLastReturnCode();

		Log.v(TAG, "SendMailTask.doInBackground(): " + "response[" + response + "] report[" + report + "] code[" + retCode + "].");
	    }

	    catch (MessagingException mex) {
		Log.e(TAG, "SendMailTask.doInBackground()", mex);
	    }
	    
	    return retCode;
	}
    }

    private Message createMessage(String email, String subject, String text, Session session) throws MessagingException, UnsupportedEncodingException {
	Message message = new MimeMessage(session);
	// Uses the address-and-name constructor, which is the source of UnsupportedEncodingException.
	message.setFrom(new InternetAddress(SENDER, SENDER_NAME));
	// Parsing the stored address throws AddressException when it is malformed, which sendMail
	// turns into the failure dialog.
	message.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
	message.setSubject(subject);
	message.setText(text);
	return message;
    }

    private Session createSessionObject() {
	Properties properties = new Properties();
	// Requires authentication and upgrades the connection with STARTTLS before login.
	properties.put("mail.smtp.auth", "true");
	properties.put("mail.smtp.starttls.enable", "true");
	// the mail server can be set in the preferences; HOST and PORT are the defaults
	properties.put("mail.smtp.host", PrefStore.getSharedPreferences(this).getString("smtpHost", HOST));
	properties.put("mail.smtp.port", PrefStore.getSharedPreferences(this).getString("smtpPort", PORT));

	// Session.getInstance creates a new session each time; the authenticator supplies the login
	// when transport.connect() authenticates.
	return Session.getInstance(properties, new Authenticator() {
	    protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(SENDER, PASSWORD);
	    }
	});
    }

    private void emailResultDialog(int errorCode) {

	emailResultDialog = new Dialog(KuuklaSettings.this);
	isEmailResultDialogActive = true;
	// Saved before the dialog is built so checkDialogs can rebuild the same layout after a
	// rotation.
	lastEmailResultState = errorCode;

	emailResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	// A return code of 0 means the mail could not be sent.
	if (errorCode == 0) {
	    emailResultDialog.setContentView(R.layout.notification_email_fail);
	} else {
	    emailResultDialog.setContentView(R.layout.notification_email_success);
	}

	// Both result layouts must provide these two text views.
	TextView textView_email_return_1 = emailResultDialog.findViewById(R.id.txt_email_return_1);
	TextView textView_email_return_2 = emailResultDialog.findViewById(R.id.txt_email_return_2);
	textView_email_return_1.setTypeface(Kuukla.typeface_light);
	textView_email_return_2.setTypeface(Kuukla.typeface_light);

	emailResultDialog.setOnKeyListener(new OnKeyListener() {
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    isEmailResultDialogActive = false;
		    if (emailResultDialog != null && emailResultDialog.isShowing()) {
			emailResultDialog.dismiss();
		    }
		}
		return true;
	    }
	});
	LayoutParams param = Kuukla.getDialogLayoutParams(emailResultDialog, isTablet, 0.5);
	emailResultDialog.getWindow().setAttributes(param);

	Button btnAboutClose = emailResultDialog.findViewById(R.id.btn_close);
	// findViewById returns null if the inflated layout has no close button, so the listener is
	// attached only when one exists.
	if (btnAboutClose != null) {
	    btnAboutClose.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View view) {
		    try {
			if (emailResultDialog != null && emailResultDialog.isShowing()) {
			    emailResultDialog.dismiss();
			    isEmailResultDialogActive = false;
			}
		    } catch (IllegalArgumentException e) {
			Log.i(TAG, "IllegalArgumentException :" + e);
		    }

		}
	    });
	}

	runOnUiThread(new Runnable() {
	    public void run() {
		if (emailResultDialog != null)
		    emailResultDialog.show();
	    }
	});

    }

    protected void checkPin(EditText txtPin1) {
	// Compares the stored PIN with the typed text by exact string equality.
	String pinNo = PrefStore.getPinNo(getApplicationContext());

	String enteredPinNo = txtPin1.getText().toString();

	boolean isTrue = false;

	if (pinNo.equals(enteredPinNo)) {
	    isTrue = true;
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // On a match the keyboard is hidden before the dialog goes away.
	    imm.hideSoftInputFromWindow(txtPin1.getWindowToken(), 0);
	}
	try {
	    if (isTrue) {
		if (pinDialog != null && pinDialog.isShowing()) {
		    pinDialog.dismiss();
		    isPinDialogActive = false;
		}
	    }
	} catch (IllegalArgumentException e) {
	    Log.i(TAG, "IllegalArgumentException :" + e);
	}

	if (!isTrue) {
	    // On a mismatch a warning appears, the PIN dialog stays open and polling keeps running.
	    general_alert(getString(R.string.wrong_pin));
	} else {
	    // A correct PIN stops the polling loop so the user can use settings without being sent
	    // home.
	    handler.removeCallbacks(runnable);
	    handler.removeCallbacksAndMessages(null);
	}

    }

    protected void checkPin(Dialog dialog, EditText txtPin1, EditText txtPin2) {
	boolean isEqual = false;
	// Only equality of the two fields is checked: 1234 and 1234 are saved, 1234 and 1243 give a
	// warning, and two empty fields would also match and be saved.
	if (txtPin1.getText().toString().equals(txtPin2.getText().toString())) {
	    isEqual = true;

	    PrefStore.setPinNo(getApplicationContext(), txtPin1.getText().toString());
	    try {
		if (dialog != null)
		    if (dialog.isShowing()) {
			dialog.dismiss();
			// The flag is cleared only when the dialog was showing and is dismissed here.
			isChangePinDialogActive = false;
		    }
	    } catch (IllegalArgumentException e) {
		Log.i(TAG, "IllegalArgumentException :" + e);
	    }
	    Toast.makeText(getApplicationContext(), getString(R.string.pin_changed), Toast.LENGTH_LONG).show();
	}

	if (!isEqual) {
	    general_alert(getString(R.string.not_equal_pin));
	}
    }

    private void general_alert(String msg) {

	// Any exception, such as the window having already gone, is caught and logged instead of
	// crashing.
	try {
	    new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_warning)).setMessage(msg)
		    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			}
		    }).setIcon(android.R.drawable.ic_dialog_alert).show();
	} catch (Exception e) {
	    Log.i(TAG, "Exception :" + e);
	}
    }

    @Override
    public void onBackPressed() {
	// Back on the settings screen always leaves for the home launcher rather than the previous
	// screen.
	startKuukla();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Set for every request code and result code alike.
	returnedFromActivityInside = true;
    }

    private Runnable runnable = new Runnable() {
	public void run() {

	    // Marked as launcher first, then recomputed below from the foreground package.
	    PrefStore.setIsLauncher(getApplicationContext(), true);
	    if (getForegroundAppPackageName() != null) {

		ForeGroundObject foregroundTask = getForegroundAppPackageName();

		// Counts as launcher when this app or the phone app is in front, otherwise not.
		if (KuuklaSettings.this.getPackageName().equals(foregroundTask.packageName)) {
		    PrefStore.setIsLauncher(getApplicationContext(), true);
		} else if ("com.android.phone".equals(foregroundTask.packageName)) {
		    PrefStore.setIsLauncher(getApplicationContext(), true);
		} else {
		    PrefStore.setIsLauncher(getApplicationContext(), false);
		}

		if (getPackageName().equals(foregroundTask.packageName) == false) {
		    // Blocking is checked only while the phone lock preference is false.
		    if (PrefStore.getPhoneLock(getApplicationContext()) == false) {
			boolean isBlocked = true;
			// Entry pkg allows foreground pkg exactly; entry pkg:extra also allows foreground pkg
			// through the colon-prefix test.
			for (int i = 0; i < storedAppList.size(); i++) {
			    if (storedAppList.get(i).equals(foregroundTask.packageName)) {
				isBlocked = false;
				break;
			    } else if (storedAppList.get(i).startsWith(foregroundTask.packageName + ":")) {
				isBlocked = false;
				break;
			    }
			}
			if (isBlocked) {
			    // A non-allowed app stays blocked if this app is the launcher or the foreground
			    // class is neither Constant.RESOLVER_ACTIVITY nor Constant.INSTALLED_APP_DETAILS;
			    // otherwise those two screens are let through.
			    if (AppManager.isApplicationLauncher(KuuklaSettings.instance) || (!Constant.RESOLVER_ACTIVITY.equals(foregroundTask.className)
				    && !Constant.INSTALLED_APP_DETAILS.equals(foregroundTask.className))) {
			    } else {
				isBlocked = false;
			    }
			}

			if (isBlocked) {
			    // The phone app and the system android package are never sent home; any other
			    // blocked app is, unless a call is in progress.
			    if ("com.android.phone".equals(foregroundTask.packageName)) {
			    } else if ("android".equals(foregroundTask.packageName)) {
			    } else {
				if (KuuklaLauncher.isCalling == false) {
				    startKuukla();
				}
			    }
			}
		    }
		}
		// Reschedules itself each second; the chain runs until its callbacks are removed from the
		// handler.
		handler.postDelayed(this, TIME_SLEEP);
	    }
	}
    };

    private ForeGroundObject getForegroundAppPackageName() {
	ForeGroundObject foreGroundObject = new ForeGroundObject();

	// Before Lollipop the top activity of the most recent task is used; later versions use the
	// first process marked foreground.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
	    if (runningTask != null && runningTask.size() > 0) {
		final List<ActivityManager.RunningTaskInfo> foregroundApp = activityManager.getRunningTasks(1);
		String packageName = foregroundApp.get(0).topActivity.getPackageName();
		foreGroundObject.className = foregroundApp.get(0).topActivity.getClassName();
		try {
		    // Resolves the package through the package manager; an uninstalled package falls back
		    // to this app's own name, which the loop treats as allowed.
		    foreGroundObject.packageName = getPackageManager().getPackageInfo(packageName, 0).packageName;
		} catch (NameNotFoundException e) {
		    Log.e(TAG, "getForegroundAppPackageName: Previously selected application [" + foreGroundObject.packageName + "] is not found.", e);
		    foreGroundObject.packageName = getPackageName();
		}
	    } else {
		foreGroundObject.packageName = getPackageName();
		foreGroundObject.className = this.getClass().getName();
	    }
	} else {
	    List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

	    if (null != processInfos) {
		for (int i = 0; i < processInfos.size(); i++) {
		    RunningAppProcessInfo processInfo = processInfos.get(i);
		    if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			// The process name fills both fields on this path; if no process is foreground, both
			// stay unset.
			foreGroundObject.packageName = processInfo.processName;
			foreGroundObject.className = processInfo.processName;
			break;
		    }
		}
	    } else {
		// With no process list, this app is reported as foreground, so nothing is blocked.
		foreGroundObject.packageName = getPackageName();
		foreGroundObject.className = this.getClass().getName();
	    }
	}

	return foreGroundObject;
    }

    private void startAddWallpaperActivity() {
	Intent addWallpaper = new Intent(this, ActivityAddWallpaper.class);
	addWallpaper.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivityForResult(addWallpaper, WALLPAPER_ADD_ACTIVITY_ID);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Re-inflates the layout for the new configuration, then rebuilds whichever dialogs the flags
	// mark as open.
	initInterface();
	runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		checkDialogs();
	    }
	});
    }

    private void checkDialogs() {
	Log.i(TAG, "About Dialog Active : " + isAboutDialogActive);
	// Each open dialog is dismissed and built again for the new configuration; text typed into it
	// is not carried over.
	if (isAboutDialogActive && dialogAbout != null) {
	    dialogAbout.dismiss();
	    aboutDialog();
	}
	if (isPinDialogActive && pinDialog != null) {
	    pinDialog.dismiss();
	    pinDialog();
	}
	if (isEmailForgetDialogActive && emailForgetDialog != null) {
	    emailForgetDialog.dismiss();
	    emailForgetDialog();
	}
	if (isEmailResultDialogActive && emailResultDialog != null) {
	    emailResultDialog.dismiss();
	    // Rebuilds the result dialog with the saved code so it keeps the same success or failure
	    // layout.
	    emailResultDialog(lastEmailResultState);
	}
	if (isChangePinDialogActive && changePinDialog != null) {
	    changePinDialog.dismiss();
	    changePinDialog(true);
	}
    }

    private void clearDialogs() {
	// Each dialog is dismissed and its field set to null, so pinDialog builds a fresh dialog on
	// the next resume.
	if (dialogAbout != null) {
	    dialogAbout.dismiss();
	    dialogAbout = null;
	}
	if (pinDialog != null) {
	    pinDialog.dismiss();
	    pinDialog = null;
	}
	if (emailForgetDialog != null) {
	    emailForgetDialog.dismiss();
	    emailForgetDialog = null;
	}
	if (changePinDialog != null) {
	    changePinDialog.dismiss();
	    changePinDialog = null;
	}
	if (emailResultDialog != null) {
	    emailResultDialog.dismiss();
	    emailResultDialog = null;
	}
    }

}
