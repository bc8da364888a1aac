/*
 * Names the broadcast permissions for the agent, switch and cloud directions. BaseMessage.send
 * passes the shared-permission name to sendBroadcast, so only receivers that hold it get outgoing
 * messages.
 */
package com.torlezo.android.kpc.agentcloudcommunication.broadcasts;

/**
 * This class contains public class level variables of AGENT Broadcast
 * Permissions.
 * 
 */
public class AgentBroadcastPermissions
{

	public static final String	AGENT2SWITCH		= "com.torlezo.android.kpc.permission.AGENT2SWITCH";
	public static final String	SWITCH2AGENT		= "com.torlezo.android.kpc.permission.SWITCH2AGENT";
	public static final String	SWITCH2CLOUD		= "com.torlezo.android.kpc.permission.SWITCH2CLOUD";
	public static final String	CLOUD2SWITCH		= "com.torlezo.android.kpc.permission.CLOUD2SWITCH";

	public static final String	TORLEZO_SHARED		= "com.torlezo.android.kpc.permission.TORLEZO_SHARED_PERMISSION";

}
