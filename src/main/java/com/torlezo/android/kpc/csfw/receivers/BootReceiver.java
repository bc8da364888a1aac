/*
 * Starts the framework's background services in response to broadcasts, and does nothing while the
 * app is reported as in the background. A boot-completed broadcast starts the communicator service
 * with a connect action, both messaging services with the boot intent's extras, and the file
 * uploader, then asks for the current mode and profile. The answer arrives as
 * ACTION_RETURN_MODE_INFO, which ModeAndProfileReceiver stores. Any other broadcast is forwarded
 * to the communicator service.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.service.AgentMessagingService;
import com.torlezo.android.kpc.csfw.android.service.DevaMessagingService;
import com.torlezo.android.kpc.csfw.android.service.FileUploaderService;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(!AppUtil.isAppInBackground(context)) {
            // Non-boot intents, including ones with no action, are redirected to the communicator
            // service as they are; a null action becomes ACTION_CONNECT so the service still gets
            // a command.
            if (action == null || !action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                if (action == null) {
                    intent.setAction(Actions.ACTION_CONNECT);
                }
                intent.setClass(context, ARCSPCommunicatorService.class);

                ContextCompat.startForegroundService(context, intent);
            } else {
                Log.d("=======================> CSFW Boot receiver ", "on boot");
                Intent communicatorIntent = new Intent(context, ARCSPCommunicatorService.class);
                communicatorIntent.setAction(Actions.ACTION_CONNECT);
                ContextCompat.startForegroundService(context, communicatorIntent);

                Intent agentMessagingServiceIntent = new Intent(context, AgentMessagingService.class);
                // putExtras copies only the boot intent's extras, not its action.
                agentMessagingServiceIntent.putExtras(intent);
                ContextCompat.startForegroundService(context, agentMessagingServiceIntent);

                Intent deviceMessagingServiceIntent = new Intent(context, DevaMessagingService.class);
                deviceMessagingServiceIntent.putExtras(intent);
                ContextCompat.startForegroundService(context, deviceMessagingServiceIntent);

                Intent fileUploaderServiceIntent = new Intent(context, FileUploaderService.class);
                ContextCompat.startForegroundService(context, fileUploaderServiceIntent);

//check mode
                Intent getModeInfoIntent = new Intent(ModeAndProfileReceiver.ACTION_GET_MODE_INFO);
                // Only receivers holding the mode-profile permission get this request.
                context.sendBroadcast(getModeInfoIntent,"com.torlezo.android.kpc.permission.SET_GET_MODE_PROFILE");

            }
        }else{
            Log.i(TAG,"KuuKla is not running don't do anything.");
        }

    }
}
