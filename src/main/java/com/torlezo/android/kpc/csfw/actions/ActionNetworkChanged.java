/*
 * Maps a network-change intent to networkUp or networkDown on the listener.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.network.INetworkStateListener;

public class ActionNetworkChanged implements IAction {

  private INetworkStateListener networkStateListener;

  public ActionNetworkChanged(INetworkStateListener networkStateListener) {
    this.networkStateListener = networkStateListener;
  }

  @Override
  public void execute(Intent intent) {
    // A missing available extra counts as available, so such an intent reports the network as up.
    boolean isNetworkAvailable = intent.getBooleanExtra("available", true);
    boolean isNetworkFailOver = intent.getBooleanExtra("failover", false);

    Log.i("network_changed with available=" + isNetworkAvailable + ", failover=" + isNetworkFailOver);

    // Unavailable during failover calls neither method; e.g. available=false with failover=true
    // leaves the listener untouched.
    if (isNetworkAvailable) {
      networkStateListener.networkUp();
    } else if (!isNetworkFailOver) {
      networkStateListener.networkDown();
    }
  }

}
