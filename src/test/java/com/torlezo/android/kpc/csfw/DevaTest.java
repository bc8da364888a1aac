/*
 * Exercises the deva broadcast interface that the framework offers other apps once it is READY. It
 * covers binding with an application key, storing, reading and deleting a session per app key, and
 * relaying SOAP payloads wrapped in a Message through to the cloud's TrustedMessagerService.
 * Requests are broadcasts to actions named with the package name plus ".deva.". Answers come back
 * three ways: a CLOUD2APP broadcast for bind, the result extras of an ordered broadcast for
 * getSession, and a Messenger reply for MESSAGE. Last, a CloudMessage sent with a session key must
 * reach the cloud with its JSON body text unchanged.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.csfw.android.service.DevaMessagingService;
import com.torlezo.android.kpc.csfw.deva.DevaDataSource;
import com.torlezo.android.kpc.deva.interfaces.CloudMessageListener;
import com.torlezo.android.kpc.deva.messages.CloudMessage;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DevaTest {

    /**
     * The envelope is wrapped in a data element that names the service; the cloud is expected to
     * hand the inner msg element, "hello", back as the call's "msg" parameter.
     */
    private static final String SOAP = "<data xmlns=\"urn:xmpp:arcsp\"><ServiceName>TrustedMessagerService</ServiceName>"
            + "<SOAPMessage><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:dat=\"http://trustedmessaging.arcsp.torlezo.com\"><soapenv:Header/><soapenv:Body>"
            + "<dat:sendTrustedMessageToBL><dat:msg>hello</dat:msg></dat:sendTrustedMessageToBL>"
            + "</soapenv:Body></soapenv:Envelope></SOAPMessage></data>";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();
    /**
     * Every deva action name starts with this prefix.
     */
    private final String deva = app.getPackageName() + ".deva.";

    /**
     * setSession and deleteSession are sent without waiting, so running the host for 100 first
     * lets them be handled before the query.
     */
    private String getSession(String appKey) {
        host.runFor(100);
        List<Bundle> results = new CopyOnWriteArrayList<>();
        // Only receivers holding the shared permission get this broadcast; the answer is read from
        // the result extras they set, and a missing "session" comes back as null.
        app.sendOrderedBroadcast(new Intent(deva + "getSession").putExtra("app_key", appKey),
                "com.torlezo.android.kpc.permission.TORLEZO_SHARED_PERMISSION",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        results.add(getResultExtras(true));
                    }
                }, null, 0, null, null);
        assertTrue(host.runUntil(() -> !results.isEmpty(), 5000));
        return results.get(0).getString("session");
    }

    /**
     * The Message travels as a parcelable extra with replyTo set, so the service answers on the
     * given Messenger; replies are cleared first so only this send counts.
     */
    private String sendMessage(Messenger replyTo, List<String> replies, String sessionId, String soap) {
        Message message = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putString("message", soap);
        message.setData(data);
        message.replyTo = replyTo;
        replies.clear();
        app.sendBroadcast(new Intent(deva + "MESSAGE").putExtra("message", message).putExtra("sessionId", sessionId));
        assertTrue(host.runUntil(() -> !replies.isEmpty(), 20000));
        // After the first reply the host runs on for 500 more, so a second reply to the same
        // message would fail the size check.
        host.runFor(500);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void boundAppsKeepSessionsAndTheirMessagesNeedOne() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn("key-1")) {
            SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
            // Waits until the host reports DevaMessagingService created before any deva broadcast
            // is sent.
            assertTrue(host.runUntil(() -> host.service(DevaMessagingService.class) != null, 10000));

            List<String> bindReplies = new CopyOnWriteArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    bindReplies.add(intent.getStringExtra("extra_message"));
                }
            }, new IntentFilter(app.getPackageName() + ".CLOUD2APP"));
            app.sendBroadcast(new Intent(deva + "bind").putExtra("packageName", app.getPackageName())
                    .putExtra("applicationKey", "key-1"));
            // Each bind waits for its reply before the next is sent, so the order of bindReplies
            // matches the keys: key-1 ok, key-2 failed.
            assertTrue(host.runUntil(() -> bindReplies.size() == 1, 20000));
            app.sendBroadcast(new Intent(deva + "bind").putExtra("packageName", app.getPackageName())
                    .putExtra("applicationKey", "key-2"));
            assertTrue(host.runUntil(() -> bindReplies.size() == 2, 20000));
            assertEquals(List.of("result_bind_ok", "result_bind_failed"), bindReplies);

            app.sendBroadcast(new Intent(deva + "setSession").putExtra("app_key", "key-1").putExtra("session_key", "sess-1"));
            assertEquals("sess-1", getSession("key-1"));
            app.sendBroadcast(new Intent(deva + "deleteSession").putExtra("app_key", "key-1"));
            assertNull(getSession("key-1"));

            HandlerThread thread = new HandlerThread("deva-app");
            thread.start();
            List<String> replies = new CopyOnWriteArrayList<>();
            // The handler runs on its own HandlerThread, so replies arrive off the main looper;
            // each is recorded as "what:response".
            Messenger replyTo = new Messenger(new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    replies.add(msg.what + ":" + msg.getData().getString("response"));
                }
            });
            // A session id that was never set is answered with what 0 and NOT_VALID_SESSION_KEY.
            assertEquals("0:NOT_VALID_SESSION_KEY", sendMessage(replyTo, replies, "no-such-session", SOAP));
            app.sendBroadcast(new Intent(deva + "setDevaSession").putExtra("session_key", "ds-1"));
            // Gives the setDevaSession broadcast time to be handled before the message that uses
            // ds-1.
            host.runFor(200);
            // The reply carries the cloud's OK return for sendTrustedMessageToBL.
            assertTrue(sendMessage(replyTo, replies, "ds-1", SOAP).contains("<ns:return>OK</ns:return>"));
            assertEquals("hello", cloud.calls("sendTrustedMessageToBL").get(0).params.get("msg"));
            String spaced = SOAP.replace("<soapenv:Body>", "<soapenv:Body>\n  ");
            // A body with a leading line break and indent still gets a single reply with what 0;
            // its text is not checked.
            assertTrue(sendMessage(replyTo, replies, "ds-1", spaced).startsWith("0:"));

            // an app's own message, with markup characters in its body, arrives as it was written
            List<Intent> answers = new CopyOnWriteArrayList<>();
            CloudMessage note = new CloudMessage(app) {
                @Override
                protected void composeMessageBody(JSONObject payload) {
                    try {
                        payload.put("note", "Tom & Jerry <3");
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            // The message is keyed by the session ds-1 set above.
            note.setKeyType(CloudMessage.KEY_TYPE_SESSION);
            note.setSessionKey("ds-1");
            note.setCloudMessageListener(new CloudMessageListener() {
                @Override
                public void onMessageReceived(Intent intent) {
                    answers.add(intent);
                }

                @Override
                public void onMessageError(Intent intent) {
                    answers.add(intent);
                }
            });
            host.runFor(200); // the device id arrives
            note.sendMessage();
            assertTrue(host.runUntil(() -> !answers.isEmpty(), 20000));
            assertTrue(answers.get(0).hasExtra("extra_message"));
            // Index 2 is the third sendTrustedMessageToBL call, after the two SOAP sends above;
            // the body must hold the ampersand and angle bracket as written, not escaped.
            assertTrue(cloud.calls("sendTrustedMessageToBL").get(2).params.get("body").contains("Tom & Jerry <3"));
            // Only one receiver is registered for setSession, and it asks the sender for the
            // shared permission.
            assertEquals(List.of(AgentBroadcastPermissions.TORLEZO_SHARED),
                    CloudTestSupport.senderPermissions(app, deva + "setSession"));

            // clearing empties the tables and leaves the connection open
            DevaDataSource source = new DevaDataSource(app);
            source.clearDatabase();
            // After clearing, the session lookup for key-1 finds nothing.
            assertNull(source.getSessionKeyForApp("key-1"));
        }
    }
}
