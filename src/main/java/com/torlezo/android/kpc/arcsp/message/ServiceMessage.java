package com.torlezo.android.kpc.arcsp.message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import com.torlezo.android.kpc.agentcloudcommunication.message.BaseMessage;

/**
 * A message to a cloud service sent straight through the connection. Subclasses supply the body
 * inside the SOAP envelope and read the reply, as BaseMessage's subclasses do.
 */
public abstract class ServiceMessage {

    protected abstract void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException;

    protected abstract void composeMessageBody(StringBuilder sb);

    protected abstract String getServiceName();

    protected String getNameSpaceValue() {
        return "http://ws.wso2.org/dataservice";
    }

    private String type = "SET";
    private String to = BaseMessage.SOAPDISPATCHER_SERVICE_NAME;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    /**
     * The service name and the SOAP envelope inside the <data> element the cloud reads.
     */
    public String composeMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<data xmlns=\"urn:xmpp:arcsp\">");
        sb.append("<ServiceName>").append(getServiceName()).append("</ServiceName>");
        sb.append("<SOAPMessage>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"")
                .append(getNameSpaceValue()).append("\">");
        sb.append("<soapenv:Header/><soapenv:Body>");
        composeMessageBody(sb);
        sb.append("</soapenv:Body></soapenv:Envelope>");
        sb.append("</SOAPMessage>");
        sb.append("</data>");
        return sb.toString();
    }

    /**
     * Hands every start tag of the reply to onStartTag.
     */
    public void parseResponse(String response) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(response));
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (event == XmlPullParser.START_TAG) {
                onStartTag(xpp);
            }
        }
    }
}
