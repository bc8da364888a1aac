/*
 * Declares queries for compression, TLS and disconnection state, plus a status broadcast.
 */
package com.torlezo.android.kpc.csfw.android.service;

public interface IARCSPXPManager {

    boolean getCompressionStatus();

    boolean getTLSStatus();

    boolean isDisconnected();

    void broadcastStatus();

}
