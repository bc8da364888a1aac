/*
 * Callback for receiving a resolved NetworkServiceDiscovery.NSDService.
 */
package com.torlezo.android.kpc.libkpcutils.nsdutil;

public interface ServiceDiscoveryResolverListener {

    void onNewServiceResolved(NetworkServiceDiscovery.NSDService perService);

}
