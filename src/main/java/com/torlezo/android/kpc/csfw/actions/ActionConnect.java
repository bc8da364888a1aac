/*
 * Forwards a connect request to the connection switch. An IllegalStateException from connect is
 * logged at debug level and swallowed, so the caller sees no failure.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;

public class ActionConnect implements IAction {

    private IConnectionSwitch connectionSwitch;

    public ActionConnect(IConnectionSwitch connectionSwitch) {
        this.connectionSwitch = connectionSwitch;
    }

    @Override
    public void execute(Intent intent) {
        try {
            connectionSwitch.connect();
        }catch ( IllegalStateException e ) {
            Log.d("Illegal state exception on connect request: " + e );
        }
    }

}
