/*
 * Common contract for each csfw action: do the work an intent requests.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

public interface IAction {

  public void execute(Intent intent);

}
