/*
 * Builds an XML wrapper around a SOAP request, broadcasts it to the switch, and receives one reply
 * on a private looper thread. Subclasses supply the service name, namespace and body, and react to
 * parsed tags. send first starts the reply thread, then composes the message. It saves the XML in
 * shared preferences under a fresh UUID and passes that id, the type, the destination and the
 * reply Messenger in a ComposedMessage. The reply goes to parseResponse or onResponseParsedFailed.
 * Parameters of incoming commands are held in dataObject and dataObjectList.
 */
package com.torlezo.android.kpc.agentcloudcommunication.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastActions;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.agentcloudcommunication.objects.ComposedMessage;
import com.torlezo.app.CSFWLibraryApp;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseMessage {

	public static final String SOAPDISPATCHER_SERVICE_NAME = "soapdispatcher";
	protected abstract void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException;
	protected abstract void composeMessageBody(StringBuilder sbString);
	protected abstract String getServiceName();
	protected void onEndTag(XmlPullParser xpp) throws XmlPullParserException, IOException {}
	protected void onResponseParsedSuccessfully() {}
	protected byte[] composeMessageAsByteArray() { return null; }
	protected String getNameSpaceValue() { return "http://ws.wso2.org/dataservice"; }

	private static final String TAG = BaseMessage.class.getSimpleName();
	private static final String DEVICE_TO_CLOUD_MESSAGES_SHARED_PREF = "DEVICE_TO_CLOUD_MESSAGES";

	private List<JSONObject> dataObjectList = new ArrayList<JSONObject>();

	private Context context;

	private boolean isSessionIdMessage = false;

	/**
	 * Passed on unchanged in each ComposedMessage, together with the session flag.
	 */
	private int maxTryingCount = 3;

	/**
	 * This is initialised when the class loads, through CSFWLibraryApp.getContext(), so that
	 * context must exist before BaseMessage is first used. All instances share it.
	 */
	private static SharedPreferences pref = CSFWLibraryApp.getContext()
			.getSharedPreferences(DEVICE_TO_CLOUD_MESSAGES_SHARED_PREF, Context.MODE_PRIVATE);

	/**
	 * A single editor is shared by every instance and thread that composes messages.
	 */
	private static SharedPreferences.Editor editor = pref.edit();
	// messages stored earlier are dropped when the class is loaded
	static {
		editor.clear().commit();
	}

	/**
	 * messageType and to are copied into the bundle of each composed message as "messageType" and
	 * "to".
	 */
	private String messageType = "SET";
	private String to = SOAPDISPATCHER_SERVICE_NAME;
	private String messageId;
	private String commandName;
	private String message;

	/**
	 * Replaced by the reply thread on each startWaitingResponse call and used as replyTo of the
	 * next composed message.
	 */
	private Messenger mMessenger;

	private AgentCloudListener agentCloudListener;

	private String RESPONSE_BUNDLE = "responseBundle";

	/**
	 * Stays null until setDataObject is called, either directly or by a subclass constructor.
	 */
	private JSONObject dataObject;

	/**
	 * Existing keys are never overwritten. dataObject must already be set, because it is read
	 * before the try block.
	 */
	public void addStringParameter(String key, String value) {
		if (!dataObject.has(key)) {
			try {
				dataObject.put(key, value);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Returns null when the key is missing or dataObject is unset, because every exception is
	 * caught and logged.
	 */
	public String getParameter(String key) {
		String returnValue = null;
		try {
			returnValue = dataObject.getString(key);
		} catch (Exception e) {
			Log.d(TAG, "exception on get Parameter =" + e);
		}
		return returnValue;
	}

	/**
	 * A missing key or a value that cannot be read as a long gives -1, which looks the same as a
	 * stored -1.
	 */
	public long getParameterAsLong(String key) {
		long returnValue = -1;
		try {
			returnValue = dataObject.getLong(key);
		} catch (Exception e) {
			Log.d(TAG, "exception on get Parameter =" + e);
		}
		return returnValue;
	}

	public boolean getParameterAsBoolean(String key, boolean defaultValue) {
		boolean returnValue = defaultValue;
		try {
			returnValue = dataObject.getBoolean(key);
		} catch (Exception e) {
			Log.d(TAG, "exception on get Parameter =" + e);
		}
		return returnValue;
	}

	public int getParameterAsInt(String key, int defaultValue) {
		int returnValue = defaultValue;
		try {
			returnValue = dataObject.getInt(key);
		} catch (Exception e) {
			Log.d(TAG, "exception on get Parameter =" + e);
		}
		return returnValue;
	}

	/**
	 * Unlike the getters, this checks dataObject for null itself, so it returns false before any
	 * data is set.
	 */
	public boolean containsParameter(String key) {
		return (dataObject != null && dataObject.has(key));
	}

	public BaseMessage(Context context) {
		this.context = context;
	}

	public void send() {
		// This must come first: getComposedMessage copies mMessenger into replyTo, and the reply
		// thread only sets that field.
		startWaitingResponse();
		Intent intent = new Intent(AgentBroadcastActions.AGENT2SWITCH);
		intent.putExtra(RESPONSE_BUNDLE, getResponseBundle());
		context.sendBroadcast(intent, AgentBroadcastPermissions.TORLEZO_SHARED);
	}

	/**
	 * The result nests the SOAP envelope inside a data element, as data, ServiceName, SOAPMessage,
	 * soapenv:Envelope, Header and Body with the subclass body. The dat prefix is bound to
	 * getNameSpaceValue().
	 */
	protected String composeMessage() {
		StringBuilder sbString = new StringBuilder();
		// torlezo namespace start
		sbString.append("<data xmlns=\"urn:xmpp:arcsp\">");

		// service name
		sbString.append("<ServiceName>").append(getServiceName()).append("</ServiceName>");

		// SOAPMessage start
		sbString.append("<SOAPMessage>");

		StringBuilder mainBuilder = new StringBuilder();

		// soap namespace start
		mainBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getNameSpaceValue() + "\">");
		mainBuilder.append("<soapenv:Header/>");
		// soap body start
		mainBuilder.append("<soapenv:Body>");

		// Subclass output goes directly inside soapenv:Body and must use the dat prefix to pick up
		// the namespace declared above.
		composeMessageBody(mainBuilder);

		// soap body end
		mainBuilder.append("</soapenv:Body>");
		// soap namespace end
		mainBuilder.append("</soapenv:Envelope>");

		sbString.append(mainBuilder);

		// SOAPMessage END
		sbString.append("</SOAPMessage>");

		// torlezo namespace end
		sbString.append("</data>");

		return sbString.toString();
	}

	public ComposedMessage getComposedMessage() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		String messageContent = composeMessage();
		String id = UUID.randomUUID().toString();
		// The XML itself does not travel in the bundle. Only its UUID key does, and commit writes
		// it before the message is handed out.
		editor.putString(id, messageContent).commit();

		bundle.putString("msgId", id);
		bundle.putString("messageType", getType());
		bundle.putString("to", getTo());
		msg.setData(bundle);
		msg.replyTo = mMessenger;
		// The content hash comes from the full XML, so two messages with identical text give the
		// same hash.
		return new ComposedMessage(msg, messageContent.hashCode(), isSessionIdMessage(), getMaxTryingCount());
	}

	// starts a looper thread for the reply messenger and waits until it is ready
	public void startWaitingResponse() {
		// The caller holds the monitor from before starting the thread until wait releases it, so
		// the thread's notify cannot happen before the wait begins.
		synchronized (BaseMessage.this) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare(); // to be able to make a Handler
					mMessenger = new Messenger(new ResponseHandler());
					synchronized (BaseMessage.this) {
						BaseMessage.this.notify();
					}
					Looper.loop(); // Start the message loop.
				}

			}).start();
			try {
				// This returns once the Messenger exists; if interrupted, it only logs and goes
				// on.
				BaseMessage.this.wait();
			} catch (InterruptedException e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Start and end tags go to the subclass hooks. onResponseParsedSuccessfully runs only when
	 * END_DOCUMENT is reached without an exception; parse errors are only logged, and no listener
	 * is told.
	 */
	public void parseResponse(String responseMessage) {

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns local names without prefixes, which the
			// subclasses' tag checks rely on.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(responseMessage));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					onStartTag(xpp);
				} else if (eventType == XmlPullParser.END_TAG) {
					onEndTag(xpp);
				}
				eventType = xpp.next();
			}
			onResponseParsedSuccessfully();

		} catch (XmlPullParserException e) {
			Log.d(TAG, "parseResponse XmlPullParserException: " + e);
		} catch (IOException e) {
			Log.d(TAG, "parseResponse IOException: " + e);
		}
	}

	/**
	 * It is created on the reply thread after Looper.prepare, so handleMessage runs on that
	 * thread.
	 */
	class ResponseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("response");
			Log.d(TAG, "Base Message: handle response: " + result);
			// what 0 means a normal reply; any other value treats the response text as a failure.
			if (msg.what == 0) {
				parseResponse(result);
			} else {
				onResponseParsedFailed(result);
			}
			synchronized (BaseMessage.this) {
				BaseMessage.this.notify();
				// quitSafely exists from API 18 on; either call ends the loop, so each thread
				// handles one reply and then finishes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Looper.myLooper().quitSafely();
				} else {
					Looper.myLooper().quit();
				}
			}
		}
	}

	/**
	 * The failure intent carries only the message text; unlike the success paths, it has no msgId.
	 */
	protected void onResponseParsedFailed(String result) {
		Intent intent = new Intent();
		intent.putExtra("message", result);
		Log.d(TAG, "onResponseParsedFailed: " + result);
		if (getAgentCloudListener() != null) {
			getAgentCloudListener().onCloudMessage(intent);
		}
	}

	private Bundle getResponseBundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("message", getComposedMessage());
		return bundle;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setType(String messageType) {
		this.messageType = messageType;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return messageType;
	}

	public String getTo() {
		return to;
	}

	public String getProcessedMessage() {
		// The execution result must be non-null. It is encoded with the platform charset, and
		// Base64.DEFAULT adds line breaks.
		return Base64.encodeToString(getExecutionResult().getBytes(), Base64.DEFAULT);
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getExecutionResult() {
		return message;
	}

	public void setExecutionResult(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public JSONObject getDataObject() {
		return dataObject;
	}

	public void setDataObject(JSONObject dataObject) {
		this.dataObject = dataObject;
	}

	public AgentCloudListener getAgentCloudListener() {
		return agentCloudListener;
	}

	public void setAgentCloudListener(AgentCloudListener listener) {
		this.agentCloudListener = listener;
	}

	public String getDeviceId() {
		return CSFWLibraryApp.getDeviceId_2();
	}

	public List<JSONObject> getDataObjectList() {
		return dataObjectList;
	}

	public void setDataObjectList(List<JSONObject> dataObjectList) {
		this.dataObjectList = dataObjectList;
	}

	public boolean isSessionIdMessage() {
		return isSessionIdMessage;
	}

	public void setIsSessionIdMessage(boolean sessionIdMessage) {
		isSessionIdMessage = sessionIdMessage;
	}

	public int getMaxTryingCount() {
		return maxTryingCount;
	}

	public void setMaxTryingCount(int maxTryingCount) {
		this.maxTryingCount = maxTryingCount;
	}
}
