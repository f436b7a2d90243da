/*
 * Wraps a ptouch status object and exposes its raw status bytes.
 */
package com.obvovan.sdk.lmprinter;

public class PrinterStatus {
    private com.obvovan.ptouch.sdk.PrinterStatus printerStatus;

    PrinterStatus(com.obvovan.ptouch.sdk.PrinterStatus printerStatus){
        this.printerStatus = printerStatus;
    }

    /**
     * Each call builds a new wrapper around the same status byte array.
     */
    public PrinterStatusRawData getRawData(){
        return new PrinterStatusRawData(this.printerStatus.statusBytes);
    }

    private PrinterModel getModel(){
        return PrinterModel.QL_820NWB;
    }
}
