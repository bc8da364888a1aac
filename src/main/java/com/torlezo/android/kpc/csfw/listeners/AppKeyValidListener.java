/*
 * Told whether an app key was accepted; a rejection carries a message.
 */
package com.torlezo.android.kpc.csfw.listeners;

public interface AppKeyValidListener {

    void onKeyValid();

    void onKeyInvalid(String message);
}
