package com.obvovan.sdk.lmprinter;

/**
 * The raw printer status data retrieved directly from the printer.
 */
public final class PrinterStatusRawData {
    private final byte[] statusBytes;

    PrinterStatusRawData(byte[] statusBytes){
        this.statusBytes = statusBytes;
    }

    /**
     * Returns the raw bytes of printer status retrieved from the printer.
     *
     * @return the raw bytes of printer status
     */
    public byte[] getStatusBytes() {
        // Returns the stored array itself, so a caller's changes are seen by every other holder of
        // this status.
        return this.statusBytes;
    }
}
