/*
 * Declares what a printer connection offers: opening and closing communication, reading status,
 * and printing from bitmaps, image files, PDFs, templates, raw bytes and PRN files. It also offers
 * cancelling and reading printer information. Print and send methods report through PrintError,
 * while info queries wrap their value in a RequestPrinterInfoResult typed to that value.
 */
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import com.obvovan.ptouch.sdk.BatteryInfo;
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader;
import com.obvovan.ptouch.sdk.PtouchTemplateInfo;
import com.obvovan.sdk.lmprinter.setting.ITemplatePrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.util.ArrayList;
import java.util.List;

interface PrinterService {

    /**
     * Both communication methods report their outcome only as a boolean, with no error detail.
     */
    boolean startCommunication();

    boolean endCommunication();

    GetStatusResult getStatus();

    PrintError printImage(Bitmap image, PrintSettings printSettings);

    PrintError printImage(String imagePath, PrintSettings printSettings);

    /**
     * The list overloads take several paths in one call, all sharing one PrintSettings.
     */
    PrintError printImage(List<String> imagePathArray, PrintSettings printSettings);

    PrintError printPDF(String PDFPath, PrintSettings printSettings);

    PrintError printPDF(List<String> PDFPathArray, PrintSettings printSettings);

    PrintError printPDF(String PDFPath, int[] pageIndexArray, PrintSettings printSettings);

    /**
     * Template printing takes template-specific settings and a list of TemplateObjectReplacer
     * entries in place of PrintSettings.
     */
    PrintError printTemplate(Integer templateKey, ITemplatePrintSettings templatePrintSettings, ArrayList<TemplateObjectReplacer> objects);

    PrintError sendRawData(byte[] rawData);

    PrintError sendPRNFile(String prnFilePath);

    PrintError sendPRNFile(List<String> prnFilePathArray);

    void cancel();

    RequestPrinterInfoResult<ArrayList<PtouchDeviceDependedDataHeader>> requestPtouchDeviceDependedDataHeaderList();

    RequestPrinterInfoResult<String> requestMediaVersion();

    RequestPrinterInfoResult<BatteryInfo> requestBatteryInfo();

    RequestPrinterInfoResult<String> requestMainFirmVersion();

    RequestPrinterInfoResult<String> requestBluetoothFirmVersion();

    RequestPrinterInfoResult<String> requestSerialNumber();

    RequestPrinterInfoResult<ArrayList<PtouchTemplateInfo>> requestTemplateInfoList();

    RequestPrinterInfoResult<Integer> requestInternalModelFlag();

    RequestPrinterInfoResult<String> requestSystemReport();
}
