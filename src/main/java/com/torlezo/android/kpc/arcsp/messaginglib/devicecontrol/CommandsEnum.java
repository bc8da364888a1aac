package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

/**
 * Device control commands.
 */
public enum CommandsEnum {
    /**
     * Switch policy profile.
     */
    switchPolicy("PUSH_CMD_SWITCH_POLICY_PROFILE"),
    /**
     * Send product profile.
     */
    sendProductProfile("PUSH_CMD_PRODUCT_PROFILE"),

    trustedBoot("PUSH_CMD_TRUSTED_BOOT_COMMAND"),

    tpmOwnerShip("PUSH_CMD_TPM_OWNERSHIP_COMMAND"),

    changeBootOrder("PUSH_CMD_CHANGE_BOOT_ORDER"),

    changePowerStatus("PUSH_CMD_CHANGE_POWER_STATUS"),

    /**
     * Script commands are the run-script value, then '#', then a script file name; for example,
     * changeEcrUptime gives "PUSH_CMD_RUN_SCRIPT_COMMAND#uptime.sh".
     */
    changeEcrInfo("PUSH_CMD_RUN_SCRIPT_COMMAND#info.sh"),

    changeEcrDevicePkgRepos("PUSH_CMD_RUN_SCRIPT_COMMAND#device-pkg-repos.sh"),

    changeEcrNetworkBluetooth("PUSH_CMD_RUN_SCRIPT_COMMAND#network-bluetooth.sh"),

    changeEcrNetworkDhcp("PUSH_CMD_RUN_SCRIPT_COMMAND#network-dhcp.sh"),

    changeEcrNetworkFirewall("PUSH_CMD_RUN_SCRIPT_COMMAND#network-firewall.sh"),

    changeEcrNetworkHosts("PUSH_CMD_RUN_SCRIPT_COMMAND#network-hosts.sh"),

    changeEcrNetworkRoutes("PUSH_CMD_RUN_SCRIPT_COMMAND#network-routes.sh"),

    changeEcrNetworkServices("PUSH_CMD_RUN_SCRIPT_COMMAND#network-services.sh"),

    changeEcrNetworkWlan("PUSH_CMD_RUN_SCRIPT_COMMAND#network-wlan.sh"),

    changeEcrNetworkNetworks("PUSH_CMD_RUN_SCRIPT_COMMAND#network.sh"),

    changeEcrSystemAccessControl("PUSH_CMD_RUN_SCRIPT_COMMAND#system-access-control.sh"),

    changeEcrStatusProcess("PUSH_CMD_RUN_SCRIPT_COMMAND#status-processes.sh"),

    changeEcrStatusUsb("PUSH_CMD_RUN_SCRIPT_COMMAND#status-usb.sh"),

    changeEcrStatusModules("PUSH_CMD_RUN_SCRIPT_COMMAND#status-modules.sh"),

    changeEcrUptime("PUSH_CMD_RUN_SCRIPT_COMMAND#uptime.sh"),

    changeEcrSystemTpm("PUSH_CMD_RUN_SCRIPT_COMMAND#system-tpm.sh"),

    changeEcrSystemSettings("PUSH_CMD_RUN_SCRIPT_COMMAND#system-settings.sh"),

    /**
     * This is the bare prefix of every script entry above, so a startsWith test on this value also
     * matches all of them.
     */
    pushCmdRunScriptCommand("PUSH_CMD_RUN_SCRIPT_COMMAND"),

    ecrReciptMessage("PUSH_CMD_RECEIPT_COMMAND"),

    saveJsonContent("PUSH_CMD_SAVE_JSON_CONTENT"),

    /**
     * Locate the device.
     */
    locateDevice("locateDevice"),
    /**
     * Accept a device.
     */
    acceptDevice("acceptDevice"),
    /**
     * Reject a device.
     */
    rejectDevice("rejectDevice"),
    /**
     * Accept all devices.
     */
    acceptAllDevice("acceptAllDevice"),

    /**
     * Reject all devices.
     */
    rejectAllDevice("rejectAllDevice"),

    /**
     * End the contract of a device.
     */
    endOfContractDevice("endOfContractDevice"),
    /**
     * Put a device in contracted state.
     */
    inContractDevice("inContractDevice"),
    /**
     * Device will be marked as lost stolen
     */
    markLostStolen("markLostStolen"),
    /**
     * Device will be unmarked as lost stolen
     */
    unMarkLostStolen("unMarkLostStolen"),
    /**
     * Device will be marked as broken
     */
    markBroken("markBroken"),
    /**
     * Device will be marked as fixed
     */
    markFixed("markFixed"),
    /**
     * Device will be marked as reserved
     */
    markReserved("markReserved"),
    /**
     * Change the profile of the device.
     */
    changeProfile("changeProfile"),
    /**
     * Execute a shell command on the device.
     */
    executeShellCommand("PUSH_CMD_EXECUTE_SHELL_COMMAND"),

