/*
 * Requests a storage access token for this device from the StorageAccess service. The body sends
 * only the device id. The first start tag whose local name is return gives the token, which is the
 * text before the first semicolon. After parsing succeeds, the listener gets the X-Auth-Token
 * header name and the token.
 */
package com.torlezo.android.kpc.agentcloudcommunication.message;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Agent Auth Token message is a specific message implementation to communicate with the
 * Cloud by using the Switch Agent library.
 * 
 */
public class GetAuthTokenMessage extends BaseMessage
{
	private static final String TOKEN_HEADER = "X-Auth-Token";
	private static final String GET_TOKEN_RETURN_TAG = "return";

	private String token = null;

	public GetAuthTokenMessage(Context context)
	{
		super(context);
	}

	@Override
	protected void composeMessageBody(StringBuilder sbString)
	{
		sbString.append("<dat:getStorageGenericAccess >");
		sbString.append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>");
		sbString.append("</dat:getStorageGenericAccess >");

	}

	@Override
	protected String getServiceName()
	{
		return "StorageAccess";
	}

	@Override
	protected void onStartTag(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		String value = xpp.getName();
		if (value.equalsIgnoreCase(GET_TOKEN_RETURN_TAG)) {
			// For example, a return text of "abc;3600" splits into "abc" and "3600", so the token
			// becomes "abc".
			String returnValue = xpp.nextText();

			if (returnValue != null && !returnValue.equals("")) {
				String[] parsed = returnValue.split(";");
				token = parsed[0];
			}
		}
	}

	@Override
	protected void onResponseParsedSuccessfully()
	{
		// The intent is sent even when no usable return text was found; in that case the token
		// extra is null.
		Intent intent = new Intent();
		intent.putExtra("header", TOKEN_HEADER);
		intent.putExtra("token", token);

		if (getAgentCloudListener() != null) {
			getAgentCloudListener().onCloudMessage(intent);
		}
	}

	@Override
	protected String getNameSpaceValue() {
		return "http://storage.arcsp.torlezo.com";
	}
}
