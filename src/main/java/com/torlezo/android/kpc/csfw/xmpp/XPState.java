package com.torlezo.android.kpc.csfw.xmpp;

/**
 * The connection's state; broadcast as its ordinal in the extra new_state.
 */
public enum XPState {
    CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING, WAITING_TO_CONNECT, WAITING_FOR_NETWORK
}
