/*
 * Runs a background state machine that frees the radio and collects access points. It turns off an
 * active hotspot, turns Wi-Fi on, requests one scan, stores the results and sends
 * RESULT_CODE_SCAN_SUCCESS through the MessagingInterface. Each state repeats, with a 500 ms pause
 * per pass, until its condition holds, and stopThread ends the loop after the current step.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.torlezo.android.kpc.connectivitylib.interfaces.MessagingInterface;

import java.util.ArrayList;
import java.util.List;

public class WifiScanThread extends Thread {

	public enum WIFI_STATES {
		HOTSPOT_CHECK, WIFI_OPEN_MODE, SCAN_MODE, SCAN_DONE
	};

	private static final String TAG = WifiScanThread.class.getSimpleName();
	private static final long INTERVAL_SCAN_THREAD_RUN = 500L;
	/**
	 * Fixed wait after turning the hotspot off or Wi-Fi on before the state is checked again.
	 */
	private static final long WAIT_AFTER_WIFI_AND_AP_STATE_SET = 5000L;

	public static final int RESULT_CODE_SCAN_SUCCESS = -100;
	public static final int RESULT_CODE_SCAN_FAILED = -101;

	private WifiManager wifiManager;
	private WifiApManager wifiApManager;
	private Context context;
	private WIFI_STATES state = WIFI_STATES.HOTSPOT_CHECK;
	private WifiConfiguration hotspotConfiguration;
	private MessagingInterface messagingInterface;

	private long waitAfterWifiScan;

	/**
	 * Starts true, so isThreadEnd reports ended before run begins; volatile so a stopThread call
	 * from another thread is seen by the loop.
	 */
	private volatile boolean isThreadEnd = true;

	private List<ScanResult> aPList;

	public WifiScanThread(Context context, long waitAfterWifiScan,
			MessagingInterface messagingInterface) {
		this.context = context;
		this.waitAfterWifiScan = waitAfterWifiScan;
		this.wifiApManager = new WifiApManager(this.context);
		this.wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		this.messagingInterface = messagingInterface;
		aPList = new ArrayList<>();
	}

	@Override
	public void run() {
		super.run();
		isThreadEnd = false;

		while (!isThreadEnd) {
			switch (state) {
			case HOTSPOT_CHECK:
				Log.d(TAG, "state: HOTSPOT_CHECK");
				// Keeps disabling the hotspot with its current configuration, once per pass, until
				// it reports off.
				if (!wifiApManager.isWifiApEnabled()) {
					state = WIFI_STATES.WIFI_OPEN_MODE;
				} else {
					try {
						hotspotConfiguration = wifiApManager
								.getWifiApConfiguration();
						wifiApManager.setWifiApEnabled(hotspotConfiguration,
								false);
						Thread.sleep(WAIT_AFTER_WIFI_AND_AP_STATE_SET);
					} catch (InterruptedException e) {
					}
				}
				break;
			case WIFI_OPEN_MODE:
				Log.d(TAG, "state: WIFI_OPEN_MODE");
				if (wifiManager.isWifiEnabled()) {
					state = WIFI_STATES.SCAN_MODE;
				} else {
					wifiManager.setWifiEnabled(true);
					try {
						Thread.sleep(WAIT_AFTER_WIFI_AND_AP_STATE_SET);
					} catch (InterruptedException e) {
					}
				}
				break;
			case SCAN_MODE:
				Log.d(TAG, "state: SCAN_MODE");
				wifiManager.startScan();
				try {
					Thread.sleep(waitAfterWifiScan);
				} catch (InterruptedException e) {
				}

				// If the results are null the state stays SCAN_MODE, and the next pass starts
				// another scan.
				if (wifiManager.getScanResults() != null) {
					aPList.addAll(wifiManager.getScanResults());
					state = WIFI_STATES.SCAN_DONE;
				}

				break;
			case SCAN_DONE:
				isThreadEnd = true;
				if (messagingInterface != null) {
					messagingInterface.onMessageReceived(Message.obtain(null,
							RESULT_CODE_SCAN_SUCCESS));
				}
				break;
			default:
				Log.d(TAG, "Warning default state");
				break;
			}

			try {
				Thread.sleep(INTERVAL_SCAN_THREAD_RUN);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * When the thread has added nothing yet, the current system results are copied in; the
	 * returned list is the same list the thread fills.
	 */
	public List<ScanResult> getAPList() {
		if (aPList.isEmpty()) {
			aPList.addAll(wifiManager.getScanResults());
		}

		return aPList;
	}

	public void stopThread() {
		isThreadEnd = true;
	}

	public boolean isThreadEnd() {
		return isThreadEnd;
	}
}
