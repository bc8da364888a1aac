/*
 * This is a long-running foreground service that routes incoming intents to action objects on a
 * handler thread and fronts a shared messaging manager. onStartCommand packs each intent into a
 * Message for serviceHandler. handleMessage, which the service implements as the IMessageHandler
 * passed to ServiceHandler.create, calls onHandleIntent; that method refreshes the listener state
 * and runs the IAction registered for the intent's action. The static manager, sender, network
 * listener and connection switch start as null-object implementations.
 * setupXmppManagerAndCommands, posted from onCreate, later replaces them with ARCSPXPManager
 * instances. The send, network and connection methods forward to whatever these static fields hold
 * at the time of the call.
 */
package com.torlezo.android.kpc.csfw;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.torlezo.android.kpc.arcsp.message.ServiceMessage;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import com.torlezo.android.kpc.csfw.actions.ActionArcspxpMessageReceived;
import com.torlezo.android.kpc.csfw.actions.ActionCommand;
import com.torlezo.android.kpc.csfw.actions.ActionConnect;
import com.torlezo.android.kpc.csfw.actions.ActionDeviceIdleModeChanged;
import com.torlezo.android.kpc.csfw.actions.ActionDisconnect;
import com.torlezo.android.kpc.csfw.actions.ActionNetworkChanged;
import com.torlezo.android.kpc.csfw.actions.ActionNull;
import com.torlezo.android.kpc.csfw.actions.ActionSend;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.actions.IAction;
import com.torlezo.android.kpc.csfw.android.service.ARCSPXPManager;
import com.torlezo.android.kpc.csfw.android.service.IARCSPXPManager;
import com.torlezo.android.kpc.csfw.android.service.NullARCSPXPManager;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.connection.NullConnectionSwitch;
import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.messaging.NullXmppMessageSender;
import com.torlezo.android.kpc.csfw.network.INetworkStateListener;
import com.torlezo.android.kpc.csfw.network.NullNetworkStateListener;
import com.torlezo.android.kpc.csfw.receivers.CSFWStateBroadcaster;
import com.torlezo.android.kpc.csfw.receivers.DeviceIdleModeChangeReceiver;
import com.torlezo.android.kpc.csfw.receivers.NetworkConnectivityReceiver;
import com.torlezo.android.kpc.csfw.tools.Tools;
import com.torlezo.android.kpc.csfw.utils.CrashedStartCounter;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;

import java.util.HashMap;
import java.util.Map;

