/*
 * Forwards a disconnect request to the connection switch. The intent's contents are ignored, and
 * unlike the connect action no exception is caught.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;

public class ActionDisconnect implements IAction {

  private IConnectionSwitch connectionSwitch;

  public ActionDisconnect(IConnectionSwitch connectionSwitch) {
    this.connectionSwitch = connectionSwitch;
  }

  @Override
  public void execute(Intent intent) {
    connectionSwitch.disconnect();


  }

}
