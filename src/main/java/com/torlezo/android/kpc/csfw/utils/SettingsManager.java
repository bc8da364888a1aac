/*
 * Keeps the app's settings in one shared instance backed by the private preferences file "CSFW",
 * mirroring stored keys in fields. importPreferences fills those fields at construction and again
 * after every change to any key, through a registered change listener. Some setters write through
 * to preferences, which triggers that reload, while most only change memory and hold until the
 * next reload replaces them. It also holds three replaceable collaborators that start as null
 * objects, derives service addresses from the server host, and issues message ids from a persisted
 * counter.
 */
package com.torlezo.android.kpc.csfw.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.jivesoftware.smack.util.StringUtils;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.connection.NullConnectionSwitch;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.messaging.NullXmppMessageSender;
import com.torlezo.android.kpc.csfw.network.INetworkStateListener;
import com.torlezo.android.kpc.csfw.network.NullNetworkStateListener;
import com.torlezo.android.kpc.csfw.tools.Tools;
import com.torlezo.app.CSFWLibraryApp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SettingsManager implements IComponentRepository {

    /**
     * Stored by ordinal under "xmppSecurityMode", so Disabled is 0, Required 1 and Optional 2;
     * reordering or inserting constants changes what already stored numbers mean.
     */
    public enum XMPPSecurityMode {
        Disabled, Required, Optional
    }

    /**
     * Built once when the class loads, so it differs between process runs; until a name is stored
     * under "username", each run falls back to a new value.
     */
    public static final String DEFAULT_USERNAME = "arcsp" + UUID.randomUUID();
    public static final String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";
    public static final String DEFAULT_SESSION_ID = "";
    /**
     * Fallback for the "loadBalancerUrl" key read by getRedirectionServerList.
     */
    private static final String LOAD_BALANCER_SERVICE_1 = "https://gateway.csfw.example/services/DmsInformation";
    /**
     * Key of the message counter, kept as decimal text; importPreferences reads it and getNextDMID
     * writes it.
     */
    private static final String SHARED_PREF_KEY_DEVICE_MESSAGE_NUMBER = "DEVICE_MESSAGE_NUMBER";

    private static final String LOG_TAG = SettingsManager.class.getName();

    /**
     * Static and reassigned on every importPreferences; its current value is its own fallback, so
     * it changes only when a stored value exists.
     */
    public static String LOG_UPLOAD_URL = "http://log-storage.csfw.example:9763/LogStorage/log/storage";
    /**
     * These static paths stay null until the first instance has loaded preferences.
     */
    public static String OS_UPDATE_FILE;
    public static String OS_UPDATE_FILE_NAME;
    public static String OS_UPDATE_FILE_DIR;
    public static String LOG_FILE;
    public static final String FRAMEBUFFER_RGB_565 = "RGB_565";
    public static final String FRAMEBUFFER_ARGB_8888 = "ARGB_8888";
    public static final String SECURE_CONTENT_SERVICE_URL = "http://storage.csfw.example:5000/v1.0";
    public static final String SECURE_CONTENT_REPO_NAME = "UPDATE_REPO";

    /**
     * Created lazily by getSettingsManager and shared by all callers.
     */
    private static SettingsManager sSettingsManager = null;

    private int smsNumber;
    private int callLogsNumber;
    private String smsMagicWord;

    private int userRole;

    private String sessionId;

    private int serverPort;
    /**
     * Used only as the first fallback; afterwards each reload falls back to whatever value the
     * field holds.
     */
    private String serverHost = "dms.csfw.example";
    private String serviceName;
    private String username;
    private String password;
    private String deviceId;
    private String resourceId;
    private String displayIconIndex;
    private String framebufferMode;
    private String roomPassword;
    private String ringtone = null;

    private Locale locale;
    private XMPPSecurityMode arcspxpSecurityMode;

    private boolean connectOnMainscreenShow;
    private boolean debugLog;

    private boolean useCompression;
    private boolean useGoogleMapUrl;
    private boolean useOpenStreetMapUrl;
    private boolean markSmsReadOnReply;
    private boolean formatResponses;
    private boolean notifyApplicationConnection;
    private boolean manuallySpecifyServerSettings;

    private boolean notifyIncomingCalls;
    private boolean notifyBatteryInStatus;
    private boolean notifyBattery;
    private int batteryNotificationIntervalInt;
    /**
     * Kept beside its parsed int form; importPreferences sets both from the same stored text.
     */
    private String batteryNotificationInterval;

    private boolean notifySmsSent;
    /**
     * Derived as sent OR delivered; no key of its own.
     */
    private boolean notifySmsSentDelivered;
    private boolean notifySmsDelivered;
    private boolean showSentSms;

    /**
     * Both flags come from the single "notificationIncomingSmsType" key, not from keys of their
     * own.
     */
    private boolean notifySmsInChatRooms;
    private boolean notifySmsInSameConversation;
    private boolean notifyInMuc;
    private boolean smsReplySeparate;

    private boolean isAccountExist;

    private boolean startOnBoot;
    private boolean startOnPowerConnected;
    private boolean startOnWifiConnected;
    private boolean stopOnPowerDisconnected;
    private boolean stopOnWifiDisconnected;
    private int stopOnPowerDelay;

    /**
     * Null until setRandomLoginTrackingId runs and never persisted, so it is lost when the process
     * ends.
     */
    private String loginTrackingId;
    /**
     * A BigInteger, so the counter cannot overflow however many ids are issued.
     */
    private BigInteger deviceMessageNumber;

    /**
     * Not read from preferences, so it survives reloads but is true again in each new process.
     */
    private boolean useLoadBalancerService = true;

    /**
     * Null-object defaults keep these getters from returning null before real components are set.
     */
    private IXmppMessageSender xmppMessageSender;
    private INetworkStateListener networkStateListener;
    private IConnectionSwitch connectionSwitch;

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * Registers the listener before the first import so that later writes refresh the fields;
     * mChangeListener is already assigned here because field initializers run before the
     * constructor body, wherever they appear in the class.
     */
    private SettingsManager(final Context context) {
        xmppMessageSender = new NullXmppMessageSender();
        networkStateListener = new NullNetworkStateListener();
        connectionSwitch = new NullConnectionSwitch();

        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("CSFW", Context.MODE_PRIVATE);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mChangeListener);

        importPreferences();
    }

    /**
     * Returns a new list each call, holding exactly one address: the stored "loadBalancerUrl" or
     * the built-in fallback.
     */
    public List<String> getRedirectionServerList() {
        List<String> addresses = new ArrayList<String>();
        addresses.add(mSharedPreferences.getString("loadBalancerUrl", LOAD_BALANCER_SERVICE_1));
        return addresses;
    }

    /**
     * The context from the first call is kept for the instance's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static SettingsManager getSettingsManager(Context context) {
        if (sSettingsManager == null) {
            sSettingsManager = new SettingsManager(context);
        }

        return sSettingsManager;
    }

    /**
     * The instance stays cached afterwards, so getSettingsManager still returns it, but stored
     * changes no longer refresh its fields.
     */
    public void destroy() {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mChangeListener);
    }

    /**
     * Edits committed through this editor reach the change listener and so reload every field.
     */
    public SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

    public Map<String, ?> getAllSharedPreferences() {
        return mSharedPreferences.getAll();
    }

    public boolean sharedPreferencesContains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * The field keeps a strong reference because the preferences framework holds registered
     * listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Checked before the reload, so a change that turns debugLog on is not logged while
            // one that turns it off is.
            if (debugLog)
                Log.i(LOG_TAG, "Preferences updated: key=" + key);
            // Reloads every field, not just the changed key, so values set only in memory are
            // replaced by stored ones.
            importPreferences(); // reload preferences
            onPreferencesUpdated(key);
        }
    };

    public void onPreferencesUpdated(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Tells the backup service that data changed; the call needs API level 8 or higher,
            // hence the guard.
            BackupManager.dataChanged(mContext.getPackageName());
        }

        if ("locale".equals(key)) {
            // Applies only for the "locale" key and uses the locale importPreferences has just
            // loaded, which is why the listener imports first.
            Tools.setLocale(locale, mContext);
        }
    }

    /**
     * Reads each key with its own fallback; the first call comes from the constructor and later
     * ones from the listener.
     */
    public void importPreferences() {

        mSharedPreferences.getString("CONFIG_VERSION", "1");

        // Falls back to the current field, so an unsaved host from setServerHost survives only
        // while no "serverHost" key exists.
        serverHost = mSharedPreferences.getString("serverHost", serverHost);
        serverPort = mSharedPreferences.getInt("serverPort", 5222);
        manuallySpecifyServerSettings = mSharedPreferences.getBoolean("manuallySpecifyServerSettings", true);
        if (manuallySpecifyServerSettings) {
            serviceName = mSharedPreferences.getString("serviceName", "");
        } else {
            serviceName = StringUtils.parseServer(getNotifiedAddress());
        }

        username = mSharedPreferences.getString("username", DEFAULT_USERNAME);
        password = mSharedPreferences.getString("password", DEFAULT_PASSWORD);
        sessionId = mSharedPreferences.getString("sessionId", DEFAULT_SESSION_ID);
        // Stored as text; non-numeric text makes Integer.valueOf throw NumberFormatException here.
        userRole = Integer.valueOf(mSharedPreferences.getString("userRole", "0"));

        // The stored int indexes values(); the fallback 1 gives Required, and a number outside 0
        // to 2 throws ArrayIndexOutOfBoundsException.
        arcspxpSecurityMode = XMPPSecurityMode.values()[mSharedPreferences.getInt("xmppSecurityMode",
                XMPPSecurityMode.Required.ordinal())];
        useCompression = mSharedPreferences.getBoolean("useCompression", false);
        useGoogleMapUrl = mSharedPreferences.getBoolean("useGoogleMapUrl", true);
        useOpenStreetMapUrl = mSharedPreferences.getBoolean("useOpenStreetMapUrl", false);

        notifyApplicationConnection = mSharedPreferences.getBoolean("notifyApplicationConnection", false);

        notifyBattery = mSharedPreferences.getBoolean("notifyBattery", false);
        notifyBatteryInStatus = mSharedPreferences.getBoolean("notifyBatteryInStatus", true);

        // Assigns the text field and parses it in one step, e.g. "10" gives 10; non-numeric text
        // throws NumberFormatException.
        batteryNotificationIntervalInt = Integer
                .parseInt(batteryNotificationInterval = mSharedPreferences.getString("batteryNotificationInterval", "10"));

        notifySmsSent = mSharedPreferences.getBoolean("notifySmsSent", true);
        notifySmsDelivered = mSharedPreferences.getBoolean("notifySmsDelivered", false);
        notifySmsSentDelivered = notifySmsSent || notifySmsDelivered;

        ringtone = mSharedPreferences.getString("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
        showSentSms = mSharedPreferences.getBoolean("showSentSms", false);
        markSmsReadOnReply = mSharedPreferences.getBoolean("markSmsReadOnReply", false);
        smsNumber = mSharedPreferences.getInt("smsNumber", 5);
        callLogsNumber = mSharedPreferences.getInt("callLogsNumber", 10);
        formatResponses = mSharedPreferences.getBoolean("formatResponses", false);

        notifyIncomingCalls = mSharedPreferences.getBoolean("notifyIncomingCalls", false);
        displayIconIndex = mSharedPreferences.getString("displayIconIndex", "0");

        String localeString = mSharedPreferences.getString("locale", "default");

        // Any value but "default" is passed whole as a language code, so "fr" gives a French
        // locale with no country.
        if (localeString.equals("default")) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(localeString);
        }

        roomPassword = mSharedPreferences.getString("roomPassword", "csfw");

        // incoming SMS notification target: "both", "no", "separate", otherwise the same conversation
        String notifyType = mSharedPreferences.getString("notificationIncomingSmsType", "same");
        if (notifyType.equals("both")) {
            notifySmsInChatRooms = true;
            notifySmsInSameConversation = true;
        } else if (notifyType.equals("no")) {
            notifySmsInChatRooms = false;
            notifySmsInSameConversation = false;
        } else if (notifyType.equals("separate")) {
            notifySmsInChatRooms = true;
            notifySmsInSameConversation = false;
        } else {
            notifySmsInSameConversation = true;
            notifySmsInChatRooms = false;
        }

        smsMagicWord = mSharedPreferences.getString("smsMagicWord", "CSFW");

        notifyInMuc = mSharedPreferences.getBoolean("notifyInMuc", false);
        smsReplySeparate = mSharedPreferences.getBoolean("smsReplySeparate", false);

        framebufferMode = mSharedPreferences.getString("framebufferMode", FRAMEBUFFER_ARGB_8888);
        connectOnMainscreenShow = mSharedPreferences.getBoolean("connectOnMainscreenShow", true);
        debugLog = mSharedPreferences.getBoolean("debugLog", true);

        startOnBoot = mSharedPreferences.getBoolean("startOnBoot", true);
        startOnPowerConnected = mSharedPreferences.getBoolean("startOnPowerConnected", true);
        startOnWifiConnected = mSharedPreferences.getBoolean("startOnWifiConnected", true);

        stopOnPowerDisconnected = mSharedPreferences.getBoolean("stopOnPowerDisconnected", false);
        stopOnWifiDisconnected = mSharedPreferences.getBoolean("stopOnWifiDisconnected", false);
        stopOnPowerDelay = mSharedPreferences.getInt("stopOnPowerDelay", 1);

        isAccountExist = mSharedPreferences.getBoolean("isAccountExist", false);

        // Restores the counter so ids keep rising across restarts; text that is not a whole number
        // makes BigInteger throw NumberFormatException.
        deviceMessageNumber = new BigInteger(mSharedPreferences.getString(SHARED_PREF_KEY_DEVICE_MESSAGE_NUMBER, "0"));
        // Taken from the app on every load, so a value set through setDeviceId lasts only until
        // the next reload.
        deviceId = CSFWLibraryApp.getDeviceId_2();

        OS_UPDATE_FILE = mSharedPreferences.getString("OS_UPDATE_FILE", "/data/local/tmp/update/update.zip");
        LOG_UPLOAD_URL = mSharedPreferences.getString("LOG_UPLOAD_URL", LOG_UPLOAD_URL);
        LOG_FILE = mSharedPreferences.getString("LOG_FILE", "/data/local/tmp/log/log.txt");
        OS_UPDATE_FILE_NAME = mSharedPreferences.getString("OS_UPDATE_FILE_NAME", "update.zip");
        OS_UPDATE_FILE_DIR = mSharedPreferences.getString("OS_UPDATE_FILE_DIR", "/data/local/tmp/update");
        // Rebuilt on every load, e.g. fingerprint F, device id D and product version V give "F [D]
        // productVersion=V".
        resourceId = Build.FINGERPRINT + " [" + deviceId + "]" + " productVersion=" + CSFWLibraryApp.getProductVersion();
    }

    /**
     * Unlike setServerHost this persists the host, and the commit makes every field reload through
     * the listener.
     */
    public void setServiceDomain(String newDomain) {
        serverHost = newDomain;
        savePreference("serverHost", newDomain);
    }

    public String getUserName() {
        return username;
    }

    /**
     * Writes through, so the change survives restarts and reloads all fields.
     */
    public void setUserName(String username) {
        this.username = username;
        savePreference("username", username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        savePreference("password", password);
    }

    /**
     * Derived on each call, e.g. host "dms.csfw.example" gives "conference.dms.csfw.example".
     */
    public String getMucServer() {
        return "conference." + serverHost;
    }

    public String getNotifiedAddress() {
        return getUserName() + "@" + serverHost;
    }

    /**
     * Prefixes the host with the given label, e.g. "x" gives "x.dms.csfw.example".
     */
    public String getServiceAddress(String virtualHost) {
        return virtualHost + "." + serverHost;
    }

    public String getOsUpdateServiceAddress() {
        return "arcspreqdm." + serverHost;
    }

    /**
     * Makes two commits, so fields reload twice; the stored name is this process's random default,
     * which fixes it for later runs.
     */
    public void useDefaultCredentials() {
        this.setUserName(DEFAULT_USERNAME);
        this.setPassword(DEFAULT_PASSWORD);
    }

    /**
     * commit writes synchronously, after which the registered listener reloads every field.
     */
    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stores a real int so the matching getInt call in importPreferences reads it back.
     */
    private void saveIntegerPreference(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public IXmppMessageSender getXmppMessageSender() {
        return xmppMessageSender;
    }

    @Override
    public void setXmppMessageSender(IXmppMessageSender xmppMessageSender) {
        this.xmppMessageSender = xmppMessageSender;
    }

    @Override
    public IConnectionSwitch getConnectionSwitch() {
        return connectionSwitch;
    }

    @Override
    public void setConnectionSwitch(IConnectionSwitch connectionSwitch) {
        this.connectionSwitch = connectionSwitch;
    }

    @Override
    public INetworkStateListener getNetworkStateListener() {
        return networkStateListener;
    }

    @Override
    public void setNetworkStateListener(INetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
    }

    public String getServerHost() {
        return serverHost;
    }

    /**
     * Memory only; the next reload keeps it only while no "serverHost" key is stored.
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Memory only; the next reload reads or derives the service name again.
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Persisted as an int, so it survives reloads and restarts.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
        saveIntegerPreference("serverPort", serverPort);
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public boolean isUseCompression() {
        return useCompression;
    }

    public void setUseCompression(boolean useCompression) {
        this.useCompression = useCompression;
    }

    public XMPPSecurityMode getArcspxpSecurityMode() {
        return arcspxpSecurityMode;
    }

    /**
     * Memory only; the next reload takes the mode again from the stored ordinal.
     */
    public void setArcspxpSecurityMode(XMPPSecurityMode xmppSecurity) {
        this.arcspxpSecurityMode = xmppSecurity;
    }

    public boolean isManuallySpecifyServerSettings() {
        return manuallySpecifyServerSettings;
    }

    public void setManuallySpecifyServerSettings(boolean manuallySpecifyServerSettings) {
        this.manuallySpecifyServerSettings = manuallySpecifyServerSettings;
    }

    public boolean isNotifyApplicationConnection() {
        return notifyApplicationConnection;
    }

    public void setNotifyApplicationConnection(boolean notifyApplicationConnection) {
        this.notifyApplicationConnection = notifyApplicationConnection;
    }

    public boolean isFormatResponses() {
        return formatResponses;
    }

    public void setFormatResponses(boolean formatResponses) {
        this.formatResponses = formatResponses;
    }

    public boolean isUseGoogleMapUrl() {
        return useGoogleMapUrl;
    }

    public void setUseGoogleMapUrl(boolean useGoogleMapUrl) {
        this.useGoogleMapUrl = useGoogleMapUrl;
    }

    public boolean isUseOpenStreetMapUrl() {
        return useOpenStreetMapUrl;
    }

    public void setUseOpenStreetMapUrl(boolean useOpenStreetMapUrl) {
        this.useOpenStreetMapUrl = useOpenStreetMapUrl;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isNotifyBatteryInStatus() {
        return notifyBatteryInStatus;
    }

    public void setNotifyBatteryInStatus(boolean notifyBatteryInStatus) {
        this.notifyBatteryInStatus = notifyBatteryInStatus;
    }

    public boolean isNotifyBattery() {
        return notifyBattery;
    }

    public void setNotifyBattery(boolean notifyBattery) {
        this.notifyBattery = notifyBattery;
    }

    public int getBatteryNotificationIntervalInt() {
        return batteryNotificationIntervalInt;
    }

    /**
     * Does not touch the text form, so the two interval getters can differ until the next reload
     * sets both.
     */
    public void setBatteryNotificationIntervalInt(int batteryNotificationIntervalInt) {
        this.batteryNotificationIntervalInt = batteryNotificationIntervalInt;
    }

    public String getBatteryNotificationInterval() {
        return batteryNotificationInterval;
    }

    public void setBatteryNotificationInterval(String batteryNotificationInterval) {
        this.batteryNotificationInterval = batteryNotificationInterval;
    }

    public int getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(int smsNumber) {
        this.smsNumber = smsNumber;
    }

    public boolean isShowSentSms() {
        return showSentSms;
    }

    public void setShowSentSms(boolean showSentSms) {
        this.showSentSms = showSentSms;
    }

    public boolean isNotifySmsSent() {
        return notifySmsSent;
    }

    public void setNotifySmsSent(boolean notifySmsSent) {
        this.notifySmsSent = notifySmsSent;
    }

    public boolean isNotifySmsDelivered() {
        return notifySmsDelivered;
    }

    public void setNotifySmsDelivered(boolean notifySmsDelivered) {
        this.notifySmsDelivered = notifySmsDelivered;
    }

    public boolean isNotifySmsSentDelivered() {
        return notifySmsSentDelivered;
    }

    /**
     * Memory only; every reload recomputes it from the sent and delivered flags.
     */
    public void setNotifySmsSentDelivered(boolean notifySmsSentDelivered) {
        this.notifySmsSentDelivered = notifySmsSentDelivered;
    }

    public boolean isNotifyIncomingCalls() {
        return notifyIncomingCalls;
    }

    public void setNotifyIncomingCalls(boolean notifyIncomingCalls) {
        this.notifyIncomingCalls = notifyIncomingCalls;
    }

    public boolean isNotifySmsInChatRooms() {
        return notifySmsInChatRooms;
    }

    /**
     * Memory only; reloads set both SMS target flags again from "notificationIncomingSmsType".
     */
    public void setNotifySmsInChatRooms(boolean notifySmsInChatRooms) {
        this.notifySmsInChatRooms = notifySmsInChatRooms;
    }

    public boolean isNotifySmsInSameConversation() {
        return notifySmsInSameConversation;
    }

    public void setNotifySmsInSameConversation(boolean notifySmsInSameConversation) {
        this.notifySmsInSameConversation = notifySmsInSameConversation;
    }

    public boolean isNotifyInMuc() {
        return notifyInMuc;
    }

    public void setNotifyInMuc(boolean notifyInMuc) {
        this.notifyInMuc = notifyInMuc;
    }

    public boolean isSmsReplySeparate() {
        return smsReplySeparate;
    }

    public void setSmsReplySeparate(boolean smsReplySeparate) {
        this.smsReplySeparate = smsReplySeparate;
    }

    public boolean isMarkSmsReadOnReply() {
        return markSmsReadOnReply;
    }

    public void setMarkSmsReadOnReply(boolean markSmsReadOnReply) {
        this.markSmsReadOnReply = markSmsReadOnReply;
    }

    public String getSmsMagicWord() {
        return smsMagicWord;
    }

    public void setSmsMagicWord(String smsMagicWord) {
        this.smsMagicWord = smsMagicWord;
    }

    public String getFramebufferMode() {
        return framebufferMode;
    }

    public void setFramebufferMode(String framebufferMode) {
        this.framebufferMode = framebufferMode;
    }

    public int getCallLogsNumber() {
        return callLogsNumber;
    }

    public void setCallLogsNumber(int callLogsNumber) {
        this.callLogsNumber = callLogsNumber;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Does not apply the locale; only a change to the stored "locale" key reaches Tools.setLocale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    /**
     * Memory only, but it does decide whether the change listener logs.
     */
    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public boolean isConnectOnMainscreenShow() {
        return this.connectOnMainscreenShow;
    }

    public void setConnectOnMainscreenShow(boolean connectOnMainscreenShow) {
        this.connectOnMainscreenShow = connectOnMainscreenShow;
    }

    public String getDisplayIconIndex() {
        return displayIconIndex;
    }

    public void setDisplayIconIndex(String displayIconIndex) {
        this.displayIconIndex = displayIconIndex;
    }

    public boolean isAccountExist() {
        return isAccountExist;
    }

    public void setAccountExist(boolean isAccountExist) {
        this.isAccountExist = isAccountExist;
    }

    public boolean isStartOnBoot() {
        return startOnBoot;
    }

    public void setStartOnBoot(boolean startOnBoot) {
        this.startOnBoot = startOnBoot;
    }

    public boolean isStartOnPowerConnected() {
        return startOnPowerConnected;
    }

    public void setStartOnPowerConnected(boolean startOnPowerConnected) {
        this.startOnPowerConnected = startOnPowerConnected;
    }

    public boolean isStartOnWifiConnected() {
        return startOnWifiConnected;
    }

    public void setStartOnWifiConnected(boolean startOnWifiConnected) {
        this.startOnWifiConnected = startOnWifiConnected;
    }

    public boolean isStopOnPowerDisconnected() {
        return stopOnPowerDisconnected;
    }

    public void setStopOnPowerDisconnected(boolean stopOnPowerDisconnected) {
        this.stopOnPowerDisconnected = stopOnPowerDisconnected;
    }

    public boolean isStopOnWifiDisconnected() {
        return stopOnWifiDisconnected;
    }

    public void setStopOnWifiDisconnected(boolean stopOnWifiDisconnected) {
        this.stopOnWifiDisconnected = stopOnWifiDisconnected;
    }

    public int getStopOnPowerDelay() {
        return stopOnPowerDelay;
    }

    public void setStopOnPowerDelay(int stopOnPowerDelay) {
        this.stopOnPowerDelay = stopOnPowerDelay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Memory only; importPreferences rebuilds it on every reload.
     */
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isUseLoadBalancerService() {
        return useLoadBalancerService;
    }

    public void setUseLoadBalancerService(boolean useLoadBalancerService) {
        this.useLoadBalancerService = useLoadBalancerService;
    }

    public int getUserRole() {
        return userRole;
    }

    /**
     * Stored as text because importPreferences reads the role with getString and parses it.
     */
    public void setUserRole(int userRole) {
        this.userRole = userRole;
        savePreference("userRole", String.valueOf(userRole));
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // String.valueOf turns a null id into the text "null", which later loads return as the
        // session id.
        savePreference("sessionId", String.valueOf(sessionId));
    }

    public void setRandomLoginTrackingId() {
        // Makes a new id on each call; ids issued afterwards share it until the next call.
        loginTrackingId = UUID.randomUUID().toString();
    }

    // increments and persists the message counter, returns "<counter>-<login tracking id>"
    public String getNextDMID() {
        // Raises the counter and persists it before building the id, so a restart never issues the
        // same number twice.
        deviceMessageNumber = deviceMessageNumber.add(BigInteger.ONE);
        savePreference(SHARED_PREF_KEY_DEVICE_MESSAGE_NUMBER, deviceMessageNumber.toString());
        // E.g. counter 41 gives "42-" plus the tracking id; before setRandomLoginTrackingId has
        // run, the suffix is "null".
        String nextDMID = deviceMessageNumber.toString() + "-" + loginTrackingId;

        return nextDMID;
    }

}
