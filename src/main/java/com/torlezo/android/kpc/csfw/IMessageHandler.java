/*
 * Callback for a Message; the communicator service implements it to dispatch queued intents.
 */
package com.torlezo.android.kpc.csfw;

import android.os.Message;

public interface IMessageHandler {
    void handleMessage(Message msg);
}
