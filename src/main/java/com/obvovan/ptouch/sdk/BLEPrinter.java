/*
 * Immutable holder for a printer's advertised local name.
 */
package com.obvovan.ptouch.sdk;

public class BLEPrinter {

    public final String localName;

    public BLEPrinter(String localName) {
        this.localName = localName;
    }

}
