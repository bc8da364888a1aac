/*
 * Robolectric end-to-end test that runs the framework against a CloudStandIn server and a
 * DeviceHost. Commands are pushed as JSON envelopes. The test then waits until the cloud has
 * received the expected number of insertDeviceResponse calls for that msgId, and checks settings,
 * job states, broadcasts and recorded messages. A single test method runs commands m1 to m7 in
 * sequence because later steps depend on earlier ones: m1 sets the credentials, m2 creates the
 * session and m3 deletes it.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.deva.DevaAppObject;
import com.torlezo.android.kpc.csfw.deva.DevaDataSource;
import com.torlezo.android.kpc.csfw.receivers.ModeHackerReceiver;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.android.kpc.utils.JSONSharedPreferences;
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
public class CloudCommandsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();
    /**
     * Assigned at the start of the test inside try-with-resources. The helpers below read it, so
     * they work only while it is set.
     */
    private CloudStandIn cloud;

    /**
     * For example, command("m3", body) gives {"header":{"msgId":"m3"},"body":[body]}. Several
     * bodies are joined with commas.
     */
    private static String command(String msgId, String... bodies) {
        return "{\"header\":{\"msgId\":\"" + msgId + "\"},\"body\":[" + String.join(",", bodies) + "]}";
    }

    private static String body(String type, String params) {
        // The params text is wrapped in an array, so body("battery", "{}") gives
        // {"type":"battery","params":[{}]}.
        return "{\"type\":\"" + type + "\",\"params\":[" + params + "]}";
    }

    /** The answers the cloud got for a command, by CommandResponseWriter: command name to result. */
    private List<String> answers(String msgId) {
        List<String> answers = new CopyOnWriteArrayList<>();
        for (CloudStandIn.Call call : cloud.calls("insertDeviceResponse")) {
            // Calls are matched on the uuid parameter equal to msgId. Each match becomes
            // executionState, then =, then the Base64-decoded description.
            if (msgId.equals(call.params.get("uuid"))) {
                answers.add(call.params.get("executionState") + "="
                        + new String(Base64.decode(call.params.get("description"), Base64.DEFAULT)));
            }
        }
        return answers;
    }

    private JSONObject jobState(String msgId) throws Exception {
        return CloudTestSupport.jobState(cloud, msgId);
    }

    /** The messages the framework recorded under a key for ModeHackerReceiver. */
    private String recorded(String key) {
        try {
            return JSONSharedPreferences.loadJSONArray(app, ModeHackerReceiver.PREF_NAME, key).toString();
        } catch (JSONException e) {
            // The checked JSONException becomes an AssertionError, so recorded can be called
            // inside the runUntil lambda below.
            throw new AssertionError(e);
        }
    }

    private void push(String json, String msgId, int answers) throws Exception {
        cloud.pushCommand(json);
        // The wait ends once at least the given number of responses for msgId have arrived. msgId
        // is the failure message when the wait times out.
        assertTrue(msgId, host.runUntil(() -> answers(msgId).size() >= answers, 30000));
    }

    @Test
    public void commandsFromTheCloudAreCarriedOutAndAnswered() throws Exception {
        // try-with-resources closes the cloud when the test ends, even if an assertion fails.
        try (CloudStandIn standIn = new CloudStandIn()) {
            cloud = standIn;
            SwitchStandIn switchStandIn = SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
            SettingsManager settings = SettingsManager.getSettingsManager(app);

            // The account must exist before the credentials command, because the device later
            // registers under it.
            cloud.addAccount("kid@localhost", "kid-secret");
            push(command("m1", body("PUSH_CMD_SET_USER_CREDENTIALS", "{\"param1\":\"kid@localhost\",\"param2\":\"kid-secret\"}")), "m1", 1);
            assertEquals("kid@localhost", settings.getUserName());
            assertEquals("success", jobState("m1").getString("state"));
            assertEquals(List.of("PUSH_CMD_SET_USER_CREDENTIALS=SUCCESSFUL"), answers("m1"));
            assertTrue(host.runUntil(() -> cloud.hasDevice("kid@localhost"), 20000));

            push(command("m2", body("PUSH_CMD_CREATE_SESSION", "{\"sessionId\":\"s-9\",\"type\":\"CSFW\"}")), "m2", 1);
            assertEquals("s-9", settings.getSessionId());
            push(command("m3", body("PUSH_CMD_DELETE_SESSION", "{\"sessionId\":\"s-9\"}")), "m3", 1);
            // Deleting the session leaves an empty sessionId string in the CSFW preferences. The
            // default of null would show that the key had been removed instead.
            assertEquals("", app.getSharedPreferences("CSFW", Context.MODE_PRIVATE).getString("sessionId", null));

            // one command with three bodies: each body is carried out with its own params
            DevaAppObject bound = new DevaAppObject();
            bound.setPackageName(app.getPackageName());
            bound.setAppKey("key-1");
            new DevaDataSource(app).addDevaApp(bound);
            List<String> trusted = new CopyOnWriteArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    trusted.add(intent.getStringExtra("extra_message"));
                    // The receiver keeps the extra_message text and answers with the result data
                    // broadcast_received_ok.
                    setResultData("broadcast_received_ok");
                }
            }, new IntentFilter(app.getPackageName() + ".CLOUD2APP"));
            // One command with three bodies produces three responses, so the wait is for 3.
            push(command("m4", body("battery", "{}"), body("ringBell", "{\"volume\":\"3\"}"),
                    body("PUSH_CMD_TRUSTED_MSG", "{\"header\":{\"appKey\":\"key-1\"},\"body\":\"hello\"}")), "m4", 3);
            // containsAll is used because the responses may arrive in any order.
            assertTrue(answers("m4").containsAll(List.of("battery=SUCCESSFUL", "ringBell=SUCCESSFUL", "PUSH_CMD_TRUSTED_MSG=SUCCESSFUL")));
            assertEquals(List.of("hello"), trusted);
            // The ringBell params reach the switch as JSON text in the "message" extra.
            assertTrue(switchStandIn.commands.get(0).getStringExtra("message").contains("\"volume\":\"3\""));
            // The job's code holds the battery level that DeviceHost reports.
            assertEquals(DeviceHost.BATTERY_LEVEL, jobState("m4").getInt("code"));

            push(command("m5", body("PUSH_CMD_PRODUCT", "{\"ProductName\":\"Addo\"}")), "m5", 1);
            assertEquals(List.of("PUSH_CMD_PRODUCT=SUCCESSFUL"), answers("m5"));
            String received = recorded(ModeHackerReceiver.KEY_RECEIVED_MESSAGES);
            // The received-message record keeps the envelopes, so it contains both the first msgId
            // and the latest one.
            assertTrue(received, received.contains("m1") && received.contains("m5"));

            // A message sent through the service's ACTION_SEND intent should appear as the only
            // entry in the sent-message record.
            app.startService(new Intent(app, ARCSPCommunicatorService.class).setAction(Actions.ACTION_SEND)
                    .putExtra("message", "hello parent").putExtra("to", "parent@localhost"));
            assertTrue(host.runUntil(() -> recorded(ModeHackerReceiver.KEY_SENT_MESSAGES).equals("[\"hello parent\"]"), 20000));

            push(command("m6", body("PUSH_CMD_UPLOAD_LOG", "{}")), "m6", 1);
            // Uploading the log takes longer, so the wait is longer. The first stored key must end
            // with log.zip.
            assertTrue(host.runUntil(() -> !cloud.stored.isEmpty(), 40000));
            assertTrue(cloud.stored.keySet().iterator().next().endsWith("log.zip"));
            assertTrue(host.runUntil(() -> {
                try {
                    // While the upload job is still running, jobState may be null or may throw, so
                    // both cases count as not done yet.
                    return jobState("m6") != null && "success".equals(jobState("m6").getString("state"));
                } catch (Exception e) {
                    return false;
                }
            }, 20000));

            // Changing the service domain must turn off the load-balancer service and make the
            // given host the server host.
            push(command("m7", body("PUSH_CMD_CHANGE_SERVICE_DOMAIN", "{\"param1\":\"localhost\"}")), "m7", 1);
            assertEquals(false, settings.isUseLoadBalancerService());
            assertEquals("localhost", settings.getServerHost());
        }
    }
}
