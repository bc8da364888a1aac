package com.torlezo.android.kpc.agentcloudcommunication.broadcasts;

/**
 * This class contains public class level variables of AGENT Broadcast Actions.
 * 
 */
public class AgentBroadcastActions
{

	/**
	 * BaseMessage.send() broadcasts this action, carrying the composed message, and only receivers
	 * holding TORLEZO_SHARED get it.
	 */
	public static final String	AGENT2SWITCH		= "com.torlezo.android.kpc.csfwswitch.action.AGENT2SWITCH";
	public static final String	SWITCH2AGENT		= "com.torlezo.android.kpc.csfwswitch.action.SWITCH2AGENT";
	public static final String	SWITCH2CLOUD		= "com.torlezo.android.kpc.csfwswitch.action.SWITCH2CLOUD";
	public static final String	CLOUD2SWITCH		= "com.torlezo.android.kpc.csfwswitch.action.CLOUD2SWITCH";

	public static final String	START_AGENT_SERVICE	= "com.torlezo.android.action.START_AGENT_SERVICE";
}
