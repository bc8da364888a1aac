/*
 * Stores a queued message as a record, a JSON object limited to sixteen keys with a typed getter
 * and setter for each. The QueueMessage constructor copies the body and five header values: msgId
 * as _id, user as userId, agent, csfw and maxMessageSize. The other fields start absent and are
 * filled by their setters. Every setter goes through the put override, which keeps the body as a
 * QueueMessageBody, and the two extra put overloads always throw.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.structure.queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public class QueueToDBMessage extends JSONObject implements Serializable {

	private static final long serialVersionUID = 2000L;
	private static final String _idKey = "_id";
	private static final String userIdKey = "userId";
	private static final String deviceIdKey = "deviceId";
	private static final String groupNameKey = "groupName";
	private static final String jobIdKey = "jobId";
	/**
	 * The names agent, maxMessageSize and csfw match the keys used by QueueHeader.
	 */
	private static final String agentKey = "agent";
	private static final String maxMessageSizeKey = "maxMessageSize";
	private static final String csfwKey = "csfw";
	private static final String statusKey = "status";
	private static final String createDateKey = "createDate";
	private static final String sendDateKey = "sendDate";
	private static final String expireDateKey = "expireDate";
	private static final String tryCountKey = "tryCount";
	private static final String requesterKey = "requester";
	private static final String responseDestinationKey = "responseDestination";
	private static final String bodyKey = "body";

	@SuppressWarnings("serial")
	private static HashSet<String> keySet = new HashSet<String>(Arrays.asList(
			_idKey, userIdKey, deviceIdKey, groupNameKey, jobIdKey, agentKey,
			maxMessageSizeKey, csfwKey, statusKey, createDateKey, sendDateKey,
			expireDateKey, tryCountKey, requesterKey, responseDestinationKey,
			bodyKey));

	/**
	 * Starts with no fields, so every getter throws until its field is set.
	 */
	public QueueToDBMessage() throws Exception {
		super();
	}

	/**
	 * Both casts throw ClassCastException if the message holds another body or header type; a
	 * header getter that finds its key missing throws JSONException, and the record is not
	 * created.
	 */
	public QueueToDBMessage(QueueMessage queueMessage) throws Exception {
		super();

		// setBody stores this QueueMessageBody instance itself rather than a copy.
		this.setBody((QueueMessageBody) queueMessage.getMessageBody());

		QueueHeader queueHeader = (QueueHeader) queueMessage.getHeader();

		this.set_id(queueHeader.getMsgId());
		this.setAgent(queueHeader.getAgent());
		this.setCsfw(queueHeader.getCsfw());
		this.setMaxMessageSize(queueHeader.getMaxMessageSize());
		this.setUserId(queueHeader.getUser());
	}

	/**
	 * These getters use JSONObject's getString, getInt and getLong, which throw JSONException for
	 * a missing key rather than returning a default.
	 */
	public String get_id() throws JSONException {
		return super.getString(_idKey);
	}

	public void set_id(String str) throws JSONException {
		put(_idKey, str);
	}

	public String getUserId() throws JSONException {
		return super.getString(userIdKey);
	}

	public void setUserId(String str) throws JSONException {
		put(userIdKey, str);
	}
	
	public String getDeviceId() throws JSONException {
		return super.getString(deviceIdKey);
	}

	public void setDeviceId(String str) throws JSONException {
		put(deviceIdKey, str);
	}
	
	public String getGroupName() throws JSONException {
		return super.getString(groupNameKey);
	}

	public void setGroupName(String str) throws JSONException {
		put(groupNameKey, str);
	}
	
	public String getJobId() throws JSONException {
		return super.getString(jobIdKey);
	}

	public void setJobId(String str) throws JSONException {
		put(jobIdKey, str);
	}
	
	public String getAgent() throws JSONException {
		return super.getString(agentKey);
	}

	public void setAgent(String str) throws JSONException {
		put(agentKey, str);
	}
	
	public int getMaxMessageSize() throws JSONException {
		return super.getInt(maxMessageSizeKey);
	}

	public void setMaxMessageSize(int value) throws JSONException {
		put(maxMessageSizeKey, value);
	}
	
	public String getCsfw() throws JSONException {
		return super.getString(csfwKey);
	}

	public void setCsfw(String str) throws JSONException {
		put(csfwKey, str);
	}
	
	public String getStatus() throws JSONException {
		return super.getString(statusKey);
	}

	public void setStatus(String str) throws JSONException {
		put(statusKey, str);
	}
	
	public long getCreateDate() throws JSONException {
		return super.getLong(createDateKey);
	}

	public void setCreateDate(long value) throws JSONException {
		put(createDateKey, value);
	}
	
	public long getSendDate() throws JSONException {
		return super.getLong(sendDateKey);
	}

	public void setSendDate(long value) throws JSONException {
		put(sendDateKey, value);
	}
	
	public long getExpireDate() throws JSONException {
		return super.getLong(expireDateKey);
	}

	public void setExpireDate(long value) throws JSONException {
		put(expireDateKey, value);
	}
	
	public int getTryCount() throws JSONException {
		return super.getInt(tryCountKey);
	}

	public void setTryCount(int value) throws JSONException {
		put(tryCountKey, value);
	}
	
	public String getRequester() throws JSONException {
		return super.getString(requesterKey);
	}

	public void setRequester(String str) throws JSONException {
		put(requesterKey, str);
	}
	
	public String getResponseDestination() throws JSONException {
		return super.getString(responseDestinationKey);
	}

	public void setResponseDestination(String str) throws JSONException {
		put(responseDestinationKey, str);
	}

	public void setBody(QueueMessageBody queueMessageBody) throws Exception {
		put(bodyKey, queueMessageBody);
	}

	/**
	 * Throws JSONException when no body has been set; the cast holds because put only ever stores
	 * a QueueMessageBody under this key.
	 */
	public QueueMessageBody getMessageBody() throws JSONException {
		return (QueueMessageBody) super.get(bodyKey);
	}

	/**
	 * The body is normalised as in QueueMessage: a JSONArray, String or JSONObject is parsed into
	 * a new QueueMessageBody and other types throw. Other allowed keys are stored as given, and
	 * unknown keys throw.
	 */
	@Override
	public JSONObject put(String key, Object value) throws JSONException {
		if (QueueToDBMessage.keySet.contains(key)) {
			if (key.equals(bodyKey)) {
				if (value instanceof QueueMessageBody) {
					super.put(bodyKey, (QueueMessageBody) value);
				} else if (value instanceof JSONArray) {
					super.put(bodyKey,
							new QueueMessageBody(value.toString()));
				} else if (value instanceof String) {
					super.put(bodyKey,
							new QueueMessageBody(value.toString()));
				} else if (value instanceof JSONObject) {
					super.put(bodyKey,
							new QueueMessageBody(value.toString()));
				} else {
					throw new JSONException("Invalid body field.");
				}
			} else {
				super.put(key, value);
			}
			return this;
		} else {
			throw new JSONException(
					"Exception: Please use the permitted key set : "
							+ QueueToDBMessage.keySet.toString()
							+ " Or Use setFields and/or set methods to modify fields.");
		}
	}

	/**
	 * This function is disabled in QueueToDBMessage Class
	 * 
	 * @param value
	 * @throws Exception
	 */
	public JSONObject put(Object... value) throws Exception {
		// Throws a plain Exception rather than a JSONException, so callers have to catch
		// Exception; put(Object) below behaves the same.
		throw new Exception(
				"Exception: Please use put with the permitted key set : "
						+ QueueToDBMessage.keySet.toString()
						+ " Or Use setFields and/or set methods to modify fields.");
	}

	/**
	 * This function is disabled in QueueToDBMessage Class
	 * 
	 * @param value
	 * @throws Exception
	 */
	public JSONObject put(Object value) throws Exception {
		throw new Exception(
				"Exception: Please use put with the permitted key set : "
						+ QueueToDBMessage.keySet.toString()
						+ " Or Use setFields and/or set methods to modify fields.");
	}
}
