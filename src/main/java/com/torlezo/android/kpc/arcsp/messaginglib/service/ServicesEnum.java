/*
 * Gives each service constant a fixed readable label that getServiceName returns. The constant
 * names differ from these labels, so code that needs the readable form must call getServiceName
 * rather than name().
 */
package com.torlezo.android.kpc.arcsp.messaginglib.service;

public enum ServicesEnum {
    appStore("Application Management"), contentStore("Content Management"), syncShare("Sync & Share"), ola(
            "OLAServices"), location("LocationServices"), backup("Backup Service"), empoweredService(
            "Empowered Device Services"), seamlessRegistration("Seamless Registration"), deviceInformationService("Device Information Service"), customerSupportService("Customer Support Service"), fotaManagement("FOTA Management"), remoteDebuggingAndMonitoring("Device Remote Debugging & Monitoring"), inputListenerService("Device Input Listener Service");

    /**
     * Set once by the constructor and never reassigned.
     */
    private String service;

    private ServicesEnum(final String service) {
        this.service = service;
    }

    public String getServiceName() {
        return service;
    }
}
