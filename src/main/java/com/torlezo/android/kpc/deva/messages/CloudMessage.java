package com.torlezo.android.kpc.deva.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torlezo.android.kpc.deva.interfaces.CloudMessageListener;
import com.torlezo.app.CSFWLibraryApp;
import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class encapsulates an arcsp message including header and message body
 * data. <i>composeMessageBody</i> method should be implemented by all children
 * to add their own variables.
 *
 */
public abstract class CloudMessage {
    //Logging macros
    private static final String TAG = CloudMessage.class.getSimpleName() + "=======================>";
    //IPC action of the Deva service
    private static final String ACTION_DEVA_MESSAGE = CSFWLibraryApp.getContext().getPackageName() + ".deva.MESSAGE";
    private static final String ACTION_GET_DEVICE_ID = "com.torlezo.android.action.GET_UNIQUE_DEVICE_ID";
    /**
     * Static, so the device ID is shared by every instance; once any receiver stores it, later
     * constructors skip the lookup broadcast.
     */
    private static volatile String deviceID = null;
    public static String SERVICE_TYPE = "trustedMessage";
    public static String KEY_TYPE_APP = "appKey";
    public static String KEY_TYPE_SESSION = "sessionId";
    private Messenger mMessenger;
    private String messageType = "SET", message, to = BaseMessage.SOAPDISPATCHER_SERVICE_NAME, messageId = "0";
    private String serviceType, keyType, key, sessionKey, commandName;
    private String serviceName = "TrustedMessagerService";
    private CloudMessageListener cloudMessageListener;
    private Context context;
    private JSONObject messageBodyObject = new JSONObject();
    //Get device's unique id

