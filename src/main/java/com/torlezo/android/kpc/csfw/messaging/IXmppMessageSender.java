package com.torlezo.android.kpc.csfw.messaging;

import com.torlezo.android.kpc.arcsp.message.ServiceMessage;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;

public interface IXmppMessageSender {

    boolean send(String message, String jid);

    boolean send(ARCSPXPMsg message, String jid);

    String send(ServiceMessage message) throws IllegalStateException, XMPPException;

    /**
     * Sends the xml as an IQ of the given type and returns the text of the reply.
     */
    String sendIQ(String xml, String to, IQ.Type iqType) throws IllegalStateException, XMPPException;
}
