/*
 * An IAction whose execute ignores the intent and does nothing.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

public class ActionNull implements IAction {

  @Override
  public void execute(Intent intent) {
    // Do nothing

  }

}
