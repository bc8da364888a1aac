/*
 * Holds the one XMPP connection to the cloud and its state. connect builds a configuration from
 * the settings, connects, logs in, sends the current presence and then publishes the connection.
 * disconnect first takes the connection away, then closes it outside the lock. The network
 * callbacks only set flags for connect and disconnect to consult, while idle changes also
 * disconnect or reconnect at once. State fields change only under the monitor, and the slow
 * network calls run outside it.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.arcsp.message.ServiceMessage;
import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.network.INetworkStateListener;
import com.torlezo.android.kpc.csfw.platform.arcspxp.Pong;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.CommandIQ;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.CommandIQProvider;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.CommandPacketListener;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.SoapIQ;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.SoapIQProvider;
import com.torlezo.android.kpc.csfw.platform.arcspxp.message.SyncIQProvider;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfw.xmpp.ARCSPXPPresenceStatus;
import com.torlezo.android.kpc.csfw.xmpp.XPState;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The XMPP connection to the cloud. One instance is the service's connection switch, message
 * sender and network listener; every change of its state is broadcast as
 * ACTION_ARCSPXP_CONNECTION_CHANGED with the XPState ordinal in new_state.
 */
public final class ARCSPXPManager implements IARCSPXPManager, INetworkStateListener, IConnectionSwitch,
        IXmppMessageSender, ARCSPXPPresenceStatus.Listener {

    /**
     * Namespace of the data and sync IQ child elements registered below.
     */
    private static final String ARCSP_NAMESPACE = "urn:xmpp:arcsp";

    private static ARCSPXPManager sInstance;

    static {
        // Runs once when the class loads, before any connection, so incoming data, sync, command
        // and pong IQs are parsed into their own packet types; ProviderManager is shared across
        // the process.
        ProviderManager providers = ProviderManager.getInstance();
        providers.addIQProvider("data", ARCSP_NAMESPACE, new SoapIQProvider());
        providers.addIQProvider("sync", ARCSP_NAMESPACE, new SyncIQProvider());
        providers.addIQProvider(CommandIQ.elementName, CommandIQ.namespace, new CommandIQProvider());
        providers.addIQProvider(Pong.ELEMENT_NAME, Pong.NAMESPACE, new Pong.Provider());
    }

    private final Context mContext;
    private final SettingsManager mSettings;
    private final ARCSPXPPresenceStatus mPresenceStatus;
    /**
     * Assigned together with CONNECTED and cleared by disconnect or a lost connection.
     */
    private XMPPConnection mConnection;
    private XPState mState = XPState.DISCONNECTED;
    /**
     * Starts true, so the first connect tries without waiting for a network callback.
     */
    private boolean mNetworkAvailable = true;
    /**
     * While set, connect waits and disconnect settles in WAITING_TO_CONNECT.
     */
    private boolean mDeviceIdle;

    private ARCSPXPManager(Context context) {
        mContext = context.getApplicationContext();
        mSettings = SettingsManager.getSettingsManager(mContext);
        mPresenceStatus = ARCSPXPPresenceStatus.getInstance(mContext);
        // Registers this manager for presence changes, so they go out over the live connection.
        mPresenceStatus.setListener(this);
    }

    public static synchronized ARCSPXPManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ARCSPXPManager(context);
        }
        return sInstance;
    }

    @Override
    public void connect() {
        synchronized (this) {
            if (mState == XPState.CONNECTED || mState == XPState.CONNECTING) {
                // a connect request is always answered with the state, so late listeners hear it
                updateState(mState);
                return;
            }
            // Idle outranks a missing network in the reported state. Nothing retries from here; a
            // later connect call, such as the one in deviceIdleModeDisabled, must try again.
            if (!mNetworkAvailable || mDeviceIdle) {
                updateState(mDeviceIdle ? XPState.WAITING_TO_CONNECT : XPState.WAITING_FOR_NETWORK);
                return;
            }
            // Setting CONNECTING under the lock makes a concurrent connect return at the check
            // above, so only one attempt runs at a time.
            updateState(XPState.CONNECTING);
        }
        XMPPConnection connection = null;
        try {
            // The load balancer step runs before the host, port and service name are read from the
            // settings.
            if (mSettings.isUseLoadBalancerService()) {
                new LoadBalancerService(mSettings).updateDMSAddress();
            }
            ConnectionConfiguration config = new ConnectionConfiguration(mSettings.getServerHost(),
                    mSettings.getServerPort(), mSettings.getServiceName());
            config.setSecurityMode(toSecurityMode(mSettings.getArcspxpSecurityMode()));
            config.setCompressionEnabled(mSettings.isUseCompression());
            // Smack's own reconnection is off, so a lost connection only reports DISCONNECTED and
            // reconnecting is left to callers of connect.
            config.setReconnectionAllowed(false);
            config.setRosterLoadedAtLogin(false);
            // Presence is not sent at login; the presence from mPresenceStatus is sent after login
            // instead.
            config.setSendPresence(false);
            // the device's own CA store; a self-signed server certificate must name the service
            config.setTruststoreType("AndroidCAStore");
            config.setTruststorePath(null);
            config.setTruststorePassword(null);
            connection = new XMPPConnection(config);
            connection.connect();
            // The command listener is added before login, so command IQs that arrive right after
            // authentication are handled.
            connection.addPacketListener(new CommandPacketListener(connection, mContext),
                    new PacketTypeFilter(CommandIQ.class));
            connection.login(mSettings.getUserName(), mSettings.getPassword(), mSettings.getResourceId());
            mSettings.setRandomLoginTrackingId();
            // The listener for lost connections is added only after login succeeds; a failure
            // before then goes to the catch block.
            connection.addConnectionListener(new ConnectionLostListener());
            connection.sendPacket(mPresenceStatus.getPresence());
            // Publishing the connection and setting CONNECTED in one locked step means
            // getConnection never sees one without the other.
            synchronized (this) {
                mConnection = connection;
                updateState(XPState.CONNECTED);
            }
        } catch (XMPPException | RuntimeException e) {
            Log.w("Connection to " + mSettings.getServerHost() + " failed: " + e);
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                updateState(XPState.DISCONNECTED);
            }
        }
    }

    @Override
    public void disconnect() {
        XMPPConnection connection;
        // Clearing the field under the lock stops the senders from using the connection before the
        // slow close runs.
        synchronized (this) {
            connection = mConnection;
            mConnection = null;
            updateState(XPState.DISCONNECTING);
        }
        if (connection != null) {
            connection.disconnect();
        }
        synchronized (this) {
            // Idle gives WAITING_TO_CONNECT; otherwise an available network gives DISCONNECTED,
            // else WAITING_FOR_NETWORK. The state is broadcast even if nothing was connected.
            updateState(mDeviceIdle ? XPState.WAITING_TO_CONNECT
                    : mNetworkAvailable ? XPState.DISCONNECTED : XPState.WAITING_FOR_NETWORK);
        }
    }

    @Override
    public synchronized void networkDown() {
        mNetworkAvailable = false;
    }

    @Override
    public synchronized void networkUp() {
        mNetworkAvailable = true;
    }

    @Override
    public void deviceIdleModeEnabled() {
        synchronized (this) {
            mDeviceIdle = true;
        }
        // disconnect runs after the lock is released, and takes the monitor itself only around its
        // state changes.
        disconnect();
    }

    @Override
    public void deviceIdleModeDisabled() {
        synchronized (this) {
            mDeviceIdle = false;
        }
        // With the flag cleared, connect tries at once if the network is marked available.
        connect();
    }

    @Override
    public boolean send(String message, String jid) {
        XMPPConnection connection = getConnection();
        // Returns false, not an exception, when not connected. True means the packet was handed to
        // the connection, not that it arrived.
        if (connection == null) {
            return false;
        }
        Message chat = new Message(jid, Message.Type.chat);
        chat.setBody(message);
        connection.sendPacket(chat);
        return true;
    }

    @Override
    public boolean send(ARCSPXPMsg message, String jid) {
        return send(message.getMessage(), jid);
    }

    @Override
    public String send(ServiceMessage message) throws IllegalStateException, XMPPException {
        // Any type other than "GET", in any letter case, goes out as SET.
        String response = sendIQ(message.composeMessage(), message.getTo(),
                "GET".equalsIgnoreCase(message.getType()) ? IQ.Type.GET : IQ.Type.SET);
        // Parse failures from the subclass are wrapped in XMPPException, so callers catch one
        // failure type; the response is returned only after it parsed.
        try {
            message.parseResponse(response);
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        return response;
    }

    /**
     * A bare service name such as "soapdispatcher" is the cloud's service of that name under the
     * server's domain.
     */
    @Override
    public String sendIQ(String xml, String to, IQ.Type iqType) throws IllegalStateException, XMPPException {
        XMPPConnection connection;
        synchronized (this) {
            // Throws rather than returning null, so callers can tell a missing connection from an
            // empty reply.
            if (mState != XPState.CONNECTED || mConnection == null) {
                throw new IllegalStateException("Can not send SOAP message in " + mState + " state!");
            }
            connection = mConnection;
        }
        SoapIQ iq = new SoapIQ();
        iq.setChildElement(xml);
        iq.setType(iqType);
        // "soapdispatcher" has neither "." nor "@", so it is resolved through getServiceAddress;
        // "svc.host" or "user@host" are used as given.
        iq.setTo(to.contains(".") || to.contains("@") ? to : mSettings.getServiceAddress(to));
        // The wait for the reply happens outside the lock.
        return iq.sendMessageAndGetResponse(connection);
    }

    @Override
    public synchronized boolean getCompressionStatus() {
        return mConnection != null && mConnection.isUsingCompression();
    }

    @Override
    public synchronized boolean getTLSStatus() {
        return mConnection != null && mConnection.isUsingTLS();
    }

    @Override
    public synchronized boolean isDisconnected() {
        return mState == XPState.DISCONNECTED;
    }

    @Override
    public synchronized void broadcastStatus() {
        // Rebroadcasts the current state without changing it, for listeners that missed the last
        // broadcast.
        updateState(mState);
    }

    @Override
    public void onPresenceChanged(Presence presence) {
        // A presence change while not connected is dropped; the current presence is sent on the
        // next successful connect.
        XMPPConnection connection = getConnection();
        if (connection != null) {
            connection.sendPacket(presence);
        }
    }

    private synchronized XMPPConnection getConnection() {
        // Null in every state but CONNECTED, even if the field is still set.
        return mState == XPState.CONNECTED ? mConnection : null;
    }

    /**
     * Callers hold the monitor, so broadcasts go out in the order the state changed. Receivers get
     * the ordinal, so reordering XPState changes what they read.
     */
    private void updateState(XPState state) {
        mState = state;
        Log.i("Connection state: " + state);
        Intent intent = new Intent(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("new_state", state.ordinal());
        mContext.sendBroadcast(intent);
    }

    private static ConnectionConfiguration.SecurityMode toSecurityMode(SettingsManager.XMPPSecurityMode mode) {
        // Optional maps to enabled, Disabled to disabled, and every other mode to required.
        switch (mode) {
            case Disabled:
                return ConnectionConfiguration.SecurityMode.disabled;
            case Optional:
                return ConnectionConfiguration.SecurityMode.enabled;
            default:
                return ConnectionConfiguration.SecurityMode.required;
        }
    }

    private class ConnectionLostListener implements ConnectionListener {

        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Log.w("Connection lost: " + e);
            synchronized (ARCSPXPManager.this) {
                mConnection = null;
                updateState(XPState.DISCONNECTED);
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    }
}
