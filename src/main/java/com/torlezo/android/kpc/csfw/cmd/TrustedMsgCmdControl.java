/*
 * Delivers a trusted cloud message to each app package registered for the "appKey" in the message
 * header. broadcastMessage reads the header and body, looks up the packages, and sends each one an
 * ordered broadcast with action "<package>.CLOUD2APP", limited to that package and carrying the
 * body and the message id. One shared result receiver answers the cloud once per broadcast.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.arcsp.messaginglib.utils.ResultsEnum;
import com.torlezo.android.kpc.csfw.android.messages.CommandResponseMessage;
import com.torlezo.android.kpc.csfw.deva.DevaDataSource;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TrustedMsgCmdControl {

	private final static String LOG_TAG = TrustedMsgCmdControl.class.getName();

	private Context mContext;
	private Intent messageIntent;

	/**
	 * This flag is shared by all broadcasts from one call. Example: with two packages, if a null
	 * result arrives first, FAIL is sent; a later "broadcast_received_ok" then also sends SUCCESS.
	 * A null result that arrives after a success sends nothing.
	 */
	private boolean resultReceived = false;

	private BroadcastReceiver messageReceivedBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The reply is built from the original command intent, not from the broadcast intent,
			// so every reply answers the same cloud command.
			CommandResponseMessage rMessage = new CommandResponseMessage(context, messageIntent);

			if (getResultData() == null) {
				Log.d(LOG_TAG, "message did not received by trusted app");
				if (!resultReceived) {
					rMessage.sendResponseMessageToCloud(ResultsEnum.FAIL.getMethodName());
				}
			} else {
				if (getResultData().equals("broadcast_received_ok")) {
					resultReceived = true;
					Log.d(LOG_TAG, "message received by trusted app");
					rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
				}
			}
		}
	};

	public TrustedMsgCmdControl(Context mContext, Intent messageIntent) {
		this.mContext = mContext;
		this.messageIntent = messageIntent;
	}

	public void broadcastMessage() {

		AgentCloudMessage message = new AgentCloudMessage(mContext, messageIntent);

		String appKey = null;
		String msg = null;

		try {
			appKey = ((JSONObject) message.getDataObject().get("header"))
					.getString("appKey");
			msg = (String) message.getDataObject().get("body");
		} catch (JSONException e) {
			Log.d(LOG_TAG, e.getMessage());
			// If the header or body cannot be read, nothing is broadcast and no reply reaches the
			// cloud.
			return;
		}

		DevaDataSource devaDataSource = new DevaDataSource(mContext);
		List<String> packageNameList = devaDataSource.getPackageList(appKey);

		Log.d(LOG_TAG, "appKey: " + appKey);
		Log.d(LOG_TAG, "msg: " + msg);

		// An appKey with no registered packages sends no broadcast and therefore no reply.
		for (String packageName : packageNameList) {
			Intent intent = new Intent(packageName + ".CLOUD2APP");
			intent.setPackage(packageName);
			intent.putExtra("extra_message", msg);
			intent.putExtra("extra_message_id", message.getMessageId());
			// The permission is null, but setPackage already limits delivery to receivers in that
			// one package.
			mContext.sendOrderedBroadcast(intent, null, messageReceivedBroadcastReceiver, null, 0,
					null, null);
			Log.d(LOG_TAG, "packageName: " + packageName);
		}
		Log.d(LOG_TAG, "broadcastMessage end");
	}
}
