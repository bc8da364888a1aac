/*
 * Sends two XML requests through the nested ActivationMessage. sendActivationMessage asks for a
 * code for an e-mail and stores any code that comes back; sendLoginMessage logs in with the stored
 * e-mail and sets the login flag on an OK reply. Each call builds a new message, attaches an
 * anonymous listener and then sends it. composeMessageBody writes the request, onStartTag keeps
 * the text of the return element, and onResponseParsedSuccessfully passes that text to the
 * listener as the "message" extra of an Intent.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Activation and login with the cloud. The activation reply carries the code the cloud mailed to
 * the parent: it is stored and ACTIVATION_RESPONSE is broadcast, and Activation compares what the
 * parent types with it. Replies come on the messages' own looper, so no caller needs one.
 */
public class KuuklaActivationManager {

    public static final String ACTION_ACTIVATION_RESPONSE = "com.torlezo.android.kuukla.ACTIVATION_RESPONSE";

    private final Context context;

    public KuuklaActivationManager(Context context) {
        this.context = context;
    }

    public void sendActivationMessage(String method, String unused, final String email) {
        ActivationMessage message = new ActivationMessage(context, method, email);
        message.setAgentCloudListener(new AgentCloudListener() {
            @Override
            public void onCloudMessage(Intent reply) {
                // A reply without a return element gives a null extra. Then nothing is stored and
                // no broadcast is sent, so a screen waiting for ACTION_ACTIVATION_RESPONSE hears
                // nothing.
                String code = reply.getStringExtra("message");
                if (code != null) {
                    // The code is stored before the broadcast, so a receiver that reads PrefStore
                    // when the broadcast arrives sees the new code.
                    PrefStore.setActivationCode(context, code);
                    // setPackage limits the broadcast to this app's own package.
                    context.sendBroadcast(new Intent(ACTION_ACTIVATION_RESPONSE).setPackage(context.getPackageName()));
                }
            }
        });
        message.send();
    }

    public void sendLoginMessage() {
        // A null method makes ActivationMessage write a login body instead of an activateDevice
        // body.
        ActivationMessage message = new ActivationMessage(context, null, PrefStore.getEmail(context));
        message.setAgentCloudListener(new AgentCloudListener() {
            @Override
            public void onCloudMessage(Intent reply) {
                // Only the exact text OK sets the flag. Any other reply, null included, leaves the
                // flag as it was instead of clearing it.
                if ("OK".equals(reply.getStringExtra("message"))) {
                    PrefStore.setIsLogin(context, true);
                }
            }
        });
        message.send();
    }

    /**
     * With a method it asks for an activation code for the e-mail; without one it logs in.
     */
    private static class ActivationMessage extends BaseMessage {

        private final String method;
        private final String email;
        /**
         * Stays null until a return start tag is parsed. If several return tags come, the last one
         * wins.
         */
        private String response;

        ActivationMessage(Context context, String method, String email) {
            super(context);
            this.method = method;
            this.email = email;
        }

        @Override
        protected void composeMessageBody(StringBuilder body) {
            // The body's wrapping element is chosen from method. With method "email" the body is
            // <dat:activateDevice><dat:method>email</dat:method><dat:email>…</dat:email><dat:deviceId>…</dat:deviceId></dat:activateDevice>.
            // With a null method it is <dat:login> with no method element.
            String operation = method == null ? "login" : "activateDevice";
            body.append("<dat:").append(operation).append(">");
            if (method != null) {
                body.append("<dat:method>").append(method).append("</dat:method>");
            }
            body.append("<dat:email>").append(email).append("</dat:email>");
            body.append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>");
            body.append("</dat:").append(operation).append(">");
        }

        @Override
        protected void onStartTag(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            // The tag name is compared ignoring case, so Return matches as well. nextText reads
            // the element's text and moves the parser to its end tag.
            if (xmlPullParser.getName().equalsIgnoreCase("return")) {
                response = xmlPullParser.nextText();
            }
        }

        @Override
        protected void onResponseParsedSuccessfully() {
            Intent intent = new Intent();
            intent.putExtra("message", response);
            // Without a listener the parsed reply is dropped.
            if (getAgentCloudListener() != null) {
                getAgentCloudListener().onCloudMessage(intent);
            }
        }

        @Override
        protected String getServiceName() {
            return "ActivationService";
        }

        @Override
        protected String getNameSpaceValue() {
            return "http://activation.kuukla.torlezo.com";
        }
    }
}
