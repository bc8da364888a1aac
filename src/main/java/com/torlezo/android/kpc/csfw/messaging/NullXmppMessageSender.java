package com.torlezo.android.kpc.csfw.messaging;

import android.util.Log;

import com.torlezo.android.kpc.arcsp.message.ServiceMessage;

import org.jivesoftware.smack.packet.IQ;

/**
 * Stands in until the ARCSPXPManager takes over: nothing is sent, and a call that waits for a reply
 * fails, so no caller takes a missing reply for an answer.
 */
public class NullXmppMessageSender implements IXmppMessageSender {

    private static final String TAG = NullXmppMessageSender.class.getName();

    @Override
    public boolean send(String message, String jid) {
        Log.i(TAG, "send(" + jid + ")");
        return false;
    }

    @Override
    public boolean send(ARCSPXPMsg message, String jid) {
        Log.i(TAG, "send(" + jid + ")");
        return false;
    }

    @Override
    public String send(ServiceMessage message) {
        throw new IllegalStateException("No connection manager to send the message");
    }

    @Override
    public String sendIQ(String xml, String to, IQ.Type iqType) {
        throw new IllegalStateException("No connection manager to send the message");
    }
}
