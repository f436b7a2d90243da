/*
 * Adapts the ptouch Printer to the PrinterService contract. A setter chosen by channel type first
 * writes the port and address into the printer's PrinterInfo. Each print call then checks its
 * inputs, merges the PrintSettings into that PrinterInfo and runs the printer operation. It maps
 * the resulting ptouch error code to a PrintError through TransferPrinterStatus. Jobs with several
 * files or pages run one item at a time and stop at the first failure.
 */
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.util.List;
import java.util.concurrent.Callable;

public class V3PrinterService implements PrinterService {
    /**
     * The one Printer whose PrinterInfo holds both the connection fields and the print settings,
     * read and written back by the setters and by every print call.
     */
    private Printer printer;

    V3PrinterService(Printer printer) {
        this.printer = printer;
    }

    @Override
    public PrintError printImage(final Bitmap bitmap, PrintSettings printSettings) {
        // A null bitmap is reported as FilepathURLError, the same code used for bad paths.
        if (bitmap == null) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        // The printer call is wrapped in a Callable, so the shared helper can apply the settings
        // first and run the call afterwards.
        return setPrintSettingsAndCallPrintImage(printSettings, new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {
            @Override
            public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                return printer.printImage(bitmap);
            }
        });
    }

    @Override
    public PrintError printImage(final String path, PrintSettings printSettings) {
        if (path == null || path.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        return setPrintSettingsAndCallPrintImage(printSettings, new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {
            @Override
            public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                return printer.printFile(path);
            }
        });
    }

    @Override
    public PrintError printImage(final List<String> paths, PrintSettings printSettings) {
        if (paths == null || paths.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        return setPrintSettingsAndCallPrintImage(printSettings, new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {
            @Override
            public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                return printer.printFileList(paths);
            }
        });
    }

    /**
     * Order matters: the settings are checked and written to the printer before the callable runs.
     * If writing them fails, the printer's last result from Printer.getResult is returned and
     * nothing is printed.
     */
    private PrintError setPrintSettingsAndCallPrintImage(PrintSettings printSettings, Callable<com.obvovan.ptouch.sdk.PrinterStatus> callable) {
        if (printSettings == null) {
            return new PrintError(PrintError.ErrorCode.PrintSettingsError);
        }

        boolean result = setPrintSettings(printSettings);
        if (!result) {
            return createPrintError(Printer.getResult());
        }

        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = null;
        // Any exception from the printer call is logged and leaves printerStatus null, which
        // becomes UnknownError below.
        try {
            printerStatus = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (printerStatus == null) {
            return new PrintError(PrintError.ErrorCode.UnknownError);
        }
        return createPrintError(printerStatus);
    }

    @Override
    public PrintError printPDF(String path, PrintSettings printSettings) {
        // Expands the file to every page, numbered from 1: a 3-page file gives {1, 2, 3}. A count
        // of 0 gives an empty array, which the overload rejects as PDFPageError.
        int pages = printer.getPDFFilePages(path);
        int[] pdfPages = new int[pages];
        for (int i = 0; i < pages; i++) {
            pdfPages[i] = i + 1;
        }
        return printPDF(path, pdfPages, printSettings);
    }

    @Override
    public PrintError printPDF(String path, int[] pages, PrintSettings printSettings) {
        if (path == null || path.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }
        if (pages == null || pages.length == 0) {
            return new PrintError(PrintError.ErrorCode.PDFPageError);
        }

        if (printSettings == null) {
            return new PrintError(PrintError.ErrorCode.PrintSettingsError);
        }
        // The settings are applied once, before the first page, and hold for all pages.
        if (!setPrintSettings(printSettings)) {
            return createPrintError(Printer.getResult());
        }

        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = null;
        // Each page is a separate printer call. The first page whose code is not ERROR_NONE stops
        // the loop and its status is reported; otherwise the last page's status is reported.
        for (int page : pages) {
            printerStatus = printer.printPdfFile(path, page);
            if (printerStatus.errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                break;
            }
        }

        return createPrintError(printerStatus);
    }

    @Override
    public PrintError printPDF(List<String> paths, PrintSettings printSettings) {
        if (paths == null || paths.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        // Each file goes through the single-path overload, which applies the settings again and
        // prints all its pages. The first result other than NoError ends the loop and is returned;
        // otherwise the last file's result is returned.
        PrintError result = null;
        for (String path : paths) {
            result = printPDF(path, printSettings);
            if (result.getCode() != PrintError.ErrorCode.NoError) {
                break;
            }
        }
        return result;
    }

    @Override
    public PrintError sendPRNFile(String path) {
        if (path == null || path.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        // The file is sent as it is; no PrintSettings are applied to this path.
        com.obvovan.ptouch.sdk.PrinterStatus status = printer.sendBinaryFile(path);
        return createPrintError(status);
    }

    @Override
    public PrintError sendPRNFile(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        // Same stop-at-first-failure loop as for PDFs, one file per call.
        PrintError result = null;
        for (String path : paths) {
            result = sendPRNFile(path);
            if (result.getCode() != PrintError.ErrorCode.NoError) {
                break;
            }
        }
        return result;
    }

    @Override
    public PrintError sendRawData(final byte[] data) {
        // Null or empty data is rejected with FilepathURLError.
        if (data == null || data.length == 0) {
            return new PrintError(PrintError.ErrorCode.FilepathURLError);
        }

        com.obvovan.ptouch.sdk.PrinterStatus status = printer.sendBinary(data);
        return createPrintError(status);
    }

    @Override
    public GetStatusResult getStatus() {
        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = printer.getPrinterStatus();
        // ERROR_NOT_SAME_MODEL still counts as NoError here, and codes not listed in the mapping
        // become Timeout.
        GetStatusError.ErrorCode errorCode = TransferPrinterStatus.parseGetStatusErrorCode(printerStatus.errorCode);

        // The status is wrapped even when the query failed, so callers should check the error
        // before trusting the bytes.
        PrinterStatus status = new PrinterStatus(printerStatus);

        return new GetStatusResult(new GetStatusError(errorCode), status);
    }

    @Override
    public boolean startCommunication() {
        return printer.startCommunication();
    }

    @Override
    public boolean endCommunication() {
        return printer.endCommunication();
    }

    /**
     * When the object is finalized, the connection is ended, so a channel left open is still
     * closed.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        endCommunication();
    }

    @Override
    public void cancel() {
        this.printer.cancel();
    }

    /**
     * USB needs no address, so an empty value is stored and the device is looked up through the
     * UsbManager.
     */
    void setUsbManager(UsbManager manager) {
        setPortInformation(PrinterInfo.Port.USB, "");
        printer.getUsbDevice(manager);
    }

    void setIpAddress(String ipAddress) {
        setPortInformation(PrinterInfo.Port.NET, ipAddress);
    }

    void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter, String macAddress) {
        setPortInformation(PrinterInfo.Port.BLUETOOTH, macAddress);
        printer.setBluetooth(bluetoothAdapter);
    }

    /**
     * Bluetooth Low Energy identifies the printer by its local name. The generator passes a
     * timeout of 5000.
     */
    void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter, Context context, long timeout, String localName) {
        setPortInformation(PrinterInfo.Port.BLE, localName);
        printer.setBluetoothLowEnergy(context, bluetoothAdapter, timeout);
    }

    /**
     * Reads the printer's PrinterInfo, sets the port and only the address field that port uses,
     * then writes it back. USB leaves every address field unchanged.
     */
    private void setPortInformation(PrinterInfo.Port port, String value) {
        PrinterInfo printerInfo = printer.getPrinterInfo();
        printerInfo.port = port;
        switch (port) {
            case NET:
                printerInfo.ipAddress = value;
                break;
            case BLUETOOTH:
                printerInfo.macAddress = value;
                break;
            case BLE:
                printerInfo.setLocalName(value);
                break;
            default:
                break;
        }

        printer.setPrinterInfo(printerInfo);
    }

    /**
     * Converts the public PrintSettings into PrinterInfo fields. It returns whether the printer
     * accepted them; false means they were refused.
     */
    private boolean setPrintSettings(PrintSettings settings) {
        GeneralPrintSettings generalPrintSettings = new GeneralPrintSettings(settings);
        PrinterInfo printerInfo = printer.getPrinterInfo();
        TransferPrintSettings.transferSettings(generalPrintSettings, printerInfo);
        return printer.setPrinterInfo(printerInfo);
    }

    /**
     * Maps the ptouch error code to the public code. Codes not listed in TransferPrinterStatus
     * become UnknownError.
     */
    private PrintError createPrintError(com.obvovan.ptouch.sdk.PrinterStatus printerStatus) {
        PrintError.ErrorCode errorCode = TransferPrinterStatus.parsePrintErrorCode(printerStatus.errorCode);
        return new PrintError(errorCode);
    }
}
