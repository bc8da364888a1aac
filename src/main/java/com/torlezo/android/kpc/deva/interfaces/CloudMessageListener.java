package com.torlezo.android.kpc.deva.interfaces;

import android.content.Intent;

/**
 * This interface provides information about result messages which are sent by
 * Deva.
 */
public interface CloudMessageListener {
    /**
     * Listener for zero return value of the commands sent to Deva
     *
     * @param intent
     */
    void onMessageReceived(Intent intent);

    /**
     * Listener for non-zero return value of the commands sent to Deva
     *
     * @param intent
     */
    void onMessageError(Intent intent);
}
