/*
 * Queues outgoing client messages and sends them one at a time over XMPP as IQ requests, keeping
 * each XML payload in shared preferences under its msgId. A single worker thread takes the head of
 * the queue, adds the current session key and a device message id to the stored payload, sends it,
 * and replies to the client's Messenger. Failures are sorted to decide whether the message stays
 * at the head for another try. A connection broadcast pauses the worker on disconnect; on connect
 * it first queues a session-id request at the front when no session id is stored, then resumes the
 * worker. Retry pacing backs off exponentially, both for repeated invalid session ids and when
 * most recent sends hit wait-type errors.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.agentcloudcommunication.objects.ComposedMessage;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.service.LogCollectorService;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfw.xmpp.XPState;
import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton whose fields are shared by the worker thread, the broadcast receiver and callers of
 * addToMessageQueue.
 */
public final class AgentToCloudMessageQueue {
	private final static String LOG_TAG = AgentToCloudMessageQueue.class.getSimpleName();
	private static AgentToCloudMessageQueue agentToCloudMessageQueue;
	private static final String DEVICE_TO_CLOUD_MESSAGES_SHARED_PREF = "DEVICE_TO_CLOUD_MESSAGES";

	/**
	 * Session-request pacing: once a request has failed twice, the wait doubles on each further
	 * invalid reply, from 60000 to 120000, then 240000 ms, and so on, up to the 12 hour cap.
	 */
	private final static int INIT_SESSION_ID_DELAY = 60000; //1 min
	private final static int MULTITUDE_SESSION_ID_DELAY = 2;
	private final static int MAX_INVALID_SESSION_ID_FOR_DELAY = 2;
	private final static int MAX_GET_SESSION_ID_DELAY = 43200000; //12 hours

	/**
	 * Queue pacing: when at least 8 of the last 10 sends were waiting, the pause doubles from 30
	 * s, first to 60 s, up to the 2 hour cap.
	 */
	private final static int INIT_QUEUE_DELAY = 30000; //30 secs
	private final static int MAX_QUEUE_DELAY = 7200000; //2 hours
	private final static int MULTITUDE_QUEUE_DELAY = 2;
	private final static double QUEUE_STATUS_PERCENT_FOR_DELAY = 0.8;
	private final static int QUEUE_STATUS_SIZE = 10;
	/**
	 * Only ordinary messages are counted against this cap; session-id messages are always
	 * accepted.
	 */
	private final static int MAX_MESSAGE_TO_BE_HANDLED = 50;
	private final static int SLEEP_TIME_AFTER_CLOUD_WAIT_ERROR = 5000; //5 secs

	/**
	 * Used both as the cloud's "invalid" reply and as the placeholder key attribute that gets
	 * replaced by the stored session id.
	 */
	private final static String INVALID_SESSION_ID = "0";
	private final static String DEVICE_MESSAGE_ID_STRING = "DMID";

	/**
	 * Code of an AUTH error that triggers a new session-id request instead of dropping the
	 * message.
	 */
	private final static int INVALID_SESSION_KEY_CODE = 1002;

	/**
	 * Sent to the client as Message.what: success, failure reported by the cloud or transport, or
	 * rejection by this queue.
	 */
	private final static int RESPONSE_MESSAGE_SUCCESS = 0;
	private final static int RESPONSE_MESSAGE_FAILED_CLOUD_ORIENTED = -1;
	private final static int RESPONSE_MESSAGE_FAILED_QUEUE_ORIENTED = -2;

	/**
	 * Static, so the backoff level survives unregisterReceiver and carries into the next instance.
	 */
	private static long queueDelay = INIT_QUEUE_DELAY;
	private final Object startThreadLocker = new Object();
	/**
	 * Normal 500 ms gap between sends; raised to 5000 ms after a WAIT error that will be retried,
	 * and used as the base in getQueueDelay.
	 */
	private long sleepTimeBetweenTasks = 500;
	private long sessionIdDelay = INIT_SESSION_ID_DELAY;

