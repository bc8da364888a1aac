package com.torlezo.android.kpc.agentcloudcommunication.interfaces;

import android.content.Intent;

/**
 * Listener for receiving the response messages from the Cloud.
 * 
 */
public interface AgentCloudListener
{
	/**
	 * Called on the looper thread started for the reply, not the sender's thread.
	 */
	public void onCloudMessage(Intent cloudResponse);
}
