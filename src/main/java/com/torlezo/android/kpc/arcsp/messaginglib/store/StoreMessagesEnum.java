/*
 * Lists the store push commands, each pairing the command name string with a short description.
 * commandGroup holds the group name rather than a command, and callers read either part through
 * the two getters.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.store;

public enum StoreMessagesEnum {
    // Command Group
    commandGroup("STORE_COMMAND", "command group name for store messages"),
    // Methods
    saveContent("PUSH_CMD_STORE__SAVE_CONTENT", "saves content to device."),
    deleteContent("PUSH_CMD_STORE__DELETE_CONTENT", "deletes content from device."),
    installApplication("PUSH_CMD_STORE__INSTALL_APK", "installs APK to device."),
    /**
     * deleteApplication and uploadAppCatalog use command names without the STORE__ prefix that the
     * other command constants share, so code that matches on that prefix must handle them
     * separately.
     */
    deleteApplication("PUSH_CMD_SILENT_UNINSTALL", "uninstalls APK from device."), reinstallApplication(
            "PUSH_CMD_STORE__REINSTALL_APK", "remove APK from device and install APK to device."), uploadAppCatalog(
            "PUSH_CMD_UPLOAD_APP_CATALOG", "upload Application Catalog from device");

    /**
     * Holds the string that identifies the command, as opposed to the enum constant's own name.
     */
    private String methodName;
    private String methodDescription;

    private StoreMessagesEnum(String methodName, String methodDescription) {
        this.methodName = methodName;
        this.methodDescription = methodDescription;

    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodDescription() {
        return methodDescription;
    }
}
