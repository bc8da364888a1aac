package com.torlezo.android.kpc.csfw.platform.arcspxp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;

/**
 * Answers with an empty query element in the urn:xmpp:pong namespace.
 */
public class Pong extends IQ {
    public static final String NAMESPACE = "urn:xmpp:pong";
    public static final String ELEMENT_NAME = "pong";

    @Override
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<query xmlns=\"").append(NAMESPACE).append("\">");
        buf.append("</query>");
        return buf.toString();
    }

    public static class Provider implements IQProvider {

        public Provider() {
            super();
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            return new Pong();
        }
    }
}
