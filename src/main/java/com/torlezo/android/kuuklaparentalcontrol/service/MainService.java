/*
 * Runs as a foreground service that keeps the app's messaging services alive. onCreate registers a
 * CSFWReceiver for the CSFW state action and starts a thread that restarts three messaging
 * services every 5 seconds while the app is not in the background. It also posts the
 * KuuklaNotificationManager notification as the foreground notification. onDestroy undoes this in
 * turn: it interrupts the thread, unregisters both receivers and removes the notification.
 */
package com.torlezo.android.kuuklaparentalcontrol.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.android.messages.AgentToCloudMessageQueue;
import com.torlezo.android.kpc.csfw.android.service.AgentMessagingService;
import com.torlezo.android.kpc.csfw.android.service.DevaMessagingService;
import com.torlezo.android.kpc.csfw.receivers.CSFWStateBroadcaster;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;
import com.torlezo.android.kuuklaparentalcontrol.KuuklaNotificationManager;
import com.torlezo.android.kuuklaparentalcontrol.receiver.CSFWReceiver;

public class MainService extends Service {

    private static final String TAG = MainService.class.getSimpleName();
    private BroadcastReceiver csfwReceiver;
    private Thread startServicesThread;

    @Override
    public void onCreate() {
        super.onCreate();
        csfwReceiver = new CSFWReceiver();
        // The receiver is registered in code, so it only exists while this service lives and must
        // be unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(CSFWStateBroadcaster.ACTION_CSFW_STATE);
        registerReceiver(csfwReceiver, intentFilter);
        startServicesThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Every 5 seconds, while the app is not in the background, the three messaging
                // services are started again, until onDestroy interrupts this thread.
                while (true) {
                    try {
                        if (!AppUtil.isAppInBackground(getApplicationContext())) {
                            startServices();
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "Illegal State Exception on MainService startServices() " + e);
                    }
                }
            }
        });
        startServicesThread.start();
        KuuklaNotificationManager kuuklaNotificationManager = KuuklaNotificationManager.getInstance(this);
        startForeground(kuuklaNotificationManager.getNotificationId(), kuuklaNotificationManager.start());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not recreate the service after killing it; it
        // runs again only when something calls startService, as CSFWReceiver does.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interrupt wakes the thread from sleep, and its InterruptedException branch returns,
        // which ends the loop.
        startServicesThread.interrupt();
        unregisterReceiver(csfwReceiver);
        AgentToCloudMessageQueue.getInstance(this).unregisterReceiver();
        stopForeground(true);
    }

    public void startServices() {
        startService(new Intent(this, ARCSPCommunicatorService.class));
        startService(new Intent(this, AgentMessagingService.class));
        startService(new Intent(this, DevaMessagingService.class));
    }

}
