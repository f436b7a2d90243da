/*
 * Pairs the open-channel error with the driver. The driver is null when opening failed, so check
 * the error first.
 */
package com.obvovan.sdk.lmprinter;

public class PrinterDriverGenerateResult
{
    private OpenChannelError error;
    private PrinterDriver driver;

    PrinterDriverGenerateResult(OpenChannelError error, PrinterDriver driver)
    {
        this.error = error;
        this.driver = driver;
    }

    public OpenChannelError getError()
    {
        return error;
    }

    public PrinterDriver getDriver()
    {
        return driver;
    }
}
