package com.torlezo.android.kpc.agentcloudcommunication.objects;

/**
 * @class ExtraName
 * @brief ExtraName file contains broadcast extra names which is only related to
 *        agent cloud communication.
 */
public class ExtraName {
	/**
	 * Keys for broadcast Intent extras. Sender and receiver must use identical strings, so
	 * changing a value breaks any receiver reading the old key.
	 */
	public static final String WHOLE_MESSAGE = "whole_message";
	public static final String TOKEN = "token";
	public static final String HEADER = "header";
	public static final String MESSAGE = "message";
	public static final String MESSAGE_ID = "msgId";
	public static final String COMMAND_NAME = "command_name";
	public static final String STORAGE_URL = "storage_url";
	public static final String BROADCAST_RECEIVED_OK = "broadcast_received_ok";
}
