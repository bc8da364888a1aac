/*
 * Wraps an android.os Message with delivery bookkeeping (hash, device message ID, retry limit,
 * error and invalid counters, last send time, session flags) and makes it Parcelable.
 * writeToParcel and the Parcel constructor must stay in step: Message first, then five ints in a
 * fixed order, then the long, then the string. The chained constructors default the session flag
 * to false and the retry limit to DEFAULT_MAX_TRYING_COUNT.
 */
package com.torlezo.android.kpc.agentcloudcommunication.objects;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

public class ComposedMessage implements Parcelable {
	private Message message;
	private int messageHash;
	private String deviceMessageID;
	private boolean sessionIdMessage;
	/**
	 * Integer.MAX_VALUE as the default leaves the number of attempts effectively unbounded.
	 */
	public static final int DEFAULT_MAX_TRYING_COUNT = Integer.MAX_VALUE;
	private int maxTryingCount;
	private int errorCount;
	private long lastSentTime;
	private int invalidCount;
	private boolean isArcloudSession = false;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public boolean isSessionIdMessage() {
		return sessionIdMessage;
	}

	public void setSessionIdMessage(boolean sessionIdMessage) {
		this.sessionIdMessage = sessionIdMessage;
	}

	public int getMaxTryingCount() {
		return maxTryingCount;
	}

	public void setMaxTryingCount(int maxTryingCount) {
		this.maxTryingCount = maxTryingCount;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getMessage(), flags);
		// The boolean is packed as 1 or 0 with the counters into one array; the index order (flag,
		// max tries, errors, invalids, hash) must match the reads in the Parcel constructor.
		int[] intData = new int[] {
				isSessionIdMessage() ? 1 : 0, getMaxTryingCount(),
				getErrorCount(), getInvalidCount(), getMessageHash() };
		dest.writeIntArray(intData);
		dest.writeLong(getLastSentTime());
		dest.writeString(getDeviceMessageID());
	}

	public ComposedMessage(Parcel in) {
		// Reads follow writeToParcel's order exactly; the Message class loader lets the nested
		// Parcelable be rebuilt.
		setMessage(in.readParcelable(Message.class.getClassLoader()));
		// readIntArray needs an array of the written length, five here, or the read throws.
		int[] intData = new int[5];
		in.readIntArray(intData);
		// Any nonzero value reads as true, matching the 1 written for true.
		setSessionIdMessage(intData[0] != 0);
		setMaxTryingCount(intData[1]);
		setErrorCount(intData[2]);
		setInvalidCount(intData[3]);
		setMessageHash(intData[4]);
		setLastSentTime(in.readLong());
		setDeviceMessageID(in.readString());
	}

	public ComposedMessage(Message message, int messageHash) {
		this(message, messageHash, false);
	}

	public ComposedMessage(Message message, int messageHash,
			boolean sessionIdMessage) {
		this(message, messageHash, sessionIdMessage, DEFAULT_MAX_TRYING_COUNT);
	}

	public ComposedMessage(Message message, int messageHash,
			boolean sessionIdMessage, int maxTryingCount) {
		setMessage(message);
		setSessionIdMessage(sessionIdMessage);
		setMaxTryingCount(maxTryingCount);
		setErrorCount(0);
		// -1 marks a message that has not been sent yet.
		setLastSentTime(-1);
		setInvalidCount(0);
		// deviceMessageID stays null here; writeString and readString carry null through a parcel.
		setMessageHash(messageHash);
	}

	/**
	 * Parcelable needs this CREATOR to unmarshal; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ComposedMessage> CREATOR = new Parcelable.Creator<ComposedMessage>() {
		public ComposedMessage createFromParcel(Parcel in) {
			return new ComposedMessage(in);
		}

		public ComposedMessage[] newArray(int size) {
			return new ComposedMessage[size];
		}
	};

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void increaseErrorCount() {
		// This class never compares errorCount with maxTryingCount; it only counts.
		errorCount++;
	}

	public void resetErrorCount() {
		setErrorCount(0);
	}

	public long getLastSentTime() {
		return lastSentTime;
	}

	public void setLastSentTime(long lastSentTime) {
		this.lastSentTime = lastSentTime;
	}

	public int getInvalidCount() {
		return invalidCount;
	}

	public void setInvalidCount(int invalidCount) {
		this.invalidCount = invalidCount;
	}

	public void resetInvalidCount() {
		setInvalidCount(0);
	}

	public void increaseInvalidCount() {
		invalidCount++;
	}

	public int getMessageHash() {
		return messageHash;
	}

	public void setMessageHash(int messageHash) {
		this.messageHash = messageHash;
	}

	public String getDeviceMessageID() {
		return deviceMessageID;
	}

	public void setDeviceMessageID(String deviceMessageID) {
		this.deviceMessageID = deviceMessageID;
	}

	public boolean isArcloudSession() {
		return isArcloudSession;
	}

	public void setArcloudSession(boolean isArcloudSession) {
		this.isArcloudSession = isArcloudSession;
	}
}
