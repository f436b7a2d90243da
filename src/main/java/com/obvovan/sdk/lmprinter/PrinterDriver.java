/*
 * Facade handed out once a channel is open: each public method forwards its arguments to the
 * PrinterService it was built with and returns that service's result unchanged. Array overloads
 * turn their arrays into lists with Arrays.asList before forwarding. Only package code can build a
 * driver or call openChannel. PrinterDriverGenerator does both and drops the driver when opening
 * fails, so a driver it returns has already had startCommunication report true.
 */
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import com.obvovan.ptouch.sdk.BatteryInfo;
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader;
import com.obvovan.ptouch.sdk.PtouchTemplateInfo;
import com.obvovan.sdk.lmprinter.setting.ITemplatePrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class PrinterDriver {

    /**
     * The single backend for every call, assigned only in the constructor.
     */
    private PrinterService printerService;

    PrinterDriver(PrinterService printerService) {
        this.printerService = printerService;
    }

    /**
     * Returns a boxed result that PrinterDriverGenerator unboxes. False leads to
     * OpenStreamFailure, and a thrown SecurityException leads to InsufficientPermissions, with the
     * driver closed in both cases.
     */
    Boolean openChannel() {
        return this.printerService.startCommunication();
    }

    /**
     * Public so callers can end the session. The generator also calls it to tear down a channel
     * that failed to open.
     */
    public void closeChannel() {
        this.printerService.endCommunication();
    }

    public PrintError printImage(String fileName, PrintSettings printSettings) {
        return this.printerService.printImage(fileName, printSettings);
    }

    /**
     * Arrays.asList wraps the caller's array without copying it, so the service gets a fixed-size
     * list that shares that array.
     */
    public PrintError printImage(String[] images, PrintSettings printSettings) {
        return this.printerService.printImage(Arrays.asList(images), printSettings);
    }

    public PrintError printImage(Bitmap bitmap, PrintSettings printSettings) {
        return this.printerService.printImage(bitmap, printSettings);
    }

    public PrintError printPDF(String pdfPath, PrintSettings pdfPrintSettings) {
        return this.printerService.printPDF(pdfPath, pdfPrintSettings);
    }

    public PrintError printPDF(String[] pdfPaths, PrintSettings pdfPrintSettings) {
        return this.printerService.printPDF(Arrays.asList(pdfPaths), pdfPrintSettings);
    }

    /**
     * Unlike the other PDF overloads, this one passes the page array through as it is, with no
     * list conversion.
     */
    public PrintError printPDF(String pdfPath, int[] pages, PrintSettings pdfPrintSettings) {
        return this.printerService.printPDF(pdfPath, pages, pdfPrintSettings);
    }

    public PrintError sendPRNFile(String prnFileName) {
        return this.printerService.sendPRNFile(prnFileName);
    }


    public PrintError sendPRNFile(String[] prnFiles) {
        return this.printerService.sendPRNFile(Arrays.asList(prnFiles));
    }

    public void cancelPrinting() {
        this.printerService.cancel();
    }

    public PrintError sendRawData(byte[] rawData) {
        return this.printerService.sendRawData(rawData);
    }

    public GetStatusResult getPrinterStatus() {
        return this.printerService.getStatus();
    }

    /**
     * Each info request returns a RequestPrinterInfoResult typed by its payload, here a list of
     * device-dependent data headers.
     */
    public RequestPrinterInfoResult<ArrayList<PtouchDeviceDependedDataHeader>> requestPtouchDeviceDependedDataHeaderList() {
        return this.printerService.requestPtouchDeviceDependedDataHeaderList();
    }

    public RequestPrinterInfoResult<String> requestMainFirmVersion() {
        return this.printerService.requestMainFirmVersion();
    }

    public RequestPrinterInfoResult<String> requestBluetoothFirmVersion() {
        return this.printerService.requestBluetoothFirmVersion();
    }

    public RequestPrinterInfoResult<String> requestMediaVersion() {
        return this.printerService.requestMediaVersion();
    }

    public RequestPrinterInfoResult<String> requestSerialNumber() {
        return this.printerService.requestSerialNumber();
    }

    public RequestPrinterInfoResult<String> requestSystemReport() {
        return this.printerService.requestSystemReport();
    }

    public RequestPrinterInfoResult<Integer> requestInternalModelFlag() {
        return this.printerService.requestInternalModelFlag();
    }

    public RequestPrinterInfoResult<BatteryInfo> requestBatteryInfo() {
        return this.printerService.requestBatteryInfo();
    }

    /**
     * Template printing takes ITemplatePrintSettings instead of PrintSettings and passes the
     * replacement list on unchanged.
     */
    public PrintError printTemplate(Integer templateID, ITemplatePrintSettings printSettings, ArrayList<TemplateObjectReplacer> textReplacements) {
        return this.printerService.printTemplate(templateID, printSettings, textReplacements);
    }

    public RequestPrinterInfoResult<ArrayList<PtouchTemplateInfo>> requestTemplateInfoList() {
        return this.printerService.requestTemplateInfoList();
    }

}