    lockDevice("PUSH_CMD_LOCK_DEVICE"),
    /**
     * Unlock device from kpc
     */
    unLockDevice("PUSH_CMD_UNLOCK_DEVICE"),
    /**
     * To lock device from kpc with admin mode active
     */
    adminLockDevice("PUSH_CMD_ADMIN_LOCK_DEVICE"),
    /**
     * Unlock device from kpc with admin mode active
     */
    adminUnlockDevice("PUSH_CMD_ADMIN_UNLOCK_DEVICE"),
    /**
     * Lock screen touch so that touches will be ignored on device
     */
    lockTouchScreen("PUSH_CMD_LOCK_TOUCH_SCREEN"),
    /**
     * Enable touch back
     */
    unLockTouchScreen("PUSH_CMD_UNLOCK_TOUCH_SCREEN"),
    /**
     * Send message to device with this command, message will be displayed on
     * device
     */
    sendMessage("PUSH_CMD_MESSAGE"),
    /**
     * Send ad with this command
     */
    sendAd("PUSH_CMD_AD"),
    /**
     * Send URL to device with this command
     */
    openUrl("PUSH_CMD_OPEN_URL"),
    /**
     * Start to ring with this command
     */
    ringStart("ring"),
    /**
     * Stop to ring with this command
     */
    ringStop("stop"),
    /**
     * Take a picture from principal kpc so send this command
     */
    takePicture("PUSH_CMD_CAMERA_SHOT"),
    /**
     * To open camera enable this command
     */
    openCamera("PUSH_CMD_CAMERA_ON"),
    /**
     * To close camera disable this command
     */
    closeCamera("PUSH_CMD_CAMERA_OFF"),
    /**
     * To open bluetooth enable this command
     */
    openBlueTooth("PUSH_CMD_OPEN_BLUETOOTH"),
    /**
     * To close bluetooth disable this command
     */
    closeBlueTooth("PUSH_CMD_CLOSE_BLUETOOTH"),
    /**
     * To get battery status active this command
     */
    getBatteryStatus("battery"),
    /**
     * Get KPC logs on ARCOT with this command
     */
    uploadLog("PUSH_CMD_UPLOAD_LOG"),
    uploadPackageList("PUSH_CMD_UPLOAD_PACKAGE_LIST"),
    /**
     * To reboot device active this command
     */
    reboot("reboot"),
    /**
     * Send trusted message to device with this command
     */
    trustedMessage("PUSH_CMD_TRUSTED_MSG"),
    /**
     * Log off
     */
    logOff("logOff"),
    /**
     * Unassign license from device
     */
    unAssignLicense("unAssignLicense"),
    /**
     * Wipe application data with this command
     */
    wipeAppData("PUSH_CMD_WIPE_APP_DATA"),
    startApp("PUSH_CMD_START_APP"),
    stopApp("PUSH_CMD_STOP_APP"),

    wipeRecentApplist("PUSH_CMD_WIPE_RECENT_APP_LIST"),

    setDateTime("PUSH_CMD_SET_DATE_TIME"),

    /*
     * Sending product catalog
     */
    getProductCatalog("PUSH_CMD_GET_PRODUCT_CATALOG"),

    /**
     * Same value as executeShellCommand; code that maps a value back to a constant cannot tell the
     * two apart.
     */
    executeShell("PUSH_CMD_EXECUTE_SHELL_COMMAND"),

    removeDeviceAdmin("PUSH_CMD_REMOVE_DEVICE_ADMIN"),

    removeModeApplication("PUSH_CMD_REMOVE_MODE_APPLICATION"),

    /**
     * Differs from unAssignLicense only in letter case, yet carries a different value. valueOf is
     * case-sensitive, so each name resolves to its own constant.
     */
    unassignLicense("PUSH_CMD_UNASSIGN_LICENSE"),

    sendSensorAgent("PUSH_CMD_SENSOR_AGENT_MESSAGE"),

    removeNodeSensor("PUSH_CMD_REMOVE_NODE_SENSOR"),

    installAgentApp("PUSH_CMD_INSTALL_AGENT_APP"),

    /**
     * The double underscore is part of the value, shared by every DEVICE_CONTROL__ entry below.
     */
    changeSettingsPassword("PUSH_CMD_DEVICE_CONTROL__CHANGE_SETTINGS_PASSWORD"),

    resetSettingsPassword("PUSH_CMD_DEVICE_CONTROL__RESET_SETTINGS_PASSWORD"),

    changePinCode("PUSH_CMD_DEVICE_CONTROL__CHANGE_PIN_CODE"),

    resetPinCode("PUSH_CMD_DEVICE_CONTROL__RESET_PIN_CODE"),

    setInstallPolicyOrder("PUSH_CMD_DEVICE_CONTROL__SET_INSTALL_POLICY_ORDER"),

    setAppBWList("PUSH_CMD_DEVICE_CONTROL__SET_BLACK_WHITE_APP_LIST"),

    addTrustedAppList("PUSH_CMD_DEVICE_CONTROL__ADD_TRUSTED_APP_STORE"),

    removeTrustedAppList("PUSH_CMD_DEVICE_CONTROL__REMOVE_TRUSTED_APP_STORE"),

