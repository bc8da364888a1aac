/*
 * Lets a parent register an email and a PIN, and then enter an activation code sent for that
 * email. Creation builds the layout, broadcasts START_CSFW and then, one second later, a connect
 * intent, and prefills the email from a Google account. Register checks connectivity, the PIN pair
 * and the email, saves the email and PIN in PrefStore, and sends the activation message on a
 * worker thread under a 22-second timeout. An ACTIVATION_RESPONSE broadcast, heard only between
 * onResume and onPause, switches to the code panel. A code equal to the stored one marks the app
 * activated and opens InfoSecond.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaActivationManager;

import java.util.Timer;
import java.util.TimerTask;

public class Activation extends Activity {

    private static final String TAG = Activation.class.getSimpleName() + "====>";
    private EditText inputMail;
    private EditText inputPin1;
    private EditText inputPin2;
    private EditText inputActivate;
    private TextView activationTitle;

    private Button btnRegister;
    private Button btnActivate;
    private Button btnResendActivationCode;
    /**
     * These mirror the four text fields through their TextWatchers, so onConfigurationChanged can
     * put the text back after initComponents rebuilds the layout.
     */
    private String pin1String, pin2String, mailString, activateString;

    private View registerContainer;
    private View activationContainer;
    /**
     * Set to true when an ACTIVATION_RESPONSE arrives. initComponents reads it to choose the
     * visible panel, so a configuration change keeps the activation panel.
     */
    private boolean activationCodeScreen = false;
    private Handler handler = new Handler();
    /**
     * Counts typing events in the first PIN field, not its real length; see the onTextChanged rule
     * in setFocusListeners.
     */
    private int firstPinLength = 0;

    private String gmailAddress;
    private ProgressDialog progressDialog;
    /**
     * Milliseconds to wait for an activation response before giving up: 22000 ms is 22 seconds.
     */
    private static final int TIMEOUT_MESSAGE = 22000;

    /**
     * At most one pending timeout. checkMessageTimeout creates it on a worker thread, and
     * hideProgressDialog cancels it on the UI thread.
     */
    private Timer messageTimeoutTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents must run first so the EditTexts exist. At this point mailString is still
        // null, so the email field gets the Google account name.
        initComponents();

        // Copies what initComponents left in each field, such as the prefilled email, into the
        // mirror strings.
        if(inputMail.getText().toString() != null)
            mailString = inputMail.getText().toString();

        if(inputPin1.getText().toString() != null)
            pin1String = inputPin1.getText().toString();

        if(inputPin2.getText().toString() != null)
            pin2String = inputPin2.getText().toString();

        if(inputActivate.getText().toString() != null)
            activateString = inputActivate.getText().toString();
    }

    private void setFocusListeners(){

        inputMail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mailString = s.toString();
            }
        });

        inputPin1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing one digit adds one; any
                // other change, including a deletion or a paste of several digits, subtracts one.
                // Example: typing 1, 2, 3, 4 reaches 4 and schedules the focus move, and deleting
                // one digit then gives 3.
                if(count == 1)
                    firstPinLength++;
                else
                    firstPinLength--;

                // move focus to the second PIN field once four digits are typed
                if (firstPinLength == 4)
                {
                    // Runs 100 ms later on the main thread through handler, outside the watcher
                    // callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputPin1.clearFocus();
                            inputPin2.requestFocus();
                        }
                    }, 100);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pin1String = s.toString();
            }
        });

        inputPin2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pin2String = s.toString();
            }
        });

        inputActivate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                activateString = s.toString();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the activation-code panel and hides the progress dialog. hideProgressDialog also
     * cancels the pending timeout while the dialog is still showing.
     */
    private BroadcastReceiver activationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torlezo.android.kuukla.ACTIVATION_RESPONSE")) {
                registerContainer.setVisibility(View.GONE);
                activationContainer.setVisibility(View.VISIBLE);
                activationCodeScreen = true;
                hideProgressDialog();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlezo.android.kuukla.ACTIVATION_RESPONSE");
        // Registered in onResume and unregistered in onPause, so a response that arrives while the
        // activity is paused is not received here.
        registerReceiver(activationListener, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(activationListener);
    }

    /**
     * Checks in this order: 1 when the first PIN is empty, 2 when the second is empty, 3 when the
     * first is shorter than four characters, 4 when the two differ, and 0 otherwise. Example: "12"
     * and "12" gives 3, because length is checked before equality.
     */
    private int getPinResponse() {
        String pin1 = inputPin1.getText().toString();
        String pin2 = inputPin2.getText().toString();

        if (pin1.length() < 1) {
            return 1;
        } else if (pin2.length() < 1) {
            return 2;
        } else if (pin1.length() < 4) {
            return 3;
        } else if (!pin1.equals(pin2)) {
            return 4;
        }
        return 0;
    }

    /**
     * Callable from any thread. The dialog is built on the UI thread, and its reference is kept in
     * progressDialog for hideProgressDialog.
     */
    private void showProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = ProgressDialog.show(Activation.this, "", getString(R.string.please_wait));
                }catch (Exception e){
                    Log.i(TAG,"Exception :"+e);
                }
            }
        });
    }

    private void hideProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timeout timer is cancelled only while the dialog is still showing. If
                    // the dialog is already gone, the timer stays scheduled.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (messageTimeoutTimer != null) {
                            messageTimeoutTimer.cancel();
                            messageTimeoutTimer = null;
                        }
                    }
                }catch (Exception e){
                    Log.i(TAG,"Exception :"+e);
                }
            }
        });
    }

    /**
     * Replaces any earlier timer so only one timeout is pending. After 22 s its TimerTask runs on
     * the Timer's own thread and calls hideProgressDialog and showTimeoutMessage, and both post
     * their work to the UI thread.
     */
    private void checkMessageTimeout(){
        if(messageTimeoutTimer != null){
            messageTimeoutTimer.cancel();
            messageTimeoutTimer = null;
        }
        messageTimeoutTimer = new Timer();
        messageTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideProgressDialog();
                showTimeoutMessage();
            }
        }, TIMEOUT_MESSAGE);
    }

    private void showTimeoutMessage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_timeout_message), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Log.i(TAG,"Exception :"+e);
                }
            }
        });
    }

    /**
     * Returns false for null; otherwise the whole text must match Android's email pattern, which
     * an empty string does not.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns true if any network that ConnectivityManager reports is CONNECTED. Returns false
     * when the service or its list is null, or when no network is connected.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null) {
                for (int i = 0; i < netInfos.length; i++){
                    if (netInfos[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Masks the screen-size bits of screenLayout and compares them with XLARGE, so only
     * extra-large screens count.
     */
    private boolean isBigScreen() {
        return (getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Shows a warning dialog whose single OK button only dismisses it. Any failure while building
     * or showing it is logged, not thrown.
     */
    private void general_alert(String message) {
        try {
            new AlertDialog.Builder(Activation.this).setTitle(
                    getString(R.string.alert_title_warning)).setMessage(
                    message).setPositiveButton(
                    android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }catch (Exception e){
            Log.i(TAG,"Exception :"+e);
        }
    }

    private void initComponents(){
        setContentView(com.torlezo.android.kuuklaparentalcontrol.R.layout.activity_activation);

        // initComponents runs again on every configuration change, so this broadcast and the
        // delayed ACTION_CONNECT broadcast below are sent again each time.
        sendBroadcast(new Intent("com.torlezo.android.START_CSFW"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Intent connectIntent = new Intent(Actions.ACTION_CONNECT);
                    sendBroadcast(connectIntent);
                } catch (InterruptedException e) {
                    Log.i(TAG, "InterruptedException :" + e);
                }
            }
        }).start();

        activationTitle = findViewById(R.id.activation_title);
        activationTitle.setTypeface(Kuukla.typeface_light);
        inputMail = findViewById(R.id.activation_input_email);
        inputPin1 = findViewById(R.id.activation_input_pin1);
        inputPin2 = findViewById(R.id.activation_input_pin2);
        inputActivate = findViewById(R.id.activation_input_activation_code);

        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(onButtonClicked);

        btnActivate = findViewById(R.id.btn_activate);
        btnActivate.setOnClickListener(onButtonClicked);

        btnResendActivationCode = findViewById(R.id.btn_resend_activation);
        btnResendActivationCode.setOnClickListener(onButtonClicked);

        registerContainer = findViewById(R.id.registerContainer);
        activationContainer = findViewById(R.id.activationContainer);

        if(activationCodeScreen){
            registerContainer.setVisibility(View.GONE);
            activationContainer.setVisibility(View.VISIBLE);
        }
        else{
            registerContainer.setVisibility(View.VISIBLE);
            activationContainer.setVisibility(View.GONE);
        }
        setFocusListeners();
        // Keeps the name of a com.google account. With several, the last one in the array wins;
        // with none, gmailAddress stays null.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].type.equals("com.google")) {
                gmailAddress = accounts[i].name;
            }
        }

        // On first creation mailString is null, so the account name is used. After a configuration
        // change, the email the user typed is put back.
        if(mailString == null)
        {
            inputMail.setText(gmailAddress);
        }
        else
        {
            inputMail.setText(mailString);
        }

        try {
            ImageView kuukla_height = findViewById(R.id.kuukla_height);

            // On low-density screens the image is fixed at 100 x 100 px and the title text at 20
            // px.
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
                kuukla_height.setLayoutParams(lp);
                activationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
            }
        }catch (Exception e){
            Log.i(TAG,"Exception :"+e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setContentView inside initComponents creates fresh views and attaches new watchers. The
        // saved PIN and code strings are then written back; the email is restored inside
        // initComponents.
        initComponents();
        if(pin1String != null)
            inputPin1.setText(pin1String);

        if(pin2String != null)
            inputPin2.setText(pin2String);

        if(activateString != null)
            inputActivate.setText(activateString);
    }

    private View.OnClickListener onButtonClicked = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register:
                    final String email = inputMail.getText().toString();
                    String pin1 = inputPin1.getText().toString();

                    if(!isConnectedToInternet()){
                        general_alert(getResources().getString(R.string.no_internet_connection));
                        return;
                    }

                    // getPinResponse is called a second time on unchanged fields, so it gives the
                    // same result. The message starts as the not-equal text, and the switch
                    // replaces it for codes 1 to 3.
                    if (getPinResponse() != 0)
                    {
                        int r = getPinResponse();
                        String message = getResources().getString(R.string.not_equal_pin);

                        switch (r) {
                            case 0:
                                break;
                            case 1:
                                message = getString(R.string.error_please_enter_pin);
                                break;
                            case 2:
                                message = getString(R.string.error_please_retype_pin);
                                break;
                            case 3:
                                message = getString(R.string.error_please_at_least_four);
                                break;
                            case 4:
                                message = getResources().getString(R.string.not_equal_pin);
                                break;
                            default:
                                break;
                        }
                        general_alert(message);
                    }
                    else if (email != null) {
                        if (!isValidEmail(email)) {
                            general_alert(getResources().getString(R.string.please_enter_email));
                            return;
                        }
                        else
                        {
                            // Email and PIN are stored before any response arrives; a later resend
                            // reads this stored email.
                            PrefStore.setEmail(getApplicationContext(), email);
                            PrefStore.setPinNo(getApplicationContext(), pin1);
                            showProgressDialog();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Prepares a Looper on this new worker thread before
                                    // KuuklaActivationManager is used. Every click starts a fresh
                                    // thread, so prepare runs once per thread.
                                    Looper.prepare();
                                    KuuklaActivationManager activationManager = new KuuklaActivationManager(
                                            getApplicationContext());
                                    activationManager.sendActivationMessage("EMAIL",null,email);
                                    // The 22-second count starts only after sendActivationMessage
                                    // returns.
                                    checkMessageTimeout();
                                }
                            };
                            new Thread(runnable).start();

                        }
                    }
                    else {
                        general_alert(getResources().getString(R.string.please_enter_email));
                        return;
                    }
                    break;
                case R.id.btn_activate:
                    String activationCode = inputActivate.getText().toString();

                    // The typed code must equal the one PrefStore holds. On a match, activation is
                    // recorded and InfoSecond starts with NEW_TASK and CLEAR_TOP before this
                    // activity finishes.
                    if(activationCode.equals(PrefStore.getActivationCode(getApplicationContext()))){
                        PrefStore.setActivated(getApplicationContext(),true);
                        Intent nextIntent = new Intent(Activation.this, InfoSecond.class);
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextIntent);
                        finish();
                    }
                    else
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.error_invalid_activation_code),
                                Toast.LENGTH_LONG).show();
                    break;
                case R.id.btn_resend_activation:
                    if(!isConnectedToInternet()){
                        general_alert(getResources().getString(R.string.no_internet_connection));
                        return;
                    }
                    // The resend uses the email stored at register time, not the field's current
                    // text, and shows no progress dialog and no timeout.
                    Runnable runnableActivationCode = new Runnable() {
                        @Override
                        public void run() {
                            KuuklaActivationManager activationManager = new KuuklaActivationManager(
                                    getApplicationContext());
                            activationManager.sendActivationMessage("EMAIL",null,PrefStore.getEmail(getApplicationContext()));
                        }
                    };
                    new Thread(runnableActivationCode).start();
                    // The confirmation appears at once, without waiting for the send on the worker
                    // thread.
                    general_alert(getResources().getString(R.string.activation_code_resent_to_your_email));
                    break;
                default:
                    break;
            }
        }
    };
}
