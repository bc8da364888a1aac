/*
 * Foreground-mode service that keeps two broadcast receivers registered for as long as it exists.
 * One receiver accepts the SWITCH2CLOUD action, which senders need the matching permission to
 * deliver, and puts the ComposedMessage from the "message" extra into the AgentToCloudMessageQueue
 * singleton. The other is a BootReceiver instance registered for the connect, send, command,
 * network-changed and message-received actions. Both are registered in onCreate and unregistered
 * in onDestroy. onStartCommand returns START_STICKY so the system restarts the service after
 * killing it, and binding is refused.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.agentcloudcommunication.objects.ComposedMessage;
import com.torlezo.android.kpc.csfw.ForegroundServiceMode;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.messages.AgentToCloudMessageQueue;
import com.torlezo.android.kpc.csfw.receivers.BootReceiver;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastActions;

public class AgentMessagingService extends ForegroundServiceMode {
	private static final String LOG_TAG = AgentMessagingService.class.getName();

	private BroadcastReceiver agentBR = null; // switch2cloud
	private BootReceiver bootReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		agentBR = new AgentBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AgentBroadcastActions.SWITCH2CLOUD);
		// Passing the permission means only broadcasters that hold it can reach this receiver.
		registerReceiver(agentBR, intentFilter, AgentBroadcastPermissions.SWITCH2CLOUD, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Actions.ACTION_CONNECT);				
		filter.addAction(Actions.ACTION_SEND);
		filter.addAction(Actions.ACTION_COMMAND);
		filter.addAction(Actions.ACTION_NETWORK_CHANGED);
		filter.addAction(Actions.ACTION_ARCSPXP_MESSAGE_RECEIVED);
		bootReceiver = new BootReceiver();
		this.registerReceiver(bootReceiver, filter);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(agentBR);
		unregisterReceiver(bootReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which brings
		// both receivers back through onCreate.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; callers talk to the service only through
		// broadcasts.
		return null;
	}

	class AgentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extra = intent.getExtras();
			
			if (extra == null) {
				Log.d(LOG_TAG, "extra is null we are not sending message");
				return;
			}
			
			// The null checks return early so that no null ComposedMessage is ever queued; each
			// check is logged.
			if(extra.getParcelable("message") == null) {
				Log.d(LOG_TAG, "message in extra is null we are not sending message");
				return;
			}
			ComposedMessage composedMessage = extra.getParcelable("message");
			AgentToCloudMessageQueue.getInstance(context).addToMessageQueue(composedMessage);
		}
	}

}