	/**
	 * Index 0 is always the message being sent; the hash scan in addToMessageQueue iterates over a
	 * snapshot.
	 */
	private CopyOnWriteArrayList<ComposedMessage> messageQueue;
	private GetSessionIDMessage sessionIdMessage;
	/**
	 * Sliding window of up to 10 "waiting" flags, one per send; only the worker thread touches it.
	 */
	private List<Boolean> queueWaitStatusList = new ArrayList<Boolean>();
	/**
	 * Set true by WAIT, unknown and non-XMPP errors; set false by a non-empty reply or by AUTH,
	 * CANCEL and MODIFY errors. An empty reply leaves it unchanged.
	 */
	private boolean lastMessageIsInWaitingStatus = false;
	/**
	 * Assigned by the worker before addSessionKeyToMessage, which writes the session flag and DMID
	 * into it; the error parser and the session listener read it afterwards.
	 */
	private ComposedMessage lastSentMessage;

	private Context mContext;
	private SettingsManager settingsManager;

	private MessageSendThread messageSender;
	private SessionIdListener sessionIdListener;
	private SharedPreferences deviceToCloudMessagesPref;
	private SharedPreferences.Editor deviceToCloudMessagesPrefEditor;
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"MM.dd.yyyy 'at' hh:mm:ss aaa", Locale.US);

	/**
	 * Guarded by pauseLock; the worker waits on unpaused while this is true.
	 */
	private boolean isPaused;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition unpaused = pauseLock.newCondition();

	/**
	 * Registers the connection receiver, which stays registered until unregisterReceiver is
	 * called.
	 */
	private AgentToCloudMessageQueue(Context context) {
		super();
		mContext = context;
		settingsManager = SettingsManager.getSettingsManager(mContext);
		messageQueue = new CopyOnWriteArrayList<ComposedMessage>();
		deviceToCloudMessagesPref = mContext.getSharedPreferences(
				DEVICE_TO_CLOUD_MESSAGES_SHARED_PREF, Context.MODE_PRIVATE);
		deviceToCloudMessagesPrefEditor = deviceToCloudMessagesPref.edit();
		sessionIdListener = new SessionIdListener();
		sessionIdMessage = new GetSessionIDMessage(mContext);
		sessionIdMessage.setAgentCloudListener(sessionIdListener);

		mContext.registerReceiver(connectionReceiver, new IntentFilter(
				Actions.ACTION_ARCSPXP_CONNECTION_CHANGED));
	}

	/**
	 * The context from the first call is kept; contexts passed later are ignored while the
	 * instance exists.
	 */
	public static synchronized AgentToCloudMessageQueue getInstance(
			Context mContext) {
		if (agentToCloudMessageQueue == null) {
			agentToCloudMessageQueue = new AgentToCloudMessageQueue(mContext);
		}

		return agentToCloudMessageQueue;
	}

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& TextUtils.equals(intent.getAction(),
							Actions.ACTION_ARCSPXP_CONNECTION_CHANGED)
					&& intent
							.hasExtra("new_state")) {
				int newState = intent
						.getIntExtra(
								"new_state",
								XPState.DISCONNECTED.ordinal());
				if (XPState.CONNECTED.ordinal() == newState) {
					// A session request is queued only if none is stored and the head is not
					// already a session request, so repeated connect broadcasts do not stack
					// duplicates.
					if (TextUtils.isEmpty(settingsManager.getSessionId())
							&& ((!messageQueue.isEmpty() && !messageQueue.get(0)
									.isSessionIdMessage())
							|| messageQueue.isEmpty())) {
						pauseMessageSender();
						// Counts of zero let the worker send the request at once; it sits at index
						// 0, so it goes out before any queued message.
						getSessionIdFromCloud(0, 0);
					}
					// Resuming wakes a worker blocked in beforeExecute; starting covers the case
					// where no worker is alive, including when only the new session request is
					// queued.
					resumeMessageSender();
					startMessageSender();
				} else {
					// Any other state pauses the worker: it finishes its current send and then
					// blocks at the top of the next loop.
					pauseMessageSender();
				}
			}

		}
	};

	/**
	 * Receives the reply to GetSessionIDMessage and either stores the new session id or schedules
	 * a delayed retry.
	 */
	private class SessionIdListener implements AgentCloudListener {

		@Override
		public void onCloudMessage(Intent intent) {
			String response = intent
					.getStringExtra("message");

			Log.d(LOG_TAG, "SessionId Response: " + response);

			// The long text is the one sendMessageToCloud builds when the transport throws with
			// that CONNECTING message, so this case is retried like an invalid id.
			if (INVALID_SESSION_ID.equals(response)
					|| "Error in AgentToCloud queue while getting response. Error message = Can not send SOAP message in CONNECTING state!".equals(response)) {
				//if cloud not send session id in before, re try process will be schedule with delay
				if (lastSentMessage != null
						&& lastSentMessage.isSessionIdMessage()) {
					// Example: the first invalid reply sets the count to 1 and leaves the delay
					// alone; the second reaches 2 and doubles 60000 to 120000 ms. sessionIdDelay
					// resets only when a valid id arrives.
					lastSentMessage.increaseInvalidCount();
					if (lastSentMessage.getInvalidCount() >= MAX_INVALID_SESSION_ID_FOR_DELAY) {
						sessionIdDelay = sessionIdDelay * MULTITUDE_SESSION_ID_DELAY;
						if (sessionIdDelay > MAX_GET_SESSION_ID_DELAY) {
							sessionIdDelay = MAX_GET_SESSION_ID_DELAY;
						}

						Log.d(LOG_TAG, "Session id received as "
								+ INVALID_SESSION_ID + ", delay: "
								+ sessionIdDelay);
					}

					// Carrying the count and last send time into the new request lets the worker
					// hold it back until sessionIdDelay has passed.
					getSessionIdFromCloud(lastSentMessage.getInvalidCount(),
							lastSentMessage.getLastSentTime());
				}
			} else {
				// Any non-empty reply that does not contain "error" in any letter case is stored
				// as the session id; other replies are ignored.
				if (!TextUtils.isEmpty(response)
						&& !response.toLowerCase(Locale.US).contains("error")) {
					Log.d(LOG_TAG, "SessionId set: " + response);
					settingsManager.setSessionId(response);
					sessionIdDelay = INIT_SESSION_ID_DELAY;
				}
			}
		}
	}

	/**
	 * Drains the queue until it is empty or the thread is interrupted; startThreadLocker allows at
	 * most one live instance.
	 */
	private class MessageSendThread extends Thread {

		@Override
		public void run() {
			super.run();

			long delay = 500;

			while (!messageQueue.isEmpty() && !isInterrupted()) {
				beforeExecute();
				boolean checkSessionIdDelay = true;
				ComposedMessage composedMessage = messageQueue.get(0);
				if (composedMessage.isSessionIdMessage()) {
					// A session request that has failed at least twice is skipped until
					// sessionIdDelay has passed since its last send. Example: with a delay of
					// 120000 ms and a send 30 s ago, the loop only sleeps and checks again.
					if (composedMessage.getInvalidCount() >= MAX_INVALID_SESSION_ID_FOR_DELAY) {
						if (System.currentTimeMillis()
								- composedMessage.getLastSentTime() < sessionIdDelay) {
							checkSessionIdDelay = false;
						}
					}
				}

				if (checkSessionIdDelay) {
					// The target is set on the obtained message as well; replyTo and the data
					// bundle are read from it.
					Message message = Message.obtain(composedMessage
							.getMessage());
					message.setTarget(composedMessage.getMessage().getTarget());
					Bundle data = message.getData();
					final String msgId = data.getString("msgId");
					// A missing payload yields null, which addSessionKeyToMessage returns
					// unchanged.
					String xmlData = deviceToCloudMessagesPref.getString(msgId,
							null);
					// This must run before addSessionKeyToMessage, which writes the session flag
					// and DMID into lastSentMessage.
					composedMessage.setLastSentTime(System.currentTimeMillis());
					lastSentMessage = composedMessage;
					String sessionXmlData = addSessionKeyToMessage(xmlData);
					if (sendMessageToCloud(sessionXmlData,
							data.getString("to"),
							data.getString("messageType"), message.replyTo)) {
						// The head is dropped, together with its stored payload, only when
						// sendMessageToCloud reports it is done; otherwise it stays first and is
						// retried next loop.
						messageQueue.remove(0);
						deviceToCloudMessagesPrefEditor.remove(msgId).commit();
					}

					addMessageStatusToList(lastMessageIsInWaitingStatus);

					// Waiting sends go through the backoff window; a non-waiting send resets the
					// gap to 500 ms.
					if (lastMessageIsInWaitingStatus) {
						delay = getQueueDelay();
					} else {
						sleepTimeBetweenTasks = 500;
						delay = sleepTimeBetweenTasks;
					}
				}

				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					break;
				}
			}
			// A message added after the last check found this thread still alive, so no other was
			// started for it: the next thread sends it.
			synchronized (startThreadLocker) {
				messageSender = null;
			}
			// If the loop ended by interruption while messages remain, a fresh worker starts here,
			// so an interrupt does not stop sending for good.
			startMessageSender();
		}

		/**
		 * Blocks while paused. If the wait is interrupted, the interrupt flag is restored so the
		 * run loop's isInterrupted check ends the loop.
		 */
		private void beforeExecute() {
			pauseLock.lock();
			try {
				while (isPaused) {
					Log.d(LOG_TAG, "Thread is waiting for connection");
					unpaused.await();
					Log.d(LOG_TAG, "Connection ok continue");
				}
			} catch (InterruptedException ie) {
				// re-interrupt the thread in case of interruption, so that it's
				// noticed by a sequent loop, and run is stopped
				interrupt();
			} finally {
				pauseLock.unlock();
			}
		}
	}

	/**
	 * No-op on an empty queue or while a live worker exists; the lock stops two callers from
	 * starting two threads.
	 */
	private void startMessageSender() {
		synchronized (startThreadLocker) {
			if (messageSender == null || !messageSender.isAlive()) {
				if (!messageQueue.isEmpty()) {
					messageSender = new MessageSendThread();
					messageSender.start();
				}
			}
		}
	}

	private void pauseMessageSender() {
		pauseLock.lock();
		try {
			isPaused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	private void resumeMessageSender() {
		pauseLock.lock();
		try {
			isPaused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * Null is ignored. Session messages go to the front and skip both the size cap and the
	 * duplicate check. Any other message is rejected with a -2 reply if 50 or more are queued or
	 * if a queued message has the same hash.
	 */
	public void addToMessageQueue(ComposedMessage message) {
		if (message != null) {
			if (message.isSessionIdMessage()) {
				// if message is session id message, it will be added at the
				// first position of the queue
				messageQueue.add(0, message);
				startMessageSender();
			} else {
				if (messageQueue.size() < MAX_MESSAGE_TO_BE_HANDLED) {
					// message will be added if hash code of the new message not
					// match with any other message in the queue
					// otherwise, message will be rejected
					boolean existMessageWithSameHash = false;
					for (ComposedMessage composedMessage : messageQueue) {
						if (composedMessage.getMessageHash() == message
								.getMessageHash()) {
							existMessageWithSameHash = true;
							break;
						}
					}

					if (existMessageWithSameHash) {
						String errorMessage = "Message hash equal to message hash at the queue, rejected";
						Log.d(LOG_TAG, errorMessage);
						sendQueueOrientedError(message, errorMessage);
					} else {
						// message will be added at the end of the queue
						messageQueue.add(message);
						startMessageSender();
					}
				} else {
					String errorMessage = "too much message in send message queue. Message rejected";
					Log.d(LOG_TAG, errorMessage);
					sendQueueOrientedError(message, errorMessage);
				}
			}
		}
	}

	/**
	 * Deletes the rejected message's stored payload and replies -2 with the reason under
	 * "response". Any other failure, such as a message without replyTo, is logged and dropped.
	 */
	private void sendQueueOrientedError(ComposedMessage composedMessage,
			String errorMessage) {
		try {
			Message message = Message.obtain(composedMessage.getMessage());
			message.setTarget(composedMessage.getMessage().getTarget());
			Message replyMessage = Message.obtain(null,
					RESPONSE_MESSAGE_FAILED_QUEUE_ORIENTED);
			Bundle data = message.getData();
			final String msgId = data.getString("msgId");
			deviceToCloudMessagesPrefEditor.remove(msgId).commit();

			Bundle bData = new Bundle();
			bData.putString("response", errorMessage);
			replyMessage.setData(bData);

			try {
				message.replyTo.send(replyMessage);
			} catch (RemoteException e) {
				Log.d(LOG_TAG, "Exception sending reject: " + e);
			} catch (IllegalStateException e) {
				Log.d(LOG_TAG, "IllegalStateException on sending reply: " + e);
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception sending reject: " + e);
		}
	}

	/**
	 * Returns whether the message should leave the queue. A null destination uses the SOAP
	 * dispatcher service, and a null type means SET; any type other than "SET" (in any letter
	 * case) is sent as GET.
	 */
	private boolean sendMessageToCloud(String soapXml, String to,
			String messageType, Messenger clientMessenger) {
		String responseMessage = null;
		Log.d(LOG_TAG, "Sending message to cloud...");
		boolean removeFromQueue = true;
		int replyMsgId = RESPONSE_MESSAGE_FAILED_CLOUD_ORIENTED;

		final String destJid = (to == null) ? BaseMessage.SOAPDISPATCHER_SERVICE_NAME : to;
		final IQ.Type iqType;
		String msgType = (messageType == null) ? "SET" : messageType;

		if (msgType.equalsIgnoreCase("SET")) {
			iqType = IQ.Type.SET;
		} else {
			iqType = IQ.Type.GET;
		}

		IXmppMessageSender xmppMessageSender = settingsManager
				.getXmppMessageSender();
		String log = "";
		try {
			long sendingTime = System.currentTimeMillis();

			responseMessage = xmppMessageSender.sendIQ(soapXml, destJid, iqType);

			// An empty reply keeps the message for another try without touching its error count or
			// the waiting flag.
			if (TextUtils.isEmpty(responseMessage)) {
				responseMessage = "Error: invalid response from service";
				String info = "Msg Type: Agent \nSent: "
						+ dateFormatter.format(new Date(sendingTime))
						+ " but got invalid response.\n" + soapXml;
				Log.i(LOG_TAG, "Invalid response from service");
				replyMsgId = RESPONSE_MESSAGE_FAILED_CLOUD_ORIENTED;
				removeFromQueue = false;
				log = info;

			} else {
				String info = "Msg Type: Agent" + "\nSent: "
						+ dateFormatter.format(new Date(sendingTime))
						+ "\nResponseTime: "
						+ (System.currentTimeMillis() - sendingTime)
						+ "ms.\n" + getLogMessage(soapXml);

				Log.i(LOG_TAG, info);
				lastMessageIsInWaitingStatus = false;
				removeFromQueue = true;
				replyMsgId = RESPONSE_MESSAGE_SUCCESS;
				log = info;

			}

			// Only the reply paths reach the log collector; exceptions skip it.
			LogCollectorService.getInstance(mContext).addLog(log);

		} catch (Exception e) {
			// the message is dropped from the queue when no retry is needed
			removeFromQueue = !parseErrorAndGetRetryStatus(e);
			responseMessage = "Error in AgentToCloud queue while getting response. Error message = "
					+ e.getMessage();
			String info = "Msg Type: Agent\n" + soapXml;
			Log.e(LOG_TAG, responseMessage + "\n" + info);
		}

		// The client receives 0 only on a non-empty reply. Empty replies and all exceptions send
		// -1. A message kept for a retry gets its one reply after its last try.
		Message msg = Message.obtain(null, replyMsgId);

		Bundle data = new Bundle();
		data.putString("response", responseMessage);
		msg.setData(data);

		try {
			// A kept message gets no reply this round; the client hears only once the message
			// leaves the queue.
			if (null != clientMessenger && removeFromQueue) {
				clientMessenger.send(msg);
			} else {
				Log.d(LOG_TAG, "final messenger is null");
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "RemoteException on sending reply: " + e);
		} catch (IllegalStateException e) {
			Log.d(LOG_TAG, "IllegalStateException on sending reply: " + e);
		}

		return removeFromQueue;
	}

	/**
	 * Builds a short log summary of service name, operation and message id. A missing element
	 * throws a RuntimeException, which is caught, and the text built so far is returned, e.g. just
	 * "Service: X" when there is no body.
	 */
	private String getLogMessage(String soapXml) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		ByteArrayInputStream bais = new ByteArrayInputStream(soapXml.getBytes());
		Document doc;
		String info = "";

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(bais);

			Node serviceNameNode = doc.getElementsByTagName("ServiceName")
					.item(0);

			info += "Service: " + serviceNameNode.getTextContent();

			NodeList bodyNode = doc.getElementsByTagName("soapenv:Body");
			Element operationNode = (Element) bodyNode.item(0);

			// The first element under the body; whitespace text before it is skipped.
			Node firstChild = operationNode.getFirstChild();
			while (firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE) {
				firstChild = firstChild.getNextSibling();
			}
			Element firstChildNode = (Element) firstChild;

			String operationName = firstChildNode.getTagName();

			if (operationName != null) {
				// Drops a four-character prefix: "dat:Send" gives "Send". A tag shorter than four
				// characters throws and is caught below.
				operationName = operationName.substring(4);
				info += "\nOperation: " + operationName;
			}

			Node msgIdNode = firstChildNode
					.getElementsByTagName("dat:messageId").item(0);

			if (msgIdNode != null) {
				info += "\nMessageId : " + msgIdNode.getTextContent();
			}

		} catch (ParserConfigurationException e) {
			Log.w(LOG_TAG, "getLogMessage ParserConfigurationException: " + e);
		} catch (SAXException e) {
			Log.w(LOG_TAG, "getLogMessage SAXException: " + e);
		} catch (IOException e) {
			Log.w(LOG_TAG, "getLogMessage IOException: " + e);
		} catch (RuntimeException e) {
			Log.w(LOG_TAG, "getLogMessage element missing: " + e);
		}

		return info;
	}

	/**
	 * Defaults msgType to trustedMessage and keyType to sessionId. For sessionId keys that are
	 * missing or "0", it inserts the stored session id (or "0" if none) and marks lastSentMessage
	 * as using the cloud session. A DMID is assigned once per message, so retries reuse it. On
	 * parse failure the input comes back unchanged.
	 */
	private String addSessionKeyToMessage(String xmlData) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					xmlData.getBytes());
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(bais);
			Element serviceNameNode = (Element) doc.getElementsByTagName(
					"ServiceName").item(0);
			String msgType = serviceNameNode.getAttribute("msgType");
			String keyType = serviceNameNode.getAttribute("keyType");

			if (TextUtils.isEmpty(msgType)) {
				serviceNameNode.setAttribute("msgType", "trustedMessage");
			}

			if (TextUtils.isEmpty(keyType)) {
				serviceNameNode.setAttribute("keyType", "sessionId");
			}

			// A key supplied by the caller other than "0" is kept, and the cloud-session flag is
			// left as is; the error parser then drops the message on an invalid-session error
			// instead of renewing the id.
			if (serviceNameNode.getAttribute("keyType").equals("sessionId")) {
				String oldSessionID = serviceNameNode.getAttribute("key");

				Log.d(LOG_TAG, "Old session id: " + oldSessionID);

				if (TextUtils.isEmpty(oldSessionID)) {
					oldSessionID = INVALID_SESSION_ID;
				}

				if (oldSessionID.equals(INVALID_SESSION_ID)) {
					String sessionKey = settingsManager.getSessionId();
					Log.d(LOG_TAG, "New session id: " + sessionKey);
					if (TextUtils.isEmpty(sessionKey)) {
						sessionKey = INVALID_SESSION_ID;
					}
					serviceNameNode.setAttribute("key", sessionKey);
					lastSentMessage.setArcloudSession(true);
				}
			}

			if (TextUtils.isEmpty(lastSentMessage.getDeviceMessageID())) {
				lastSentMessage.setDeviceMessageID(settingsManager
						.getNextDMID());
			}

			serviceNameNode.setAttribute(DEVICE_MESSAGE_ID_STRING,
					lastSentMessage.getDeviceMessageID());

			return getStringFromDocument(doc);

		} catch (SAXException e) {
			Log.w(LOG_TAG, "addSessionKeyToMessage SAXException: " + e);
		} catch (IOException e) {
			Log.w(LOG_TAG, "addSessionKeyToMessage IOException: " + e);
		} catch (ParserConfigurationException e) {
			Log.w(LOG_TAG,
					"addSessionKeyToMessage ParserConfigurationException: " + e);
		} catch (Exception e) {
			Log.w(LOG_TAG, "addSessionKeyToMessage Exception: " + e);
		}

		return xmlData;
	}

	/**
	 * Serializes the document and cuts everything before the first "<data", such as the XML
	 * declaration. If "<data" is absent, substring(-1) throws, and null is returned.
	 */
	private String getStringFromDocument(Document doc) {
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();

			transformer.transform(domSource, result);
			String data = writer.toString();
			data = data.substring(data.indexOf("<data"));

			return data;
		} catch (TransformerException e) {
			Log.w(LOG_TAG, "getStringFromDocument TransformerException: " + e);
		} catch (Exception e) {
			Log.w(LOG_TAG, "getStringFromDocument Exception: " + e);
		}

		return null;
	}

	/**
	 * Puts a session request at the front but does not start the worker itself; the receiver calls
	 * startMessageSender afterwards.
	 */
	private void getSessionIdFromCloud(int invalidCount, long lastSentTime) {
		Log.d(LOG_TAG, "Adding session message to message queue");
		sessionIdMessage.startWaitingResponse();
		ComposedMessage composedMessage = sessionIdMessage.getComposedMessage(
				invalidCount, lastSentTime);

		messageQueue.add(0, composedMessage);
	}

	/**
	 * Returns true to keep the message at the head. An invalid-session AUTH error on a
	 * cloud-session message queues a new session request and keeps the message without counting an
	 * error. Other AUTH errors, CANCEL and MODIFY drop it. WAIT, other types and non-XMPP
	 * exceptions count an error and mark the send as waiting.
	 */
	private boolean parseErrorAndGetRetryStatus(Exception e) {
		boolean retry = true;

		if (e instanceof XMPPException) {
			XMPPException xmppException = (XMPPException) e;
			XMPPError error = xmppException.getXMPPError();
			if (error != null) {
				switch (error.getType()) {
				case AUTH:
					// error type is authentication
					if (error.getCode() == INVALID_SESSION_KEY_CODE) {
						// the error is "invalid session id"
						if (lastSentMessage.isArcloudSession()) {
							// make sure the message did not use custom session
							// id
							getSessionIdFromCloud(0, 0);
						} else {
							retry = false;
							addNotSentNotifiedMessageToLog(lastSentMessage,
									error.getMessage());
						}
					} else {
						// in error type is authentication, the retry operation
						// is failed.
						retry = false;
						addNotSentNotifiedMessageToLog(lastSentMessage,
								error.getMessage());
					}
					lastMessageIsInWaitingStatus = false;
					break;
				case CANCEL:
				case MODIFY:
					// if error type is cancel or modify, the retry operation is
					// failed.
					retry = false;
					lastMessageIsInWaitingStatus = false;
					addNotSentNotifiedMessageToLog(lastSentMessage,
							error.getMessage());
					break;
				case WAIT:
					lastMessageIsInWaitingStatus = true;
					retry = increaseMessageErrorCountAndReturnRetryStatus(
							lastSentMessage, error.getMessage());
					if (retry) {
						// With the waiting flag set, run asks getQueueDelay, which returns this
						// 5000 ms until the window of 10 is full.
						sleepTimeBetweenTasks = SLEEP_TIME_AFTER_CLOUD_WAIT_ERROR;
					}
					break;
				default:
					retry = increaseMessageErrorCountAndReturnRetryStatus(
							lastSentMessage, error.getMessage());
					lastMessageIsInWaitingStatus = true;
					break;
				}
			} else {
				// error can not be parsed, retry will done for again in next
				// time
				retry = increaseMessageErrorCountAndReturnRetryStatus(
						lastSentMessage, e.getMessage());
				lastMessageIsInWaitingStatus = true;
			}
		} else {
			// error can not be parsed, retry will done for again in next time
			retry = increaseMessageErrorCountAndReturnRetryStatus(
					lastSentMessage, e.getMessage());
			lastMessageIsInWaitingStatus = true;
		}

		return retry;
	}

	/**
	 * A null message gives false, so it is dropped. Example with a max trying count of 3: errors 1
	 * and 2 retry, and the third drops the message and logs it.
	 */
	private boolean increaseMessageErrorCountAndReturnRetryStatus(
			ComposedMessage composedMessage, String error) {
		boolean retry = false;
		if (composedMessage != null) {
			composedMessage.increaseErrorCount();
			if (composedMessage.getErrorCount() >= composedMessage
					.getMaxTryingCount()) {
				// max trying count of the message is reached, the message will
				// be marked as failed message
				retry = false;
				addNotSentNotifiedMessageToLog(composedMessage, error);
			} else {
				// max trying count of the message isn't reached, retry will done
				// for again in next time
				retry = true;
				Log.d(LOG_TAG,
						"Message error count not reached to max trying count, id: "
								+ composedMessage.getDeviceMessageID()
								+ " errorCount: "
								+ composedMessage.getErrorCount());
			}
		}

		return retry;
	}

	/**
	 * Log only; the wording depends on whether the try limit was reached.
	 */
	private void addNotSentNotifiedMessageToLog(
			ComposedMessage composedMessage, String error) {
		if (composedMessage != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("Message removed from message queue due to ");
			if (composedMessage.getErrorCount() >= composedMessage
					.getMaxTryingCount()) {
				builder.append("max trying count reached, ");
			} else {
				builder.append("an error, ");
			}

			builder.append("id: ");
			builder.append(composedMessage.getDeviceMessageID());
			builder.append(" error: ");
			builder.append(error);

			Log.d(LOG_TAG, builder.toString());
		}
	}

	/**
	 * Keeps only the latest 10 flags by dropping the oldest first.
	 */
	private void addMessageStatusToList(boolean status) {
		if (queueWaitStatusList.size() >= QUEUE_STATUS_SIZE) {
			queueWaitStatusList.remove(0);
		}

		queueWaitStatusList.add(status);
	}

	/**
	 * Until 10 flags are recorded, returns the current gap. With 8 of 10 waiting, 0.8 meets the
	 * threshold, so queueDelay doubles (30000 to 60000 the first time), the window is cleared, and
	 * 10 new sends are needed before the next doubling. Below the threshold, queueDelay returns to
	 * 30 s and the window keeps sliding.
	 */
	private long getQueueDelay() {
		long delay = sleepTimeBetweenTasks;
		if (queueWaitStatusList.size() >= QUEUE_STATUS_SIZE) {
			int waitCount = 0;
			for (Boolean status : queueWaitStatusList) {
				if (status) {
					waitCount++;
				}
			}

			double percent = (double) waitCount / QUEUE_STATUS_SIZE;
			Log.d(LOG_TAG, "QueueWaitingStatus Percent: " + percent);
			if (percent >= QUEUE_STATUS_PERCENT_FOR_DELAY) {
				queueDelay = queueDelay * MULTITUDE_QUEUE_DELAY;
				if (queueDelay > MAX_QUEUE_DELAY) {
					queueDelay = MAX_QUEUE_DELAY;
				}

				queueWaitStatusList.clear();
				delay = queueDelay;
				sleepTimeBetweenTasks = 500;
			} else {
				queueDelay = INIT_QUEUE_DELAY;
			}
		}
		Log.d(LOG_TAG, "QueueDelay: " + delay);
		return delay;
	}

	/**
	 * Unregisters the receiver and drops the singleton so the next getInstance builds a new one; a
	 * running worker is not stopped by this.
	 */
	public void unregisterReceiver() {
		mContext.unregisterReceiver(connectionReceiver);
		agentToCloudMessageQueue = null;
	}
}
