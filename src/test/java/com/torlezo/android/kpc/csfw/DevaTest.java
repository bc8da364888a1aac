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

import com.torlezo.android.kpc.csfw.android.service.DevaMessagingService;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DevaTest {

    private static final String SOAP = "<data xmlns=\"urn:xmpp:arcsp\"><ServiceName>TrustedMessagerService</ServiceName>"
            + "<SOAPMessage><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:dat=\"http://trustedmessaging.arcsp.torlezo.com\"><soapenv:Header/><soapenv:Body>"
            + "<dat:sendTrustedMessageToBL><dat:msg>hello</dat:msg></dat:sendTrustedMessageToBL>"
            + "</soapenv:Body></soapenv:Envelope></SOAPMessage></data>";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();
    private final String deva = app.getPackageName() + ".deva.";

    private String getSession(String appKey) {
        host.runFor(100);
        List<Bundle> results = new CopyOnWriteArrayList<>();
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

    private String sendMessage(Messenger replyTo, List<String> replies, String sessionId) {
        Message message = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putString("message", SOAP);
        message.setData(data);
        message.replyTo = replyTo;
        replies.clear();
        app.sendBroadcast(new Intent(deva + "MESSAGE").putExtra("message", message).putExtra("sessionId", sessionId));
        assertTrue(host.runUntil(() -> !replies.isEmpty(), 20000));
        host.runFor(500);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void boundAppsKeepSessionsAndTheirMessagesNeedOne() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn("key-1")) {
            SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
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
            Messenger replyTo = new Messenger(new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    replies.add(msg.what + ":" + msg.getData().getString("response"));
                }
            });
            assertEquals("0:NOT_VALID_SESSION_KEY", sendMessage(replyTo, replies, "no-such-session"));
            app.sendBroadcast(new Intent(deva + "setDevaSession").putExtra("session_key", "ds-1"));
            host.runFor(200);
            assertTrue(sendMessage(replyTo, replies, "ds-1").contains("<ns:return>OK</ns:return>"));
            assertEquals("hello", cloud.calls("sendTrustedMessageToBL").get(0).params.get("msg"));
        }
    }
}