    removeAllTrustedAppList("PUSH_CMD_DEVICE_CONTROL__REMOVE_ALL_TRUSTED_APP_STORE"),

    changeServiceDomain("PUSH_CMD_CHANGE_SERVICE_DOMAIN"),

    changeApplicationProperties("PUSH_CMD_CHANGE_APP_ATTRIBUTE"),

    setUserCredentials("PUSH_CMD_SET_USER_CREDENTIALS"),

    openADB("PUSH_CMD_ADB_ON"),

    closeADB("PUSH_CMD_ADB_OFF"),

    /**
     * Not every value has the PUSH_CMD_ prefix; wipe, reboot, ring, stop and battery are bare
     * words.
     */
    wipe("wipe"),

    updateOS("PUSH_CMD_OS_UPDATE"),

    sendProduct("PUSH_CMD_PRODUCT"),

    createSession("PUSH_CMD_CREATE_SESSION"),

    deleteSession("PUSH_CMD_DELETE_SESSION"),

    sendPolicy("PUSH_CMD_POLICY"),

    encryptStorage("PUSH_CMD_STORAGE_ENCRYPT"),

    wakeUpDevice("PUSH_CMD_WAKEUP_DEVICE"),

    takeScreenShot("PUSH_CMD_TAKE_SCREENSHOT"),

    sendDrom("PUSH_CMD_DROM"),

    sendTenantDeviceInfo("PUSH_CMD_TENANT_DEVICE_INFO"),

    resetUserPassword("PUSH_CMD_RESET_USER_PASSWORD"),

    addAPN("PUSH_CMD_DEVICE_CONTROL__ADD_APN"),

    removeAPN("PUSH_CMD_DEVICE_CONTROL__REMOVE_APN"),

    getAPNList("PUSH_CMD_DEVICE_CONTROL__GET_APN_LIST"),

    addStaticProxy("PUSH_CMD_DEVICE_CONTROL__ADD_STATIC_PROXY"),

    addDynamicProxy("PUSH_CMD_DEVICE_CONTROL__ADD_DYNAMIC_PROXY"),

    removeProxy("PUSH_CMD_DEVICE_CONTROL__REMOVE_PROXY"),

    getProxyList("PUSH_CMD_DEVICE_CONTROL__GET_PROXY_LIST"),

    /**
     * The constant name and value differ here, as they do for most entries; send getCommandName(),
     * not name().
     */
    lockDeviceWifi("PUSH_CMD_WIFI"),
    networkCommand("PUSH_CMD_NETWORK"),
    networkInfoCommand("PUSH_CMD_NETWORK_INFO"),
    getCurrentStatus("PUSH_CMD_GET_CURRENT_STATUS"),

    //Common_Info
    OSProfile("OSProfile"),
    /**
     * In this block each value equals the constant name, so name() and getCommandName() agree.
     */
    LocationInfo("LocationInfo"),
    LocationSettings("LocationSettings"),
    NetworkInfo("NetworkInfo"),
    BatterySettings("BatterySettings"),
    BatteryInfo("BatteryInfo"),
    RootedInfo("RootedInfo"),
    RootedSettings("RootedSettings"),
    ProcessInfo("ProcessInfo"),
    StorageInfo("StorageInfo"),
    UsageInfo("UsageInfo"),
    ApplicationInfo("ApplicationInfo"),
    ProfileInfo("ProfileInfo"),
    LicenseInfo("LicenseInfo"),
    InstantNetworkInfo("InstantNetworkInfo"),
    InstantApplicationInfo("InstantApplicationInfo"),
    StatusInfo("StatusInfo"),
    ContainerInfo("ContainerInfo"),
    MasterContainerInfo("MasterContainerInfo"),
    ModiverseInfo("ModiverseInfo"),
    DeviceNodeInventory("DeviceNodeInventory"),
    AppUsageStats("AppUsageStats"),
    SensorData("SensorData"),
    DeviceEvent("DeviceEvent"),
    DeviceFlowAction("DeviceFlowAction"),
    DeviceFlowInventory("DeviceFlowInventory"),
    DeviceConfigInventory("DeviceConfigInventory"),
    DeviceNodePresence("DeviceNodePresence"),

    //Controller Commands
    switchPolicyProfile("PUSH_CMD_SWITCH_POLICY_PROFILE"),
    /**
     * These two values carry no PUSH_CMD_ prefix, unlike switchPolicyProfile just above.
     */
    switchContainer("switchContainer"),
    /**
     * Declaration order fixes ordinal() and values(). Appending new constants here keeps existing
     * ordinals unchanged.
     */
    deleteContainer("deleteContainer");

    /**
     * Several constants share one value: switchPolicy with switchPolicyProfile, and
     * executeShellCommand with executeShell. A reverse lookup by value must allow either.
     */
    private String commandName;

    /**
     * The value is stored unchanged. Every constant passes a non-empty literal.
     */
    CommandsEnum(String _commandName) {
        commandName = _commandName;
    }

    /**
     * Returns the command string given at declaration, which for most constants differs from
     * name().
     */
    public String getCommandName() {
        return commandName;
    }

}
