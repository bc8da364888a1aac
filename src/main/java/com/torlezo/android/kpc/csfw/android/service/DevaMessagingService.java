/*
 * Connects device ("deva") apps to the cloud through broadcasts that senders need the shared
 * permission to deliver. The receiver dispatches on action. MESSAGE queues a Message on
 * DevaToCloudMessageQueue when a valid session id or an app key comes with it, and otherwise
 * replies with an error through the message's replyTo Messenger. BIND checks a package name and
 * app key, first in the local DevaDataSource and then through a CheckAppKeyMessage sent to the
 * cloud, and broadcasts the result to "<package>.CLOUD2APP". The session actions store, return or
 * remove session keys in DevaDataSource. devaDataSource is static so the static key helpers can
 * create and use it even before onCreate runs.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.csfw.ForegroundServiceMode;
import com.torlezo.android.kpc.csfw.android.messages.CheckAppKeyMessage;
import com.torlezo.android.kpc.csfw.android.messages.DevaToCloudMessageQueue;
import com.torlezo.android.kpc.csfw.deva.DevaAppObject;
import com.torlezo.android.kpc.csfw.deva.DevaDataSource;
import com.torlezo.android.kpc.csfw.listeners.AppKeyValidListener;
import com.torlezo.app.CSFWLibraryApp;

public class DevaMessagingService extends ForegroundServiceMode {

	private static final String LOG_TAG = DevaMessagingService.class.getName()
			+ "==================>";

	private BroadcastReceiver devaBroadcastReceiver = null;
	/**
	 * Shared by the receiver and the static helpers; the helpers create it lazily if it is null,
	 * and onCreate replaces it with a new instance.
	 */
	private static DevaDataSource devaDataSource = null;

	/**
	 * Computed when the class is initialized, so CSFWLibraryApp.getContext() must already return a
	 * context by then; for package "com.example.agent" this gives "com.example.agent.deva.bind".
	 */
	private static final String INTENT_BIND = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.bind";
	private static final String INTENT_UNBIND = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.unbind";
	private static final String INTENT_MESSAGE = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.MESSAGE";
	private static final String INTENT_SET_SESSION = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.setSession";
	private static final String INTENT_SET_DEVA_SESSION = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.setDevaSession";
	private static final String INTENT_GET_SESSION = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.getSession";
	private static final String INTENT_DELETE_SESSION = CSFWLibraryApp.getContext()
			.getPackageName() + ".deva.deleteSession";

	/**
	 * Sent back on BIND when the key check reports a null reason, which includes a cloud reply
	 * with no "message" extra.
	 */
	private static final String RESPONSE_ERROR = "ERROR";
	
	/**
	 * Compared with the "message" extra of the cloud's reply to CheckAppKeyMessage; only an exact
	 * match counts as valid.
	 */
	private static final String RESPONSE_VALID_KEY = "VALID_KEY";
	private static final String RESPONSE_INVALID_KEY = "INVALID_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		devaBroadcastReceiver = new DevaBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_MESSAGE);
		intentFilter.addAction(INTENT_BIND);
		intentFilter.addAction(INTENT_UNBIND);
		intentFilter.addAction(INTENT_SET_SESSION);
		intentFilter.addAction(INTENT_GET_SESSION);
		intentFilter.addAction(INTENT_DELETE_SESSION);
		intentFilter.addAction(INTENT_SET_DEVA_SESSION);
		registerReceiver(devaBroadcastReceiver, intentFilter, AgentBroadcastPermissions.TORLEZO_SHARED, null);
		devaDataSource = new DevaDataSource(getApplicationContext());

		Log.d(LOG_TAG, "service created");
	}

	private void onInvalidSession(Message message, String errorMessage) {
		// The reply reuses the incoming message's data Bundle, so it carries the sender's original
		// data plus a "response" entry holding the error text.
		Message msg = Message.obtain(null, 0);
		Bundle bundle = message.getData();
		bundle.putString("response", errorMessage);
		msg.setData(bundle);
		try {
			// A message without a replyTo Messenger cannot be answered, so the error is dropped.
			if (message.replyTo != null) {
				message.replyTo.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs no check itself; the caller must have accepted the session or app key before
	 * calling it.
	 */
	private void onValidSession(Message message) {
		// getMessageQueue that holds the messages from deva
		DevaToCloudMessageQueue.getInstance(getApplicationContext())
				.addToMessageQueue(message);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * @param packageName
	 *            the package name of the device app
	 * @param appKey
	 *            the key of the device app to validate
	 * @param appKeyValidListener
	 *            listener
	 */
	public static void isKeyValid(final String packageName, final String appKey,
			AppKeyValidListener appKeyValidListener) {
		// Without a listener nobody could receive the result, so no lookup or cloud call is made.
		if (appKeyValidListener == null) {
			return;
		}
		// TextUtils.isEmpty is true for both null and "", and the caller gets a non-null reason.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appKey)) {
			appKeyValidListener.onKeyInvalid("packageName or appKey is empty");
			return;
		}

		if (devaDataSource == null) {
			devaDataSource = new DevaDataSource(CSFWLibraryApp.getContext());
		}
		// A pair already stored locally is accepted at once, without a cloud round trip.
		if (appKeyExistInLocal(packageName, appKey)) {
			appKeyValidListener.onKeyValid();
			return;
		}

		final DevaAppObject devaObj = new DevaAppObject();
		devaObj.setPackageName(packageName);
		devaObj.setAppKey(appKey);

		CheckAppKeyMessage checkAppKeyMessage = new CheckAppKeyMessage(
				CSFWLibraryApp.getContext());

		checkAppKeyMessage.setAppKey(appKey);
		// The cloud's verdict arrives later through this callback, so the result reaches
		// appKeyValidListener asynchronously.
		checkAppKeyMessage.setAgentCloudListener(new AgentCloudListener() {

			@Override
			public void onCloudMessage(Intent responseIntent) {
				String message = responseIntent.getStringExtra("message");

				Log.d(LOG_TAG, "Check app key message response: " + message);
				// Success needs both a VALID_KEY reply and a successful database insert; if the
				// insert fails, control falls through and onKeyInvalid receives "VALID_KEY" as its
				// reason.
				if(RESPONSE_VALID_KEY.equals(message)) {
					if (devaDataSource.addDevaApp(devaObj)){
						Log.d(LOG_TAG, "added to deva DB successfully");
						appKeyValidListener.onKeyValid();
						return;
					} else {
						Log.d(LOG_TAG, "can not add to deva DB");
					}
				} 
				// Any other reply text, including null, is passed to the listener as the reason.
				appKeyValidListener.onKeyInvalid(message);

			}
		});

		checkAppKeyMessage.send();
	}

	/**
	 * @param packageName
	 *            the package name of the device app
	 * @param appKey
	 *            the key of the device app to validate
	 * @return true if the app key exist in the local database otherwise false
	 */
	public static boolean appKeyExistInLocal(String packageName, String appKey) {
		// Empty or null arguments return false without touching the database.
		boolean isKeyValid = false;
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appKey)) {
			if (devaDataSource == null) {
				devaDataSource = new DevaDataSource(
						CSFWLibraryApp.getContext());
			}

			// Matches only a stored record for this exact package name and key pair.
			if (devaDataSource.getDevaAppObject(packageName, appKey) != null) {
				isKeyValid = true;
			}
		}
		return isKeyValid;
	}

	class DevaBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(INTENT_MESSAGE)) {
				Bundle extra = intent.getExtras();
				if (extra == null) {
					Log.d(LOG_TAG, "extra is null we are not sending message");
					return;
				}

				if (extra.getParcelable("message") == null) {
					Log.d(LOG_TAG,
							"message in extra is null we are not sending message");
					return;
				}
				Message message = extra.getParcelable("message");
				// Without a sessionId, only whether an appKey extra exists is checked; if neither
				// is present, the sender gets "NO_SESSION_ID OR APPKEY".
				if (extra.getString("sessionId") == null) {
					// if deva app start to communicate agent with an application key
					if(extra.getString("appKey") == null) {
						onInvalidSession(message, "NO_SESSION_ID OR APPKEY");
					} else {
						onValidSession(message);
					}
				} else {
					String sessionId = extra.getString("sessionId");
					// Uses a new local DevaDataSource for the session check instead of the static
					// field.
					DevaDataSource devaDataSource = new DevaDataSource(
							getApplicationContext());
					if (devaDataSource.checkValidSessionKey(sessionId)) {
						onValidSession(message);
					} else {
						onInvalidSession(message, "NOT_VALID_SESSION_KEY");
					}

				}

			} else if (intent.getAction().equals(INTENT_BIND)) {

				final String packageName = intent
						.getStringExtra("packageName");
				final String applicationKey = intent
						.getStringExtra("applicationKey");

				Log.d(LOG_TAG, "bind intent received with package name= "
						+ packageName);

				// The reply action comes from the sender's package; "com.example.app" gives
				// "com.example.app.CLOUD2APP", and a missing packageName gives "null.CLOUD2APP".
				final Intent replyIntent = new Intent(packageName
						+ ".CLOUD2APP");

				isKeyValid(packageName, applicationKey,
						new AppKeyValidListener() {

							@Override
							public void onKeyValid() {
								replyIntent.putExtra("extra_message",
										"result_bind_ok");
								getApplicationContext().sendBroadcast(replyIntent);
							}

							@Override
							public void onKeyInvalid(String message) {
								// A null reason is reported as ERROR and any non-null reason as
								// result_bind_failed, so the empty-input reason from isKeyValid
								// gives result_bind_failed.
								if (message == null) {
									replyIntent.putExtra("extra_message",
											RESPONSE_ERROR);
								} else {
									replyIntent.putExtra("extra_message",
											"result_bind_failed");
								}

								getApplicationContext().sendBroadcast(replyIntent);
							}

						});

			} else if (intent.getAction().equals(INTENT_UNBIND)) {
				// Unbinding only logs; no stored key or session is removed.
				String packageName = intent.getStringExtra("packageName");
				Log.d(LOG_TAG, "unbind intent received with package name= "
						+ packageName);
			}
			else if (intent.getAction().equals(INTENT_SET_SESSION)){
				String appKey = intent.getStringExtra("app_key");
				String session = intent.getStringExtra("session_key");
				// Uses the static devaDataSource that onCreate set up.
				devaDataSource.addSessionKeyForApp(appKey, session);
			}
			else if (intent.getAction().equals(INTENT_SET_DEVA_SESSION)){
				String session = intent.getStringExtra("session_key");
				devaDataSource.addSessionKey(session);
			}
			else if (intent.getAction().equals(INTENT_GET_SESSION)){
				String appKey = intent.getStringExtra("app_key");
				Bundle resultExtras = new Bundle();
				resultExtras.putString("session", devaDataSource.getSessionKeyForApp(appKey));
				// The session reaches the sender only when it used an ordered broadcast and reads
				// the result extras; a missing session is returned as null.
				setResultExtras(resultExtras);
			}
			else if (intent.getAction().equals(INTENT_DELETE_SESSION)){
				Log.d(LOG_TAG, "deleted session for app");
				String appKey = intent.getStringExtra("app_key");
				devaDataSource.removeSessionKeyForApp(appKey);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy, so no broadcast is handled while
		// the service is being torn down.
		unregisterReceiver(devaBroadcastReceiver);
		super.onDestroy();
	}
}
