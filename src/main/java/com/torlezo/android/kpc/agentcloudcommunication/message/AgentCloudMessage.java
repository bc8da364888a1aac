/*
 * Builds device-state reports for DeviceControlService and hands the cloud's reply to a listener.
 * An instance is built either from fields given by the caller or from an incoming intent, whose
 * body is unpacked into the data object and list kept by BaseMessage. Callers fill a state JSON
 * object through the setState methods, then send it. The state is XML-escaped into the extras of
 * an updateDeviceStatesFromDevice body. When the reply's return tag is parsed, its text and this
 * message's id go to the listener.
 */
package com.torlezo.android.kpc.agentcloudcommunication.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueBodyField;
import com.torlezo.android.kpc.arcsp.messaginglib.utils.ErrorMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Agent Cloud message to communicate with the Cloud by using the Switch Agent
 * library.
 * 
 */
public class AgentCloudMessage extends BaseMessage {

	private static final String TAG = AgentCloudMessage.class.getSimpleName()
			+ "====================>";
	/**
	 * With the namespace-aware parser set up in BaseMessage, getName gives the local name, so a
	 * prefixed ns:return tag still matches.
	 */
	private static final String RESPONSE_RETURN_TAG = "return";

	private String serviceName = "DeviceControlService";
	private String responseResult;

	/**
	 * Collects the state, code, subCode, description and ERROR keys until a send method replaces
	 * it with an empty object.
	 */
	private JSONObject stateObject = new JSONObject();

	public AgentCloudMessage(Context context, String msgId, String cmdName, String result) {
		super(context);
		setMessageId(msgId);
		setCommandName(cmdName);
		setExecutionResult(result);
	}

	/**
	 * The msgId and command_name extras are read first, so they stay set even if the message body
	 * fails to parse.
	 */
	public AgentCloudMessage(Context context, Intent intent) {
		super(context);
		setMessageId(intent.getStringExtra("msgId"));
		setCommandName(intent.getStringExtra("command_name"));

		try {
			QueueBodyField bodyField = new QueueBodyField(intent.getStringExtra("message"));
			// The type from the parsed body replaces the command_name extra whenever parsing gets
			// this far.
			setCommandName(bodyField.getType());

			JSONArray jsonArray = bodyField.getParams();
			// The first params entry becomes the data object and is also added to the list by the
			// loop below. An empty array throws here, which leaves the list empty.
			setDataObject(jsonArray.getJSONObject(0));

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dataObject = jsonArray.getJSONObject(i);
				getDataObjectList().add(dataObject);
			}

		} catch (Exception e) {
			// Every parse failure is caught and logged, so construction never fails; fields not
			// reached keep their earlier values.
			Log.d(TAG, "exception on constructor = " + e);
			Log.d(TAG, "\nMessage: " + intent.getStringExtra("message") + "\n");
		}
	}

	@Override
	protected String getServiceName() {
		return serviceName;
	}

	@Override
	protected void composeMessageBody(StringBuilder sbString) {
		sbString.append("<dat:updateDeviceStatesFromDevice>");
		sbString.append("<dat:messageId>").append(StringEscapeUtils.escapeXml(getMessageId())).append("</dat:messageId>");
		sbString.append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>");
		sbString.append("<dat:command>").append(StringEscapeUtils.escapeXml(getCommandName())).append("</dat:command>");
		// The extras are the state JSON, XML-escaped. For example, {"state":"ok"} becomes
		// {&quot;state&quot;:&quot;ok&quot;}.
		sbString.append("<dat:extras>")
				.append(StringEscapeUtils.escapeXml(getExtras()))
				.append("</dat:extras>");
		sbString.append("</dat:updateDeviceStatesFromDevice>");
	}

	protected String getExtras() {
		return stateObject.toString();
	}

	@Override
	protected void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
		String value = xpp.getName();
		// Only the text of a return element is kept; if several appear, the last one wins, and
		// with none the result stays null.
		if (value.equalsIgnoreCase(RESPONSE_RETURN_TAG)) {
			responseResult = xpp.nextText();
		}
	}

	@Override
	protected void onResponseParsedSuccessfully() {
		// This runs from the reply handler, so the listener is called on the reply looper thread,
		// not on the thread that sent.
		Intent intent = new Intent();
		intent.putExtra("msgId", getMessageId());
		intent.putExtra("message", responseResult);

		if (getAgentCloudListener() != null) {
			getAgentCloudListener().onCloudMessage(intent);
		}
	}

	/**
	 * Putting the same key again overwrites it, so only the latest state is sent.
	 */
	public void setState(String value) {
		try {
			stateObject.put("state", value);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting state parameter =" + e.getMessage());
			}
		}
	}

	/**
	 * The error is stored under ERROR next to the state; if toJSONObject throws, the state may
	 * already have been put.
	 */
	public void setState(String value, ErrorMessage err) {
		try {
			stateObject.put("state", value);
			stateObject.put("ERROR", err.toJSONObject());
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting state parameter =" + e.getMessage());
			}
		}
	}

	public void setStateCode(int value) {
		try {
			stateObject.put("code", value);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting state code =" + e.getMessage());
			}
		}
	}

	public void setStateSubCode(String value) {
		try {
			stateObject.put("subCode", value);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting state subcode =" + e.getMessage());
			}
		}
	}

	public void setStateDescription(String value) {
		try {
			stateObject.put("description", value);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting state description =" + e.getMessage());
			}
		}
	}

	public void sendJobStateMessageToCloud() {
		// send composes the XML before it returns, so replacing stateObject afterwards does not
		// change the message already sent.
		send();
		stateObject = new JSONObject();
	}

	public void sendErrorMessageToCloud(ErrorMessage error) {
		// If the error cannot be converted, send is skipped and the accumulated state is kept for
		// the next call.
		try {
			stateObject.put("ERROR", error.toJSONObject());
			send();
			stateObject = new JSONObject();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, "exception on putting error parameter =" + e.getMessage());
			}
		}
	}

	public JSONObject getStateObject() {
		return stateObject;
	}

	public void setStateObject(JSONObject stateObject) {
		this.stateObject = stateObject;
	}

	@Override
	protected String getNameSpaceValue() {
		return "http://main.devicecontrol.arcsp.torlezo.com";
	}
}
