/*
 * Holds the device's mode and profile in one process-wide instance and turns them into an XMPP
 * presence. Each setter stores its value and, if a listener is set, hands it a fresh presence
 * built from both values, so the listener sees the latest pair. All access is synchronized on the
 * instance, so the listener runs while that lock is held.
 */
package com.torlezo.android.kpc.csfw.xmpp;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;

/**
 * The device's current mode and profile, which the connection sends to the cloud as its presence.
 */
public final class ARCSPXPPresenceStatus {

    public interface Listener {
        void onPresenceChanged(Presence presence);
    }

    private static ARCSPXPPresenceStatus instance;

    private String currentMode;
    private String currentProfile;
    private Listener listener;

    private ARCSPXPPresenceStatus() {
    }

    public static synchronized ARCSPXPPresenceStatus getInstance(Context context) {
        if (instance == null) {
            instance = new ARCSPXPPresenceStatus();
        }
        return instance;
    }

    public synchronized void setCurrentMode(String mode) {
        currentMode = mode;
        notifyListener();
    }

    public synchronized void setCurrentProfile(String profile) {
        currentProfile = profile;
        notifyListener();
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * An available presence whose status reads "mode=...;profile=...".
     */
    public synchronized Presence getPresence() {
        Presence presence = new Presence(Presence.Type.available);
        // Before a setter has run, string concatenation writes null, so the status reads
        // mode=null;profile=null.
        presence.setStatus("mode=" + currentMode + ";profile=" + currentProfile);
        return presence;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onPresenceChanged(getPresence());
        }
    }
}