    private BroadcastReceiver deviceIdBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent resultIntent) {
            // Result data is whatever the ordered broadcast ended with; if no receiver set any,
            // the ID comes from getDeviceIdFromWifi instead, otherwise it is lowercased.
            if (getResultData() == null) {
                deviceID = getDeviceIdFromWifi();
            } else {
                deviceID = getResultData().toLowerCase();
            }
        }
    };

    public CloudMessage(Context context) {
        this.context = context;

        // The ordered broadcast answers asynchronously, so deviceID can still be null when
        // sendMessage runs right after construction.
        if (deviceID == null) {
            Intent getUniqueDeviceIDIntent = new Intent(ACTION_GET_DEVICE_ID);
            context.sendOrderedBroadcast(getUniqueDeviceIDIntent, null, deviceIdBroadcastReceiver, null, 0, null, null);
        }
    }

    /**
     * Sends the arcsp message using IPC
     */
    public void sendMessage() {
        Log.d(TAG, "Send Message");
        // Must run first: getComposedMessage copies mMessenger into replyTo, and mMessenger is
        // only assigned by the handler thread started here.
        startWaitingResponse();

        final Intent messageIntent = new Intent(ACTION_DEVA_MESSAGE);

        // The key type must be set before sending; a null key type throws NullPointerException
        // here and in composeMessage.
        if (getKeyType().equals(KEY_TYPE_SESSION)) {
            messageIntent.putExtra(KEY_TYPE_SESSION, getSessionKey());
        } else {
            messageIntent.putExtra(KEY_TYPE_APP, getKey());
        }

        // Composing waits until the device ID is known so the header's deviceId field is filled;
        // the lookup broadcast is repeated every 300 ms until the receiver stores a value.
        if (deviceID == null) {
            new Thread(new Runnable() {
                public void run() {
                    while (deviceID == null) {
                        try {
                            Intent getUniqueDeviceIDIntent = new Intent(ACTION_GET_DEVICE_ID);
                            context.sendOrderedBroadcast(getUniqueDeviceIDIntent, null, deviceIdBroadcastReceiver, null, 0, null, null);
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            Log.d(TAG, e.getMessage());
                        }
                    }
                    // The intent extras were set on the calling thread; only the message and the
                    // broadcast happen on this thread.
                    messageIntent.putExtra("message", getComposedMessage());
                    context.sendBroadcast(messageIntent);
                }
            }).start();

        } else {
            messageIntent.putExtra("message", getComposedMessage());
            Log.d(TAG, "Message: " + getComposedMessage().getData().getString("message"));
            context.sendBroadcast(messageIntent);
        }
    }

    /**
     * This method forms xml message from variables and arcsp message body
     *
     * @return String xml message
     */
    protected String composeMessage() {
        // The key attribute carries the app key for KEY_TYPE_APP and the session key for any other
        // key type; header and body are JSON text placed inside the XML elements. Key, header and
        // body are escaped for XML.
        return "<data xmlns=\"urn:xmpp:arcsp\">" +
                "<ServiceName msgType=\"" +
                SERVICE_TYPE +
                "\" keyType=\"" +
                getKeyType() +
                "\" key=\"" +
                TextUtils.htmlEncode(String.valueOf(getKeyType().equals(KEY_TYPE_APP) ? getKey() : getSessionKey())) +
                "\">" +
                getServiceName() + "</ServiceName>" +
                "<SOAPMessage>" +
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" +
                getNameSpaceValue() +
                "\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<dat:sendTrustedMessageToBL >" +
                "<dat:header>" + TextUtils.htmlEncode(getMessageHeader().toString()) + "</dat:header>" +
                "<dat:body>" + TextUtils.htmlEncode(getMessageBody(messageBodyObject).toString()) + "</dat:body>" +
                "</dat:sendTrustedMessageToBL >" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>" +
                "</SOAPMessage>" +
                "</data>";
    }

    /**
     * Creates message header
     *
     * @return JSONObject arcsp message header field
     */
    private JSONObject getMessageHeader() {
        // The header gets a key field only for the two known key types, so any other key type
        // yields a header with no key. On an exception, whatever was put so far is still returned.
        JSONObject messageHeader = new JSONObject();
        try {
            messageHeader.put("msgId", getMessageId());
            messageHeader.put("msgVersion", "1.0");
            messageHeader.put("deviceId", getDeviceID());

            if (getKeyType().equals(KEY_TYPE_APP)) {
                messageHeader.put("appKey", getKey());
            } else if (getKeyType().equals(KEY_TYPE_SESSION)) {
                messageHeader.put("sessionId", getSessionKey());
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "exception");
        }

        return messageHeader;
    }

    /**
     * Creates message body by calling child's abstract method
     *
     * @return JSONObject arcsp message body field
     */
    private JSONObject getMessageBody(JSONObject appBodyObj) {
        // The same messageBodyObject is passed on every compose, so keys a subclass put during an
        // earlier call stay in the body.
        JSONObject messageBody = new JSONObject();
        JSONObject appHeaderObj = new JSONObject();
        try {
            appHeaderObj.put("agent", "test");
            appHeaderObj.put("msgId", "123123");
            appHeaderObj.put("csfw", "test");

            // A JSONException thrown by the subclass skips the two puts below, leaving appHeader
            // and appBody out of the returned body.
            composeMessageBody(appBodyObj);

            messageBody.put("appHeader", appHeaderObj);
            messageBody.put("appBody", appBodyObj);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "exception");
        }

        return messageBody;
    }

    /**
     * Creates Deva service's compatible arcsp message
     */
    private Message getComposedMessage() {
        // The Deva service reads the bundle keys "message", "messageType" and "to"; replies go to
        // replyTo, which delivers them to ResponseHandler.
        final Message newMessage = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("message", composeMessage());
        bundle.putString("messageType", getType());
        bundle.putString("to", getTo());
        newMessage.setData(bundle);
        newMessage.replyTo = mMessenger;
        return newMessage;
    }

    /**
     * Composes message as byte array
     *
     * @return byte[] arcsp message
     */
    protected byte[] composeMessageAsByteArray() {
        return null;
    }

    /**
     * Prepares a handler thread for response messages and stops the instruction
     * flow of the current thread until the handler is ready.
     */
    private void startWaitingResponse() {
        // The caller holds this monitor while starting the thread, and the new thread can only
        // enter it after wait() releases it, so the notify cannot fire before the wait. Each call
        // starts its own looper thread.
        synchronized (this) {
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    // Created after Looper.prepare so the handler is bound to this thread's looper
                    // and receives replies there.
                    mMessenger = new Messenger(new ResponseHandler());
                    synchronized (CloudMessage.this) {
                        CloudMessage.this.notify();
                    }
                    Looper.loop();
                }
            }).start();
            try {
                wait();// wait until handler is created
            } catch (InterruptedException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * @return deviceId from wifi
     */
    private String getDeviceIdFromWifi() {
        return CSFWLibraryApp.getDeviceId_2();
    }

    /**
     * @return app's context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context sets app's context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param messageType sets message type
     */
    public void setType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * @param to sets "to" attribute. for ex: "soapdispatcher" (quotation
     *           marks are not included in the state)
     */
    public void setTo(String to) {
        this.to = to;
    }

    /**
     * @return the message type
     */
    public String getType() {
        return messageType;
    }

    /**
     * @return the attribute to
     */
    public String getTo() {
        return to;
    }

    /**
     * @return returns a base64 encoded message
     */
    public String getProcessedMessage() {
        // The execution result must be non-null. Base64.DEFAULT inserts line breaks into longer
        // output.
        return Base64.encodeToString(getExecutionResult().getBytes(), Base64.DEFAULT);
    }

    /**
     * @return the command name
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * @param commandName sets command name
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * @return the command execution result
     */
    public String getExecutionResult() {
        return message;
    }

    /**
     * @param executionResult sets command execution result
     */
    public void setExecutionResult(String executionResult) {
        this.message = executionResult;
    }

    /**
     * @return message ID of the CloudMessage instance
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * @param messageId sets message ID of the CloudMessage instance
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    protected String getNameSpaceValue() {
        return "http://trustedmessaging.arcsp.torlezo.com";
    }

    public CloudMessageListener getCloudMessageListener() {
        return cloudMessageListener;
    }

    public void setCloudMessageListener(CloudMessageListener cloudMessageListener) {
        this.cloudMessageListener = cloudMessageListener;
    }

    /**
     * @return device ID
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key sets the key used if key type is KEY_TYPE_APP
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the service type
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * @param serviceType sets the service type
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * @return the key type
     */
    public String getKeyType() {
        return keyType;
    }

    /**
     * @param keyType sets key type (KEY_TYPE_APP: app key,
     *                KEY_TYPE_SESSION: session id)
     */
    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /**
     * @return the service name
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName sets the application specific service name
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @return the session key
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * @param sessionKey sets session key if the key type is KEY_TYPE_SESSION
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * This handler process the message from the messenger service of Deva
     * service
     *
     */
    class ResponseHandler extends Handler {

        /**
         * Handles Deva's response message delivery
         */
        @Override
        public void handleMessage(Message msg) {
            // what -2 and -1 are reported as errors with errorCode "1" and "0"; 0 is a success
            // carrying the "response" text; any other value reaches no listener. The listener must
            // be set before a reply arrives.
            String command = msg.getData().getString("response");

            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_message_id", getMessageId());

            switch (msg.what) {
                case -2:
                    resultIntent.putExtra("errorCode", "1");
                    cloudMessageListener.onMessageError(resultIntent);
                    break;
                case -1:
                    resultIntent.putExtra("errorCode", "0");
                    cloudMessageListener.onMessageError(resultIntent);
                    break;
                case 0:
                    // Success uses a new intent, so it carries no errorCode extra.
                    Intent iAccept = new Intent();
                    iAccept.putExtra("extra_message_id", getMessageId());
                    iAccept.putExtra("extra_message", command);
                    cloudMessageListener.onMessageReceived(iAccept);
                    break;
            }
            // Wakes a thread waiting on this instance, if there is one; with no waiter this does
            // nothing.
            synchronized (CloudMessage.this) {
                CloudMessage.this.notify();
            }
            // Deva answers each message once, so the looper thread that sendMessage started ends
            // here.
            Looper.myLooper().quitSafely();
        }
    }

    /**
     * implement this method to compose extra fields of different types of
     * messages
     */
    protected abstract void composeMessageBody(JSONObject payload);
}
