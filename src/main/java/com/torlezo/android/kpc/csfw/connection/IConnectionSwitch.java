/*
 * Starts or stops the cloud connection; ARCSPXPManager and NullConnectionSwitch implement it.
 */
package com.torlezo.android.kpc.csfw.connection;

public interface IConnectionSwitch {

    void connect();

    void disconnect();
}
