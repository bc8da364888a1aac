/*
 * Drives one Wi-Fi join request on Android. A WifiSetting is turned into a WEP, WPA or open
 * WifiConfiguration, matched to a saved network by SSID or added as a new one, then enabled and
 * reassociated. After that a broadcast receiver, a repeating scan check and a 30-second timeout
 * race to decide the outcome. Success or the final failure code is sent through the
 * MessagingInterface as the what of a Message. tryCount, clientDemandTryCount, errorCount,
 * networkId and addedByMe are shared by the request path, the receiver and the timer threads, and
 * a failure with tries left starts a fresh attempt through connectToWifiAndIncreaseTry.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.kpc.connectivitylib.interfaces.MessagingInterface;
import com.torlezo.android.kpc.connectivitylib.object.WifiSetting;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class WifiConnectManager {

	private final static String TAG = WifiConnectManager.class.getSimpleName();
	/**
	 * Exactly 64 hex characters are taken as a raw WPA key and stored unquoted; anything else,
	 * including a 63-character hex string, is treated as a passphrase and quoted.
	 */
	private final static Pattern HEX_DIGITS_64 = Pattern
			.compile("[0-9A-Fa-f]{64}");

	/**
	 * Status codes delivered as Message.what; success is negative too, so callers must compare
	 * against the constants rather than the sign.
	 */
	public static final int WIFI_CONNECT_FAILED = -10;
	public static final int WIFI_CONNECT_SSID_MISSING = -11;
	public static final int WIFI_CONNECT_WIFI_TYPE_INCORRECT = -12;
	public static final int WIFI_CONNECT_ADD_OR_UPDATE_NETWORK_FAILED = -13;
	public static final int WIFI_CONNECT_SUCCESS = -14;

	/**
	 * gotError gives up an attempt only on the fourth counted broadcast, since the check is
	 * strictly greater than 3.
	 */
	private final static int MAX_ERROR_COUNT = 3;
	/**
	 * The connection timer fails an attempt if nothing decides it within 30 s of the receiver
	 * being registered; meanwhile the scan check repeats every 0.5 s.
	 */
	private final static long CONNECTION_TIMEOUT = 30000L;
	private final static long SCAN_TIMER_TIMEOUT = 500L;

	private WifiManager wifiManager;
	private MessagingInterface messagingInterface;
	private WifiReceiver wifiReceiver;

	private IntentFilter wifiStateFilter;
	private Context context;

	private Timer scanTimer;
	private Timer connectionTimer;

	/**
	 * Id of the configuration used by the current attempt, or -1; together with addedByMe it
	 * decides whether doError removes it.
	 */
	private int networkId;
	private int errorCount;
	/**
	 * Attempts the caller allows; tryCount counts attempts started for the current request, and
	 * retries happen only while tryCount < clientDemandTryCount.
	 */
	private int clientDemandTryCount;
	private int tryCount;

	/**
	 * Tracks registration so unregisterReceiver is not called twice, which Android rejects with
	 * IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	/**
	 * True only when updateNetwork created the configuration, so doError removes a network only
	 * when this class added it.
	 */
	private boolean addedByMe = false;

	private WifiSetting setting;

	/**
	 * Only builds the receiver and its filter; nothing is registered until an attempt reaches the
	 * enable step.
	 */
	public WifiConnectManager(Context context,
			MessagingInterface messagingInterface) {
		this.context = context;
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.messagingInterface = messagingInterface;
		this.wifiReceiver = new WifiReceiver();

		wifiStateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		wifiStateFilter
				.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	}

	public void connectToWifi(WifiSetting setting) {
		connectToWifi(setting, 1);
	}

	/**
	 * A tryCount of 0 or less behaves like 1: the first attempt already makes tryCount 1, and
	 * failure reporting starts once tryCount >= clientDemandTryCount.
	 */
	public void connectToWifi(WifiSetting setting, int tryCount) {
		this.clientDemandTryCount = tryCount;
		this.tryCount = 0;
		this.setting = setting;
		// A new request starts with no network of its own, so an error does not remove the one
		// an earlier request connected.
		this.networkId = -1;
		this.addedByMe = false;
		connectToWifiAndIncreaseTry();
	}

	/**
	 * Starts one attempt and sleeps on the calling thread: up to 5 s while Wi-Fi turns on, 2 s
	 * after adding a network and 0.5 s after reassociating. On a valid id it enables that network
	 * with the others disabled (second argument true), reassociates, registers the receiver and
	 * starts both timers.
	 */
	private void connectToWifiAndIncreaseTry() {
		errorCount = 0;
		tryCount++;

		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			try {
				// Fixed wait for the radio to come up before configurations are touched; it is not
				// tied to WIFI_STATE_CHANGED.
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
			}
		}

		// A negative id means changeNetwork already went through doError, which either reported
		// the failure or started the next attempt itself.
		int netId = changeNetwork(setting);

		if (netId >= 0) {
			Log.d(TAG, "enableNetwork");
			wifiManager.enableNetwork(netId, true);
			Log.d(TAG, "reassociate");
			wifiManager.reassociate();

			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}

			Log.d(TAG, "netId >= 0 register received");
			// Registered only after the pause, so state broadcasts sent earlier in the switch are
			// not seen by this attempt.
			context.registerReceiver(this.wifiReceiver, this.wifiStateFilter);
			receiverRegistered = true;
			setupScanTimer(SCAN_TIMER_TIMEOUT);
			setupConnectionTimeout(CONNECTION_TIMEOUT);
		}
	}

	/**
	 * Cancels both timers before notifying, so no further scheduled timeout or scan check fires
	 * after the status is sent.
	 */
	private void sendStatus(int status) {
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		if (connectionTimer != null) {
			connectionTimer.cancel();
			connectionTimer = null;
		}
		if (messagingInterface != null) {
			messagingInterface
					.onMessageReceived(Message.obtain(null, status));
		}
	}

	/**
	 * Chooses the security mode. A null or empty SSID or an invalid type fails at once. WPA, and
	 * any other non-NOPASS type (handled as WEP), is used only with a non-empty password. A
	 * missing or empty password, a null type, or NOPASS falls back to an open network; for
	 * example, type WPA with password "" is configured as open.
	 */
	private int changeNetwork(WifiSetting setting) {
		Log.d(TAG, "changeNetwork");
		if (setting.getSsid() == null || setting.getSsid().length() == 0) {
			return doError(WIFI_CONNECT_SSID_MISSING);
		}

		if (setting.getNetworkType() == WifiUtil.WifiType.WIFI_TYPE_INVALID) {
			return doError(WIFI_CONNECT_WIFI_TYPE_INCORRECT);
		}

		if (setting.getPassword() != null
				&& (setting.getPassword().length() != 0)
				&& setting.getNetworkType() != null) {
			if (setting.getNetworkType() != WifiUtil.WifiType.WIFI_TYPE_NOPASS) {
				if (setting.getNetworkType() == WifiUtil.WifiType.WIFI_TYPE_WPA) {
					return changeNetworkWPA(setting);
				} else {// WEP
					return changeNetworkWEP(setting);
				}
			}
		}

		return changeNetworkUnEncrypted(setting);
	}

	/**
	 * Counts unexpected connectivity broadcasts; after the fourth it either reports failure
	 * through doError or unregisters the receiver and starts the next attempt directly.
	 */
	void gotError() {
		errorCount++;
		Log.d(TAG, "Encountered another error.  Errorcount = " + errorCount);
		if (errorCount > MAX_ERROR_COUNT) {
			errorCount = 0;

			// With clientDemandTryCount 3, tries 1 and 2 retry here and try 3 reports
			// WIFI_CONNECT_FAILED.
			if (tryCount >= clientDemandTryCount) {
				doError(WIFI_CONNECT_FAILED);
			} else {
				if (receiverRegistered) {
					context.unregisterReceiver(this.wifiReceiver);
					receiverRegistered = false;
				}

				connectToWifiAndIncreaseTry();
			}
		}
	}

	/**
	 * Shared failure path: it disconnects, removes the configuration only if this attempt added
	 * it, and unregisters the receiver. It then either reports the status and resets the counters
	 * or, when tries remain, starts the next attempt recursively. It returns -1 so the
	 * changeNetwork helpers can pass it back as an invalid network id.
	 */
	private int doError(int status) {
		Log.d(TAG, "doError: " + status);

		wifiManager.disconnect();

		if (networkId >= 0 && addedByMe) {
			wifiManager.removeNetwork(networkId);
			networkId = -1;
		}

		// Unregistering throws if the receiver is already gone; the flag is cleared either way so
		// a later call does not try again.
		try {
			if (receiverRegistered) {
				context.unregisterReceiver(wifiReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			receiverRegistered = false;
		}

		if (tryCount >= clientDemandTryCount) {
			sendStatus(status);
			tryCount = 0;
			errorCount = 0;
		} else {
			connectToWifiAndIncreaseTry();
		}

		return -1;
	}

	/**
	 * Unregisters before reporting, so later connectivity broadcasts cannot reach gotError or
	 * doError for a finished request.
	 */
	private void doSuccess() {
		if (receiverRegistered) {
			context.unregisterReceiver(this.wifiReceiver);
			receiverRegistered = false;
		}
		sendStatus(WIFI_CONNECT_SUCCESS);

		tryCount = 0;
		errorCount = 0;
	}

	/**
	 * Base for all three modes: every allowed-bit set is cleared, and the SSID is set to
	 * WifiUtil.convertToQuotedString's result, which is the value findNetworkInExistingConfig
	 * compares with saved entries.
	 */
	private WifiConfiguration changeNetworkCommon(WifiSetting setting) {
		Log.d(TAG,
				"Adding new configuration: \nSSID: " + setting.getSsid()
						+ "\nType: " + setting.getNetworkType());
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();
		wifiConfig.SSID = WifiUtil.convertToQuotedString(setting
				.getSsid());

		wifiConfig.hiddenSSID = false;
		return wifiConfig;
	}

	private int requestNetworkChange(WifiConfiguration wifiConfig) {
		Log.d(TAG, "requestNetworkChange");
		return updateNetwork(wifiConfig, false);
	}

	private int changeNetworkWEP(WifiSetting setting) {
		WifiConfiguration wifiConfig = changeNetworkCommon(setting);
		String password = setting.getPassword();

		// Keys WifiUtil accepts as hex WEP keys go in raw; any other key is quoted so it is
		// treated as a text key.
		if (WifiUtil.isHexWepKey(password)) {
			wifiConfig.wepKeys[0] = password;
		} else {
			wifiConfig.wepKeys[0] = WifiUtil.convertToQuotedString(password);
		}

		// Shared-key authentication with key slot 0 as the transmit key; the group cipher set also
		// admits CCMP and TKIP.
		wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifiConfig.wepTxKeyIndex = 0;

		return requestNetworkChange(wifiConfig);
	}

	private int changeNetworkWPA(WifiSetting setting) {
		Log.d(TAG, "changeNetworkWPA");
		WifiConfiguration wifiConfig = changeNetworkCommon(setting);
		String password = setting.getPassword();

		if (HEX_DIGITS_64.matcher(password).matches()) {
			Log.d(TAG, "A 64 bit hex password entered.");
			wifiConfig.preSharedKey = password;
		} else {
			Log.d(TAG, "A normal password entered: I am quoting it.");
			wifiConfig.preSharedKey = WifiUtil.convertToQuotedString(password);
		}

		// Allows both WPA and RSN with PSK key management and TKIP or CCMP group ciphers, so one
		// configuration covers either kind of access point.
		wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		return requestNetworkChange(wifiConfig);
	}

	private int changeNetworkUnEncrypted(WifiSetting setting) {
		Log.d(TAG, "Empty password prompting a simple account setting");
		WifiConfiguration wifiConfig = changeNetworkCommon(setting);
		wifiConfig.wepKeys[0] = "";
		// Key management NONE with no key makes this an open network.
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifiConfig.wepTxKeyIndex = 0;
		return requestNetworkChange(wifiConfig);
	}

	/**
	 * Linear search by exact string match on the SSID. It returns the first saved entry, or null
	 * when none matches or when getConfiguredNetworks returns null, for example while Wi-Fi is
	 * off.
	 */
	private WifiConfiguration findNetworkInExistingConfig(String ssid) {
		List<WifiConfiguration> existingConfigs = wifiManager
				.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals(ssid)) {
					return existingConfig;
				}
			}
		}
		return null;
	}

	/**
	 * A saved configuration with the same SSID is reused unchanged, so the password in the setting
	 * is not applied to it; otherwise the new one is added and marked as ours. On a negative id
	 * doError runs here, and the negative id is still returned so the caller skips enabling.
	 */
	private int updateNetwork(WifiConfiguration config, boolean needReboot) {
		Log.d(TAG, "updateNetwork");

		WifiConfiguration existingConfig = findNetworkInExistingConfig(config.SSID);

		if (existingConfig == null) {
			Log.d(TAG, "not found: " + config.SSID + " addding");
			addedByMe = true;
			this.networkId = wifiManager.addNetwork(config);
			Log.d(TAG, "Inserted/Modified network " + this.networkId);
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {

			}
		} else {
			addedByMe = false;
			this.networkId = existingConfig.networkId;
			Log.d(TAG, "found: " + config.SSID + " " + existingConfig.networkId);
		}

		if (this.networkId < 0) {
			Log.d(TAG, "networkId < 0 do error WIFI_CONNECT_ADD_OR_UPDATE_NETWORK_FAILED");
			doError(WIFI_CONNECT_ADD_OR_UPDATE_NETWORK_FAILED);
		}

		return networkId;
	}

	/**
	 * Replaces any pending scan check, requests a scan and, after delay ms, checks whether the
	 * target SSID is among the results. If it is and the receiver is still registered, it
	 * schedules itself again, giving a check about every half second until the attempt ends.
	 * Exceptions from scanning or scheduling are swallowed, leaving no scan check for that
	 * attempt.
	 */
	synchronized void setupScanTimer(long delay) {
		try {
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer = null;
			}

			if (scanTimer == null) {
				scanTimer = new Timer();
				wifiManager.startScan();

				// Fails the attempt if the target SSID is no longer visible,
				// otherwise keeps rescanning while the receiver is active.
				scanTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						scanTimer.cancel();
						scanTimer = null;
						List<ScanResult> scanResults = wifiManager
								.getScanResults();

						// ScanResult SSIDs are unquoted, so the raw setting SSID is the value
						// compared here.
						if (!WifiUtil.getOnlySSidFromScanResults(scanResults)
								.contains(setting.getSsid())) {
							Log.d(TAG, "Ssid not found on ssidlist");
							doError(WIFI_CONNECT_FAILED);
						} else if (receiverRegistered) {
							setupScanTimer(SCAN_TIMER_TIMEOUT);
						}
					}
				}, delay);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * One-shot timer: unless sendStatus cancels it first, it calls doError after timeout ms, which
	 * reports WIFI_CONNECT_FAILED or starts a retry when tries remain.
	 */
	synchronized void setupConnectionTimeout(long timeout) {
		if (connectionTimer != null) {
			connectionTimer.cancel();
			connectionTimer = null;
		}

		if (connectionTimer == null) {
			connectionTimer = new Timer();
			connectionTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					connectionTimer.cancel();
					connectionTimer = null;
					doError(WIFI_CONNECT_FAILED);
				}
			}, timeout);
		}
	}

	/**
	 * Turns the four registered broadcasts into outcomes for the current attempt; it runs on the
	 * main thread while the timers run on their own threads.
	 */
	class WifiReceiver extends BroadcastReceiver {
		public WifiReceiver() {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive: " + intent.getAction());

			if (intent.getAction().equals(
					WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				handleChange(
						intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE),
						intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR));
			} else if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				handleNetworkStateChanged(intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getAllNetworkInfo is deprecated, hence the suppression; only entries whose type
				// name is WIFI are examined.
				NetworkInfo allPossibleWifiNetworks[] = connectivityManager
						.getAllNetworkInfo();
				for (NetworkInfo possibleWifiNetwork : allPossibleWifiNetworks) {
					if (!possibleWifiNetwork.getTypeName().contentEquals(
							"WIFI")) {
						continue;
					}
					NetworkInfo.State state = possibleWifiNetwork.getState();
					Log.d(TAG, "NetworkInfo.State: " + state);
					String ssid = "";
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						ssid = wifiInfo.getSSID();
						if (TextUtils.isEmpty(ssid)) {
							ssid = "";
						}
						// Strips quotes, because getConnectionInfo reports UTF-8 names quoted
						// while the setting holds the bare SSID.
						ssid = ssid.replace("\"", "");
					}
					Log.d(TAG, "ssid: " + ssid);
					// Connected to the target SSID saves the configuration and succeeds.
					// Connecting or connected to any other SSID counts one error, so a detour
					// through another network fails only after four such broadcasts. Other states,
					// such as DISCONNECTED, are ignored.
					if (state == NetworkInfo.State.CONNECTED
							&& setting.getSsid().equals(ssid)) {
						wifiManager.saveConfiguration();
						doSuccess();
					} else if (state == NetworkInfo.State.CONNECTING
							&& !setting.getSsid().equals(ssid)) {
						gotError();
					} else if (state == NetworkInfo.State.CONNECTED
							&& !setting.getSsid().equals(ssid)) {
						gotError();
					}
				}
			}
		}

		private void handleNetworkStateChanged(NetworkInfo networkInfo) {
			if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.FAILED) {
				Log.d(TAG, "Detailed Network state failed");
				doError(WIFI_CONNECT_FAILED);
			}
		}

		/**
		 * Supplicant errors and the INACTIVE state fail the attempt at once, without going through
		 * the error counter.
		 */
		private void handleChange(SupplicantState newState, boolean hasError) {
			if (hasError || newState == SupplicantState.INACTIVE) {
				Log.d(TAG, "Found an error");
				doError(WIFI_CONNECT_FAILED);
			}
		}
	}
}
