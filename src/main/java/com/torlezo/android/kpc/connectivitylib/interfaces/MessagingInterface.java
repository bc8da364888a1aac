package com.torlezo.android.kpc.connectivitylib.interfaces;

import android.os.Message;

/**
 * Receives the result codes of the Wi-Fi workers as Message.what.
 */
public interface MessagingInterface {

    void onMessageReceived(Message message);
}
