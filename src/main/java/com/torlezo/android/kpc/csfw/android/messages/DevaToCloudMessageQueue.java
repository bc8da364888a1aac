/*
 * Relays outgoing SOAP messages from the device to the cloud as XMPP IQ requests and returns each
 * reply to its sender. Callers hand an android.os.Message to addToMessageQueue. The pausable pool
 * forwards it, one at a time under a lock, to this class's own Messenger. That Messenger's handler
 * starts a thread that sends the bundle's "message" through the settings' XMPP sender and posts
 * the response back to msg.replyTo. A connection-state receiver pauses the pool when the link is
 * not connected and resumes it when it is. Each send is also summarized into LogCollectorService.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import com.torlezo.android.kpc.csfw.PausableThreadPoolExecutor;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.service.LogCollectorService;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfw.xmpp.XPState;
import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DevaToCloudMessageQueue {

    private static final String LOG_TAG = DevaToCloudMessageQueue.class.getSimpleName() + "=======================>";
    private static final String EXCEPTION_TAG = "Exception";

    private int poolSize = 1;
    private int maxPoolSize = 2;
    private long keepAliveTime = 1000;
    private int SLEEP_TIME_BETWEEN_TASKS = 300;
    /**
     * Instance fields initialize in declaration order, so this value is set before the queue below
     * reads it, giving a capacity of 50.
     */
    private int maxMessageToBeHandled = 50;

    private PausableThreadPoolExecutor threadPool = null;
    private Context mContext;

    /**
     * hh is the 12-hour clock, so aaa adds the AM/PM marker.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM.dd.yyyy 'at' hh:mm:ss aaa");

    private static DevaToCloudMessageQueue devaToCloudMessageQueue;

    private DevaToCloudMessageQueue(Context context) {
        mContext = context;

        // Every field initializer runs before this constructor body, including those for queue and
        // connectionReceiver declared further down, so both are non-null here.
        threadPool = new PausableThreadPoolExecutor(poolSize, maxPoolSize,
                keepAliveTime, TimeUnit.SECONDS, queue);
        // From here on, connection-state broadcasts pause or resume the pool.
        mContext.registerReceiver(connectionReceiver, new IntentFilter(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED));
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The first context is kept
     * and later ones are ignored.
     */
    public static synchronized DevaToCloudMessageQueue getInstance(Context context) {
        if (devaToCloudMessageQueue == null) {
            devaToCloudMessageQueue = new DevaToCloudMessageQueue(context);
            return devaToCloudMessageQueue;
        }

        return devaToCloudMessageQueue;
    }

    final ArrayBlockingQueue<Runnable> queue = new
            ArrayBlockingQueue<Runnable>(maxMessageToBeHandled);

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the "new_state" extra are ignored and never change whether the
            // pool is paused.
            if (intent == null || !TextUtils.equals(intent.getAction(),
                    Actions.ACTION_ARCSPXP_CONNECTION_CHANGED) || !intent.hasExtra("new_state")) {
                return;
            }

            int state = intent.getIntExtra("new_state", XPState.DISCONNECTED.ordinal());
            // Only CONNECTED resumes the pool. Every other state, including an unknown ordinal,
            // pauses it.
            if (XPState.CONNECTED.ordinal() == state) {
                threadPool.resume();
                return;
            }

            threadPool.pause();
        }
    };

    public void addToMessageQueue(final Message msg) {
        try {
            threadPool.execute(new Runnable() {

                @Override
                public void run() {
                    // Locking on the shared Messenger makes one task finish its send and its 300
                    // ms sleep before another pool thread can start a send. This keeps handoffs
                    // spaced even when two pool threads run.
                    synchronized (mMessenger) {
                        try {
                            // Delivers msg to IncomingHandler on the Looper thread that the
                            // handler was created on.
                            mMessenger.send(msg);
                            Thread.sleep(SLEEP_TIME_BETWEEN_TASKS);
                        } catch (RemoteException e) {
                            logException(e);
                        } catch (InterruptedException e) {
                            logException(e);
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(LOG_TAG, "too much message in send message queue. Message rejected");
        }

    }

    /**
     * new Handler() binds to the Looper of the thread running this initializer. The first
     * getInstance call must therefore come from a thread that has a Looper, or creating the
     * handler throws.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // replyTo and the data Bundle are captured before the worker starts, because the
            // Looper recycles msg once handleMessage returns.
            final Messenger finalMessenger = msg.replyTo;
            final Bundle bundle = msg.getData();

            // A new thread for each message keeps the blocking IQ round trip off the handler's
            // Looper thread. These threads are not limited by the pool.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Reply codes: 0 for a non-empty response, -1 for a null or empty one, and -2
                    // when anything in the try block throws.
                    int messageType = 0;
                    String response = null;
                    Log.d(LOG_TAG, "sending deva message....");
                    SettingsManager settingsManager = SettingsManager.getSettingsManager(mContext);
                    String xmlSoapMessage = bundle.getString("message");
                    String to = bundle.getString("to");
                    // A missing "to" falls back to the base SOAP dispatcher service, and a missing
                    // "messageType" defaults to "SET".
                    if (to == null) {
                        to = BaseMessage.SOAPDISPATCHER_SERVICE_NAME;
                    }
                    String type = bundle.getString("messageType");
                    if (type == null) {
                        type = "SET";
                    }

                    // Any value other than "SET", in any letter case, becomes GET; for example,
                    // "get" and "query" both send a GET.
                    IQ.Type iqType = type.equalsIgnoreCase("SET") ? IQ.Type.SET : IQ.Type.GET;

                    IXmppMessageSender iXmppMessageSender = settingsManager.getXmppMessageSender();
                    try {
                        String logMessage = null;
                        // now marks the start of the send. ResponseTime is the time elapsed until
                        // the log line is built, so a reply that arrives 250 ms later logs
                        // "ResponseTime: 250ms.".
                        long now = System.currentTimeMillis();

                        response = iXmppMessageSender.sendIQ(xmlSoapMessage, to, iqType);
                        if (response != null && !response.equals("")) {
                            logMessage = "Msg Type: Deva " + "\nSent: " + dateFormatter.format(new Date(now)) + "\nResponseTime: "
                                    + (System.currentTimeMillis() - now) + "ms.\n" + getLogMessage(xmlSoapMessage);
                        } else {
                            messageType = -1;
                            response = "Invalid response from service";
                            Log.i(LOG_TAG, "Invalid response from service");
                            logMessage = "Msg Type: Deva "
                                    + "\nSent: "
                                    + dateFormatter.format(new Date(now))
                                    + " but got invalid response.\n"
                                    + getLogMessage(xmlSoapMessage);
                        }
                        // Exceptions from sendIQ or from this log call both reach the catch below
                        // and produce a -2 reply.
                        LogCollectorService.getInstance(mContext).addLog(logMessage);
                    } catch (Exception e) {
                        messageType = -2;
                        response = "Error in queue while getting response. Error message = "
                                + e.getMessage();
                        Log.e(LOG_TAG, response);
                        Message m = Message.obtain(null, messageType);
                        // The caller's own bundle is reused, so the reply carries the original
                        // message, to and messageType extras plus "response".
                        bundle.putString("response", response);
                        m.setData(bundle);
                        try {
                            // Without a replyTo Messenger, the result is only logged.
                            if (finalMessenger == null) {
                                Log.d(LOG_TAG, "final messenger is null");
                                return;
                            }
                            finalMessenger.send(m);
                        } catch (RemoteException e1) {
                        }
                        return;
                    }
                    Message m = Message.obtain(null, messageType);
                    bundle.putString("response", response);
                    m.setData(bundle);
                    try {
                        if (finalMessenger == null) {
                            Log.d(LOG_TAG, "final messenger is null");
                            return;
                        }
                        finalMessenger.send(m);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Builds "Service: <ServiceName text>\nOperation: <first child element under soapenv:Body>"
     * for the log. If parsing fails or an element is missing, the exception is printed and what was
     * built so far is returned.
     */
    private String getLogMessage(String soapData) {
        String logMessage = "";
        String operationName = null;
        // The factory is not namespace-aware by default, so the tag names below are matched in
        // their literal prefixed form.
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations so external entities are never resolved
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            dbf.setExpandEntityReferences(false);
        }
        // getBytes() encodes with the platform default charset.
        final ByteArrayInputStream stream = new ByteArrayInputStream(soapData.getBytes());
        DocumentBuilder builder;
        try {
            builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(stream);

            NodeList list = doc.getElementsByTagName("ServiceName");
            Element element = (Element) list.item(0);
            logMessage = "Service: " + element.getTextContent();

            // Matches only a body written with the exact prefix "soapenv". Any other prefix yields
            // a null element and falls into the RuntimeException path, leaving only the Service
            // line.
            list = doc.getElementsByTagName("soapenv:Body");
            element = (Element) list.item(0);
            // The first element under the body; whitespace text before it is skipped.
            Node child = element.getFirstChild();
            while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
                child = child.getNextSibling();
            }
            // When the body has no element child, child is null and getTagName throws. The message
            // then holds only the Service line.
            Element childElement = (Element) child;
            operationName = childElement.getTagName();
            if (operationName != null) {
                // Drop the 4-character namespace prefix, e.g. "dat:"
                operationName = operationName.substring(4);
                logMessage += "\nOperation: " + operationName;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return logMessage;
    }

    /**
     * Log.d is never given a null message; an exception without a message logs "Exception"
     * instead.
     */
    private void logException(Exception e) {
        if (e.getMessage() != null) {
            Log.d(LOG_TAG, e.getMessage());
        } else {
            Log.d(LOG_TAG, EXCEPTION_TAG);
        }
    }
}
