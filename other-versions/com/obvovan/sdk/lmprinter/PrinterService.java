/*
 * Package-private contract for the printer backend that PrinterDriver forwards each call to,
 * implemented by V3PrinterService over the ptouch Printer. Operations report failures as
 * PrintError or GetStatusError codes rather than exceptions.
 */
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.util.List;

interface PrinterService {
    PrintError printImage(Bitmap bitmap, PrintSettings printSettings);
    PrintError printImage(String filePath, PrintSettings printSettings);
    PrintError printImage(List<String> filePaths, PrintSettings printSettings);

    PrintError printPDF(String filePath, PrintSettings printSettings);
    PrintError printPDF(String filePath, int[] pages, PrintSettings printSettings);
    PrintError printPDF(List<String> filePaths, PrintSettings printSettings);

    PrintError sendPRNFile(String filePath);
    PrintError sendPRNFile(List<String> filePaths);

    PrintError sendRawData(byte[] data);

    GetStatusResult getStatus();

    /**
     * PrinterDriverGenerator calls this before handing out a driver; false makes it close the
     * channel and return no driver.
     */
    boolean startCommunication();
    boolean endCommunication();

    void cancel();
}