public class ARCSPCommunicatorService extends ForegroundServiceMode implements IXmppMessageSender,
        INetworkStateListener, IConnectionSwitch, IMessageHandler {

    private static final String TAG = ARCSPCommunicatorService.class.getSimpleName();
    private final IBinder mBinder = new LocalBinder();
    /**
     * This is the placeholder manager. onCreate installs it only when sXmppMgr is still null, so a
     * real manager left by an earlier instance in the same process is kept.
     */
    private static IARCSPXPManager sNullXmppMgr = new NullARCSPXPManager();
    private static IARCSPXPManager sXmppMgr;
    private static IXmppMessageSender sXmppMessageSender = new NullXmppMessageSender();
    private static INetworkStateListener sNetworkStateListener = new NullNetworkStateListener();
    private static IConnectionSwitch sConnectionSwitch = new NullConnectionSwitch();
    /**
     * Records whether the last check saw a connection; a change from true to false stops the
     * service.
     */
    private static boolean sListenersActive;
    /**
     * Maps intent action strings to their handlers; it is filled once, in initializeActionMap.
     */
    private Map<String, IAction> actionMap = new HashMap<>();
    private ServiceHandler serviceHandler;

    private BroadcastReceiver csfwStateBroadcaster;
    private BroadcastReceiver xmppConChangedReceiver;
    /**
     * Registered only on API 24 and up, and unregistered under the same condition in onDestroy.
     */
    private BroadcastReceiver conChangeReceiver = new NetworkConnectivityReceiver();
    private DeviceIdleModeChangeReceiver deviceIdleModeChangeReceiver;

    private static boolean debugEnabled = false;
    private static SettingsManager sSettingsMgr;

    /**
     * Receives the Messages queued by onStartCommand: obj carries the intent and arg1 the start
     * id.
     */
    @Override
    public void handleMessage(Message msg) {
        onHandleIntent((Intent) msg.obj, msg.arg1);
    }

    /**
     * Creates one partial wake lock, shared only with the handler for received messages. The
     * connection-changed action maps to a no-op. The status action reads sXmppMgr when it
     * executes, so it uses whichever manager is installed at that moment.
     */
    private void initializeActionMap() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "CSFW WakeLock");

        actionMap.put(Actions.ACTION_CONNECT, new ActionConnect(this));
        actionMap.put(Actions.ACTION_DISCONNECT, new ActionDisconnect(this));
        actionMap.put(Actions.ACTION_SEND, new ActionSend(this));
        actionMap.put(Actions.ACTION_NETWORK_CHANGED, new ActionNetworkChanged(this));
        actionMap.put(Actions.ACTION_DEVICE_IDLE_MODE_CHANGED, new ActionDeviceIdleModeChanged(this));
        actionMap.put(Actions.ACTION_COMMAND, new ActionCommand(this));
        actionMap.put(Actions.ACTION_ARCSPXP_MESSAGE_RECEIVED, new ActionArcspxpMessageReceived(this, wl));
        actionMap.put(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED, new ActionNull());
        actionMap.put(Actions.ACTION_BROADCAST_STATUS, new IAction() {
            @Override
            public void execute(Intent intent) {
                sXmppMgr.broadcastStatus();
            }
        });
    }

    /**
     * The listener state is updated before dispatch, so a disconnect seen here can stop the
     * service before the action runs.
     */
    protected void onHandleIntent(Intent intent, int startId) {

        updateListenersToCurrentState();

        final String action = intent.getAction();

        IAction actionInstance = actionMap.get(action);

        actionInstance.execute(intent);
    }

    /**
     * Return connection TLS status.
     *
     * @return true if ARCSPConnection is using TLS.
     */
    public boolean getTLSStatus() {
        return sXmppMgr.getTLSStatus();
    }

    /**
     * Return connection Compression status.
     *
     * @return true if ARCSPConnection is compressed.
     */
    public boolean getCompressionStatus() {
        return sXmppMgr.getCompressionStatus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Before Oreo it calls startForeground(0, null) in place of the super call, so the base
     * class's notification setup does not run there. From Oreo on, super.onCreate builds the
     * channel and posts the foreground notification. Settings, logging, locale, receivers and the
     * handler are then set up, in that order, before the action map is filled.
     */
    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(0, null);
        } else {
            super.onCreate();
        }
        sSettingsMgr = SettingsManager.getSettingsManager(this);
        Log.initialize(sSettingsMgr);

        Tools.setLocale(sSettingsMgr.getLocale(), this);

        initializeAndRegisterCSFWStateBroadCaster();

        initializeAndRegisterXmppConChangedReceiver();

        serviceHandler = ServiceHandler.create(this, "CSFW.Service");

        if (sXmppMgr == null) {
            sXmppMgr = sNullXmppMgr;
        }

        initializeActionMap();

        // expensive manager setup runs on the service handler thread
        serviceHandler.post(new Runnable() {
            public void run() {
                setupXmppManagerAndCommands();
            }
        });
    }

    /**
     * Registers the state broadcaster for connection-changed intents and the idle-mode receiver;
     * the connectivity receiver is registered here only on API 24 and up.
     */
    private void initializeAndRegisterCSFWStateBroadCaster() {
        csfwStateBroadcaster = new CSFWStateBroadcaster(this);
        IntentFilter isc = new IntentFilter(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED);
        registerReceiver(csfwStateBroadcaster, isc);
        deviceIdleModeChangeReceiver = new DeviceIdleModeChangeReceiver();
        registerReceiver(deviceIdleModeChangeReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter conChangedIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(conChangeReceiver, conChangedIntent);
        }
    }

    /**
     * csfwStateBroadcaster listens to the same action, so every connection-changed broadcast
     * reaches both receivers.
     */
    private void initializeAndRegisterXmppConChangedReceiver() {
        xmppConChangedReceiver = new XmppConChangedReceiver();
        IntentFilter isc = new IntentFilter(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED);
        registerReceiver(xmppConChangedReceiver, isc);
    }

    /**
     * A null intent is counted by CrashedStartCounter and answered with a fresh start request
     * instead of being dispatched. Every other intent is queued to the handler thread.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        if (intent == null) {
            CrashedStartCounter.getInstance(this).count();

            final Intent newIntent = new Intent(this, this.getClass());

            // restarted by the system without an intent: start the service again
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(newIntent);
            } else {
                startService(newIntent);
            }

            return Service.START_STICKY;
        }

        // A plain start intent with no action is therefore handled as a connect request.
        if (intent.getAction() == null) {
            intent.setAction(Actions.ACTION_CONNECT);
        }

        final Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);

        return Service.START_STICKY;
    }

    /**
     * Unregisters the receivers, with the connectivity one only on API 24 and up to match its
     * registration. It then disconnects through the connection switch, which is still the null
     * object if setup never ran.
     */
    @Override
    public void onDestroy() {
        Log.i("MainService onDestroy(): IsRunning is set to false");

        unregisterReceiver(xmppConChangedReceiver);
        unregisterReceiver(csfwStateBroadcaster);
        unregisterReceiver(deviceIdleModeChangeReceiver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(conChangeReceiver);
        }

        sConnectionSwitch.disconnect();
        stopForeground(true);
        stopSelf();
        super.onDestroy();
        Log.i("MainService onDestroy(): service destroyed");

    }

    /**
     * Installs the real manager unless one is already present. It then points the listener, switch
     * and sender at what ARCSPXPManager.getInstance returns and hands those three to the settings
     * manager.
     */
    private void setupXmppManagerAndCommands() {
        if (!(sXmppMgr instanceof ARCSPXPManager)) {
            sXmppMgr = ARCSPXPManager.getInstance(ARCSPCommunicatorService.this);
        }
        sNetworkStateListener = ARCSPXPManager.getInstance(ARCSPCommunicatorService.this);
        sConnectionSwitch = ARCSPXPManager.getInstance(ARCSPCommunicatorService.this);
        sXmppMessageSender = ARCSPXPManager.getInstance(ARCSPCommunicatorService.this);

        sSettingsMgr.setConnectionSwitch(sConnectionSwitch);
        sSettingsMgr.setNetworkStateListener(sNetworkStateListener);
        sSettingsMgr.setXmppMessageSender(sXmppMessageSender);
    }

    /**
     * Acts only on state changes. On the first connection it sees, it just sets the flag. When a
     * disconnection follows an active state, it leaves foreground mode, stops the service and
     * clears the flag. Because the flag is static, this tracking spans service instances within
     * the process.
     */
    private void updateListenersToCurrentState() {
        boolean isConnected = !sXmppMgr.isDisconnected();

        if (isConnected && !sListenersActive) {
            sListenersActive = true;

        } else if (!isConnected && sListenersActive) {
            stopForeground(true);
            stopSelf();
            sListenersActive = false;

        }
    }

    /**
     * Each send overload forwards to the current sender, which is the NullXmppMessageSender until
     * setup completes.
     */
    @Override
    public boolean send(String message, String jid) {
        return sXmppMessageSender.send(message, jid);
    }

    @Override
    public boolean send(ARCSPXPMsg message, String jid) {
        return sXmppMessageSender.send(message, jid);
    }

    @Override
    public String send(ServiceMessage message) throws IllegalStateException, XMPPException {
        return sXmppMessageSender.send(message);
    }

    @Override
    public String sendIQ(String message, String title,
                         IQ.Type iqType) throws IllegalStateException, XMPPException {
        return sXmppMessageSender.sendIQ(message, title, iqType);
    }

    /**
     * Notifies the listener first, then drops the connection.
     */
    @Override
    public void networkDown() {
        sNetworkStateListener.networkDown();
        sConnectionSwitch.disconnect();
    }

    /**
     * Notifies the listener, then connects; an IllegalStateException from connect is logged and
     * not rethrown.
     */
    @Override
    public void networkUp() {
        sNetworkStateListener.networkUp();
        try {
            sConnectionSwitch.connect();
        } catch (IllegalStateException e) {
            Log.d("Illegal state exception on connect request: " + e);
        }
    }

    @Override
    public void connect() {
        try {
            sConnectionSwitch.connect();
        } catch (IllegalStateException e) {
            Log.d("Illegal state exception on connect request: " + e);
        }
    }

    @Override
    public void disconnect() {
        sConnectionSwitch.disconnect();
    }

    /**
     * Check if debug logging is enabled.
     *
     * @return true if debug mode is enabled.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Enable or disable debugging.
     *
     * @param debugEnabled true for debug mode.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        // Also sets Smack's static Connection.DEBUG_ENABLED flag, which applies process-wide
        // rather than to one connection.
        ARCSPCommunicatorService.debugEnabled = debugEnabled;
        //set ARCSPConnection debug mode
        Connection.DEBUG_ENABLED = ARCSPCommunicatorService.debugEnabled;
    }

    /**
     * Idle-mode changes go only to the network listener, not to the connection switch.
     */
    @Override
    public void deviceIdleModeEnabled() {
        sNetworkStateListener.deviceIdleModeEnabled();
    }

    @Override
    public void deviceIdleModeDisabled() {
        sNetworkStateListener.deviceIdleModeDisabled();
    }

    /**
     * Retargets the broadcast intent at this service, keeping its action and extras, and starts
     * the service with it. The change therefore passes through onStartCommand and
     * updateListenersToCurrentState before reaching its no-op action.
     */
    private class XmppConChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            intent.setClass(ARCSPCommunicatorService.this, ARCSPCommunicatorService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

    }

    /**
     * Returned from onBind so that in-process clients can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public ARCSPCommunicatorService getService() {
            return ARCSPCommunicatorService.this;
        }
    }

}
