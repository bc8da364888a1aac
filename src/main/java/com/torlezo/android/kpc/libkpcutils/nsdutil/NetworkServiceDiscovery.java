package com.torlezo.android.kpc.libkpcutils.nsdutil;

/**
 * Network service discovery; NSDService is a service it resolved.
 */
public class NetworkServiceDiscovery {

    public static class NSDService {
    }
}
