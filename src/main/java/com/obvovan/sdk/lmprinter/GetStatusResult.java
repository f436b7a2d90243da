package com.obvovan.sdk.lmprinter;

/**
 * The get status result is made up of a PrinterStatus and a GetStatusError.
 */
public final class GetStatusResult {
    /**
     * getStatus always sets the error, even on success. Check its code for NoError before relying
     * on the contents of the printer status.
     */
    private final GetStatusError error;
    private final PrinterStatus printerStatus;

    GetStatusResult(GetStatusError error, PrinterStatus printerStatus) {
        this.error = error;
        this.printerStatus = printerStatus;
    }

    /**
     * Returns the get status error if get status failed.
     *
     * @return the get status error
     */
    public GetStatusError getError() {
        return this.error;
    }

    /**
     * Returns the printer status.
     *
     * @return the printer status
     */
    public PrinterStatus getPrinterStatus() {
        return this.printerStatus;
    }
}
