/*
 * Checks that a CheckAppKeyMessage sent the way an app sends it reaches the cloud's isKeyValid
 * call, and that the reply its listener gets follows each error branch the CloudStandIn can
 * inject. connectReady first brings the framework to READY, and the session id stored after that
 * is what the cloud must receive as "@key". Every send goes through sendAndAwaitReply, which
 * requires exactly one reply. failNext arms a single failure for the next isKeyValid call, so each
 * branch is tried on one message.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastActions;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.csfw.android.messages.CheckAppKeyMessage;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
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
public class CloudMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();

    /**
     * A fresh message is built for each call.
     */
    private String sendAndAwaitReply(String key) {
        return sendAndAwaitReply(new CheckAppKeyMessage(app), key);
    }

    /** Sends one message the way an app does and returns the one reply its listener got. */
    private String sendAndAwaitReply(CheckAppKeyMessage message, String key) {
        // The listener may add from a thread other than the test's, so a concurrent list is used.
        List<String> replies = new CopyOnWriteArrayList<>();
        message.setAppKey(key);
        message.setAgentCloudListener((Intent reply) -> replies.add(reply.getStringExtra("message")));
        message.send();
        assertTrue(host.runUntil(() -> !replies.isEmpty(), 20000));
        // After the first reply the host runs on for 300 more, so a second reply from a retry or
        // error path is caught by the size check.
        host.runFor(300);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void messageReachesTheCloudAndErrorRepliesTakeTheirBranch() throws Exception {
        // "key-1" is the only key this cloud treats as valid; "key-2" gets INVALID_KEY.
        try (CloudStandIn cloud = new CloudStandIn("key-1")) {
            SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
            String session = SettingsManager.getSettingsManager(app).getSessionId();

            assertEquals("VALID_KEY", sendAndAwaitReply("key-1"));
            CloudStandIn.Call call = cloud.calls("isKeyValid").get(0);
            assertEquals("TrustedMessagerService", call.service);
            // The framework's session id, not the app key, is sent as the "@key" parameter.
            assertEquals(session, call.params.get("@key"));
            assertEquals("INVALID_KEY", sendAndAwaitReply("key-2"));
            // Exactly one receiver is registered for SWITCH2CLOUD, and it asks the sender for the
            // SWITCH2CLOUD permission.
            assertEquals(List.of(AgentBroadcastPermissions.SWITCH2CLOUD),
                    CloudTestSupport.senderPermissions(app, AgentBroadcastActions.SWITCH2CLOUD));

            // a body that starts with a line break is answered like any other
            CheckAppKeyMessage spaced = new CheckAppKeyMessage(app) {
                @Override
                protected void composeMessageBody(StringBuilder body) {
                    // The line break and spaces are written before the normal body.
                    body.append("\n  ");
                    super.composeMessageBody(body);
                }
            };
            assertEquals("VALID_KEY", sendAndAwaitReply(spaced, "key-1"));

            // wait: tried again, and the one reply is the cloud's answer
            cloud.failNext("isKeyValid", "wait", 500);
            assertEquals("VALID_KEY", sendAndAwaitReply("key-1"));

            // auth with an invalid session: a new session, then the message again
            cloud.failNext("isKeyValid", "auth", 1002);
            // The session count is taken first, so +1 shows that exactly one new session was made
            // for the retried message.
            int sessions = cloud.sessions.size();
            assertEquals("VALID_KEY", sendAndAwaitReply("key-1"));
            assertEquals(sessions + 1, cloud.sessions.size());

            // cancel: dropped, and the reply tells of the error
            cloud.failNext("isKeyValid", "cancel", 400);
            // The isKeyValid count is taken before the cancelled send.
            int before = cloud.calls("isKeyValid").size();
            assertTrue(sendAndAwaitReply("key-1").startsWith("Error in AgentToCloud queue"));
            // After the error reply the host runs on for 1500 more, and the count must grow by one
            // only, so the cancelled message is not sent again.
            host.runFor(1500);
            assertEquals(before + 1, cloud.calls("isKeyValid").size());
        }
    }
}
