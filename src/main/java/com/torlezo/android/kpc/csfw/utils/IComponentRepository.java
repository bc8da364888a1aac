/*
 * Declares a holder for three shared components: the XMPP message sender, the connection switch
 * and the network state listener. Each is read through a getter and replaced through its setter.
 */
package com.torlezo.android.kpc.csfw.utils;

import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.network.INetworkStateListener;

public interface IComponentRepository {
	IXmppMessageSender getXmppMessageSender();

	IConnectionSwitch getConnectionSwitch();

	INetworkStateListener getNetworkStateListener();

	void setXmppMessageSender(IXmppMessageSender messageSender);

	void setConnectionSwitch(IConnectionSwitch connectionSwitch);

	void setNetworkStateListener(INetworkStateListener networkStateListener);

}
