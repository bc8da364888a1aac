/*
 * Runs an IMessageHandler on its own background thread: create starts a HandlerThread named by
 * tag, binds the handler to that thread's looper, and hands every message to the callback on that
 * thread.
 */
package com.torlezo.android.kpc.csfw;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class ServiceHandler extends Handler {
  private IMessageHandler messageHandler;

  public static ServiceHandler create(IMessageHandler messageHandler, String tag) {
    HandlerThread thread = new HandlerThread(tag);
    // The thread must be started first, since getLooper returns null for a thread that is not
    // alive.
    thread.start();

    return new ServiceHandler(thread.getLooper(), messageHandler);
  }

  private ServiceHandler(Looper looper, IMessageHandler messageHandler) {
    super(looper);
    this.messageHandler = messageHandler;
  }


  @Override
  public void handleMessage(Message msg) {
    messageHandler.handleMessage(msg);
  }
}
