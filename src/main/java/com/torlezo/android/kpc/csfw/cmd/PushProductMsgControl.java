/*
 * Forwards a pushed product message as an ordered broadcast limited to holders of the CLOUD2SWITCH
 * permission, without carrying the message body in the broadcast itself. execute stores the body
 * in the private "PUSH_PRODUCT_MESSAGES" preferences under the "msgId" extra, removes the
 * "message" extra and broadcasts the intent. The anonymous receiver runs last and reports the
 * outcome to the cloud.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlezo.android.kpc.arcsp.messaginglib.utils.ResultsEnum;
import com.torlezo.android.kpc.csfw.android.messages.CommandResponseMessage;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;

public class PushProductMsgControl {

	private static final String TAG_LOG = PushProductMsgControl.class.getSimpleName();

	private static final String SHARED_PREF_NAME = "PUSH_PRODUCT_MESSAGES";

	private Context mContext;
	private Intent mIntent;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * This is the final receiver of the ordered broadcast, so getResultData returns whatever the
	 * earlier receivers left behind.
	 */
	private BroadcastReceiver messageReceivedBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The response is built from the intent handed to this receiver, which is the
			// broadcast intent without its "message" extra.
			CommandResponseMessage rMessage = new CommandResponseMessage(context, intent);

			if (getResultData() == null) {
				Log.d(TAG_LOG, "message did not received by switch");
				rMessage.sendResponseMessageToCloud(ResultsEnum.FAIL.getMethodName());
			} else {
				// Any non-null result other than "broadcast_received_ok" sends no response at all.
				if (getResultData().equals("broadcast_received_ok")) {
					Log.d(TAG_LOG, "message received by switch");
					rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
				}
			}
		}
	};

	public PushProductMsgControl(Context mContext, Intent mIntent) {
		this.mIntent = mIntent;
		this.mContext = mContext;
		pref = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void execute() {

		System.gc();

		String msgId = mIntent.getStringExtra("msgId");

		String msg = mIntent.getStringExtra("message");

		// The message body is kept in preferences and stripped from the broadcast intent
		editor.putString(msgId, msg).commit();
		// mIntent is the caller's own intent object, so the caller's intent also loses this extra.
		mIntent.removeExtra("message");
		// The initial data is null, so the result stays null and FAIL is reported unless a
		// receiver sets result data.
		mContext.sendOrderedBroadcast(mIntent, AgentBroadcastPermissions.CLOUD2SWITCH,
				messageReceivedBroadcastReceiver, null, 0, null, null);
	}
}
