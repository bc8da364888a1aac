package com.torlezo.android.kpc.csfw.deva;

/**
 * An app bound to the framework: its package and the app key the cloud accepted.
 */
public class DevaAppObject {

    private String packageName;
    private String appKey;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
