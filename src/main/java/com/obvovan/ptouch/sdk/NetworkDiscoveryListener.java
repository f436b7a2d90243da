package com.obvovan.ptouch.sdk;

/**
 * Callbacks arrive on the discovery worker thread, once per IP address per start.
 */
public interface NetworkDiscoveryListener {

    /**
     * Called when a network printer is found.
     *
     * @param printer the printer that was found
     */
    void onPrinterFound(NetPrinter printer);

}
