/*
 * Adapts a wrapped Printer to the PrinterService interface. Print, send and request calls are
 * forwarded to that printer, and its status codes are translated into PrintError, GetStatusResult
 * or RequestPrinterInfoResult values. Most public operations first point the global Logging at a
 * fresh list, so log entries produced during the call are collected and attached to the returned
 * error. Settings, copies, printer model and port are all kept in the printer's PrinterInfo, which
 * methods read, modify and write back with setPrinterInfo. Template printing, PRN list sending and
 * info requests first query the printer status and store the detected model in that PrinterInfo
 * before doing their own work.
 */
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.util.Pair;

import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;

import com.obvovan.ptouch.sdk.BatteryInfo;
import com.obvovan.ptouch.sdk.Logging;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader;
import com.obvovan.ptouch.sdk.PtouchTemplateInfo;
import com.obvovan.sdk.lmprinter.setting.ITemplatePrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class V3PrinterService implements PrinterService {
    /**
     * The wrapped printer. Its PrinterInfo is read and written back by many methods here, so
     * values set by one call (copies, model, port, settings) are still there for later calls.
     */
    private Printer printer;

    V3PrinterService(Printer printer) {
        this.printer = printer;
    }

    /**
     * Points the global Logging at whereCause, with a converter from a V3 error ID to the matching
     * V4 PrintError ID. It also registers a callback that appends each emitted Log to allLogs.
     * Public methods call this before any validation, so their own error logs are captured too.
     */
    private void setNewGlobalLogging(String whereCause, final List<Log> allLogs) {
        Logging.setNewGlobalLogging(
                whereCause,
                new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer input) {
                        // Conversion path: the integer ID becomes a PrinterInfo.ErrorCode, which
                        // is mapped to a PrintError.ErrorCode, and that code's ID is returned.
                        return TransferPrinterStatus.parsePrintErrorCode(
                                PrinterInfo.ErrorCode.valueFromID(input)
                        ).getID();
                    }
                }
        );
        Logging.addCallback(new Consumer<Log>() {
            @Override
            public void accept(Log log) {
                allLogs.add(log);
            }
        });
    }

    /**
     * Thin pass-through; the entry reaches allLogs through the callback registered by
     * setNewGlobalLogging.
     */
    private void sendLogWithLevelV4(Log.Level error, String message, int errorCodeID, String filename, int line) {
        Logging.sendLogWithLevelV4(error, message, errorCodeID, filename, line);
    }

    /**
     * The main log is picked from the same list that is attached, so the error and its logs always
     * agree.
     */
    private PrintError printerErrorWithLogs(PrintError.ErrorCode code, List<Log> allLog) {
        return new PrintError(code, Log.Companion.pickMainLog(allLog), allLog);
    }

    @Override
    public PrintError printImage(final Bitmap bitmap, PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<>();
        // Set up before the null check so the error log emitted below lands in allLogs and is
        // returned with the error.
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // A null bitmap is reported as FilepathURLError, the same code used for missing paths.
        if (bitmap == null) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"bitmap\" is null.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError,
                    allLogs);
        }

        // The callable defers the actual print until the settings have been checked and written
        // into PrinterInfo.
        PrintError.ErrorCode errorCode = setPrintSettingsAndCallPrintImage(printSettings,
                new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {

                    @Override
                    public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                        return printer.printImage(bitmap);
                    }
                });
        return printerErrorWithLogs(errorCode, allLogs);
    }

    @Override
    public PrintError printImage(final String path, PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // Both null and an empty string are rejected before any settings are applied.
        if (path == null || path.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"path\" is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError, allLogs);
        }

        PrintError.ErrorCode errorCode = setPrintSettingsAndCallPrintImage(printSettings,
                new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {

                    @Override
                    public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                        return printer.printFile(path);
                    }
                });
        return printerErrorWithLogs(errorCode, allLogs);
    }

    @Override
    public PrintError printImage(final List<String> paths, PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // An empty list is rejected here rather than sent as a job with nothing to print.
        if (paths == null || paths.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"paths\" is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError, allLogs);
        }

        PrintError.ErrorCode errorCode = setPrintSettingsAndCallPrintImage(printSettings,
                new Callable<com.obvovan.ptouch.sdk.PrinterStatus>() {

                    @Override
                    public com.obvovan.ptouch.sdk.PrinterStatus call() throws Exception {
                        return printer.printFileList(paths);
                    }
                });
        return printerErrorWithLogs(errorCode, allLogs);
    }

    /**
     * Shared by the three printImage overloads: checks settings, applies them, then runs the print
     * callable and maps its status. The order matters because the print call works from the
     * settings stored in PrinterInfo.
     */
    private PrintError.ErrorCode setPrintSettingsAndCallPrintImage(PrintSettings printSettings, Callable<com.obvovan.ptouch.sdk.PrinterStatus> callable) {
        if (printSettings == null) {
            sendLogWithLevelV4(Log.Level.Error, "The print settings is null.",
                    PrintError.ErrorCode.PrintSettingsError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.PrintSettingsError;
        }

        boolean setResult = setPrintSettings(printSettings);
        // When writing PrinterInfo fails, the reason is taken from Printer.getResult, the
        // printer's last recorded result, not from a status returned here.
        if (!setResult) {
            return createPrintError(Printer.getResult());
        }

        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = null;

        // Any exception from the print call is only printed. printerStatus then stays null and is
        // reported below as UnknownError.
        try {
            printerStatus = callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (printerStatus == null) {
            sendLogWithLevelV4(Log.Level.Error, "Unexpected error.",
                    PrintError.ErrorCode.UnknownError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.UnknownError;
        }

        return createPrintError(printerStatus);
    }

    @Override
    public PrintError printPDF(final String path, final PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<Log>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // Builds a list of every page, numbered from 1. For example, a page count of 3 gives the
        // array {1, 2, 3}.
        int pdfPageCount = this.printer.getPDFFilePages(path);

        int[] pages = new int[pdfPageCount];

        for (int i = 0; i < pdfPageCount; i++) {
            pages[i] = i + 1;
        }

        // Checks on path, pages and settings all happen inside callPrintPDF.
        PrintError.ErrorCode errorCode = callPrintPDF(path, pages, printSettings);

        return printerErrorWithLogs(errorCode, allLogs);
    }

    @Override
    public PrintError printPDF(String path, int[] pages, PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        PrintError.ErrorCode errorCode = callPrintPDF(path, pages, printSettings);

        return printerErrorWithLogs(errorCode, allLogs);
    }

    /**
     * Checks path, then pages, then settings. When several arguments are bad, only the first
     * failing check is logged and returned.
     */
    private PrintError.ErrorCode callPrintPDF(String path, int[] pages, PrintSettings printSettings) {
        if (path == null || path.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The path is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.FilepathURLError;
        }

        if (pages == null || pages.length == 0) {
            sendLogWithLevelV4(Log.Level.Error, "The pages is null or empty.",
                    PrintError.ErrorCode.PDFPageError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.PDFPageError;
        }

        if (printSettings == null) {
            sendLogWithLevelV4(Log.Level.Error, "The print settings is null or empty.",
                    PrintError.ErrorCode.PrintSettingsError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.PrintSettingsError;
        }

        boolean setResult = setPrintSettings(printSettings);
        if (!setResult) {
            return createPrintError(Printer.getResult());
        }

        // Copies are sent page by page, so the printer itself prints each page once
        PrinterInfo rawPrinterInfo = printer.getPrinterInfo();
        // The requested copy count is saved before PrinterInfo is forced to one copy, and becomes
        // the outer loop bound.
        int copies = rawPrinterInfo.numberOfCopies;
        rawPrinterInfo.numberOfCopies = 1;
        // Written back before printing so every printPdfPage call sees one copy. numberOfCopies
        // stays 1 in PrinterInfo after this method returns.
        printer.setPrinterInfo(rawPrinterInfo);

        // A running index across all copies and pages. It is passed with the total page count,
        // pages.length * copies, so each call carries its position in the whole job.
        int pageIndexOfPrint = 0;
        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = null;
        copyLoop:
        for (int copyCount = 0; copyCount < copies; copyCount++) {
            for (int page : pages) {
                // Example: pages {1, 3} with 2 copies sends (page, index, total) as (1,0,4),
                // (3,1,4), (1,2,4), (3,3,4).
                printerStatus = printer.printPdfPage(path, page, pageIndexOfPrint, pages.length * copies);
                // The first page that reports an error ends both loops at once through the label,
                // and that page's status is what gets mapped.
                if (printerStatus.errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                    break copyLoop;
                }
                pageIndexOfPrint++;
            }
        }

        return createPrintError(printerStatus);
    }

    @Override
    public PrintError printPDF(List<String> paths, PrintSettings printSettings) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        if (paths == null || paths.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"paths\" is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError, allLogs);
        }

        // Assigned on every pass of the loop; the empty check above guarantees at least one pass.
        PrintError printError = null;

        for (String path : paths) {
            // Each file goes through printPDF(path, settings), which sets up its own log list. The
            // returned PrintError therefore carries only the logs of the last file tried.
            printError = printPDF(path, printSettings);
            // Stops at the first file that fails; the files after it are not printed.
            if (printError.getCode() != PrintError.ErrorCode.NoError) {
                break;
            }
        }

        return printError;
    }

    @Override
    public PrintError sendPRNFile(String path) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        PrintError.ErrorCode errorCode = callSendPRNFile(path);

        return printerErrorWithLogs(errorCode, allLogs);
    }

    /**
     * Per-file step shared by both sendPRNFile overloads. It installs no logging of its own, so
     * its logs go to the caller's list.
     */
    private PrintError.ErrorCode callSendPRNFile(String path) {
        if (path == null || path.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The path is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return PrintError.ErrorCode.FilepathURLError;
        }

        // The file is handed to sendBinaryFile directly; no print settings are transferred into
        // PrinterInfo first.
        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = printer.sendBinaryFile(path);
        return createPrintError(printerStatus);
    }

    @Override
    public PrintError sendPRNFile(List<String> paths) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // The status is fetched before the paths are checked so the printer model can be stored
        // first. A null status, which getStatus gives when no JSON came back, aborts with a
        // communication error.
        PrinterStatus status = getStatus().getPrinterStatus();
        if (status == null) {
            return printerErrorWithLogs(
                    PrintError.ErrorCode.PrinterStatusErrorCommunicationError,
                    allLogs
            );
        }

        // Set printer model to printer info
        PrinterInfo rawPrinterInfo = printer.getPrinterInfo();
        rawPrinterInfo.printerModel = TransferUtilityKt.convertPrinterModel(status.getModel());
        printer.setPrinterInfo(rawPrinterInfo);
        // Drops the logs from the status query, so the returned error carries only logs from the
        // path check and the file sends.
        allLogs.clear();

        // Because this check comes after the status query, an empty or null list still causes a
        // status request and a model update.
        if (paths == null || paths.isEmpty()) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"paths\" is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError, allLogs);
        }

        // After the loop this holds NoError if every file was sent, otherwise the code of the
        // first failing file.
        PrintError.ErrorCode errorCode = null;

        for (String path : paths) {
            errorCode = callSendPRNFile(path);
            if (errorCode != PrintError.ErrorCode.NoError) {
                break;
            }
        }

        return printerErrorWithLogs(errorCode, allLogs);
    }

    @Override
    public PrintError sendRawData(byte[] data) {
        List<Log> allLogs = new ArrayList<>();
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        // Null or empty data is rejected with FilepathURLError, the same code the path-based
        // methods use.
        if (data == null || data.length == 0) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"data\" is null or empty.",
                    PrintError.ErrorCode.FilepathURLError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.FilepathURLError, allLogs);
        }

        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = printer.sendBinary(data);
        // The binary data is sent as given; only the mapped status and the collected logs are
        // returned.
        return printerErrorWithLogs(createPrintError(printerStatus), allLogs);
    }

    @Override
    public PrintError printTemplate(Integer key, ITemplatePrintSettings printSettings,
                                    ArrayList<TemplateObjectReplacer> replacers) {
        // The status query fills its own log list. If it fails, those logs are returned with a
        // communication error and the template is never started.
        List<Log> statusAllLogs = new ArrayList<>();
        RequestPrinterInfoError getStatusError =
                detectModelNameFromPrinterStatus(Logging.getCurrentMethodName(), statusAllLogs);
        if (getStatusError.getCode() != RequestPrinterInfoErrorCode.NoError) {
            return printerErrorWithLogs(PrintError.ErrorCode.PrinterStatusErrorCommunicationError, statusAllLogs);
        }
        List<Log> allLogs = new ArrayList<>();
        // A new list for the template work itself, so it is kept apart from the status query's
        // logs.
        setNewGlobalLogging(Logging.getCurrentMethodName(), allLogs);

        if (key == null) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"key\" is null",
                    PrintError.ErrorCode.PrintSettingsError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.PrintSettingsError, allLogs);
        }

        if (printSettings == null) {
            sendLogWithLevelV4(Log.Level.Error, "The argument \"printSettings\" is null",
                    PrintError.ErrorCode.PrintSettingsError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.PrintSettingsError, allLogs);
        }

        PrinterInfo printerInfo = printer.getPrinterInfo();
        // Template settings are copied into the PrinterInfo object obtained from the printer,
        // ahead of startPTTPrint.
        TransferPrintSettings.Companion.transferTemplateSettings(printSettings, printerInfo);
        // A false result is logged as an unknown key and returned as PrintSettingsError.
        if (!printer.startPTTPrint(key, null)) {
            sendLogWithLevelV4(Log.Level.Error, String.format("The specified key \"%s\" is not found", key.toString()),
                    PrintError.ErrorCode.PrintSettingsError.getID(),
                    Logging.getCurrentFileName(), Logging.getCurrentLine());
            return printerErrorWithLogs(PrintError.ErrorCode.PrintSettingsError, allLogs);
        }

        // A null list means that nothing is replaced.
        for (TemplateObjectReplacer replacer : replacers != null ? replacers : new ArrayList<TemplateObjectReplacer>()) {
            // Failed replacements are only logged as warnings carrying the NoError code. They
            // never abort the job, and the template is still flushed.
            boolean succeed = false;
            TemplateObjectReplacer.Type type = replacer.getTypeForDebug();
            String value = replacer.getValueForDebug();
            String name = replacer.getNameForDebug();
            Integer index = replacer.getIndexForDebug();
            Charset charset = replacer.getCharsetForEncodeForDebug();
            // Only the Name and Index types are handled; any other type is skipped without a log
            // entry.
            switch (type) {
                case Name:
                    // A name longer than 20 characters only produces a warning; the replacement is
                    // still attempted.
                    if (name.length() > 20) {
                        sendLogWithLevelV4(Log.Level.Warning, "The replacement would fail because the name of the P-touch object exceeds 20 characters.",
                                PrintError.ErrorCode.NoError.getID(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine());
                    }
                    succeed = printer.replaceTextName(value, name, charset);

                    if (!succeed) {
                        sendLogWithLevelV4(Log.Level.Warning, String.format("Failed to replace the text in the P-touch object named \"%s\" with \"%s\".", name, value),
                                PrintError.ErrorCode.NoError.getID(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine());
                    }
                    break;
                case Index:
                    succeed = printer.replaceTextIndex(value, index, charset);

                    if (!succeed) {
                        sendLogWithLevelV4(Log.Level.Warning, String.format("Failed to replace the text in the P-touch object indexed \"%s\" with \"%s\".", index.toString(), value),
                                PrintError.ErrorCode.NoError.getID(),
                                Logging.getCurrentFileName(), Logging.getCurrentLine());
                    }
                    break;
                default:
                    break;
            }
        }
        // The status returned by flushPTTPrint alone decides the returned error; replacement
        // results do not affect it.
        com.obvovan.ptouch.sdk.PrinterStatus printerStatus = printer.flushPTTPrint();
        return printerErrorWithLogs(createPrintError(printerStatus), allLogs);

    }

    @Override
    public GetStatusResult getStatus() {
        // The JSON from getPrinterStatusV4 is parsed into a PrinterStatus. When it is null, the
        // result carries a null status alongside the error.
        String json = this.printer.getPrinterStatusV4();
        com.obvovan.sdk.lmprinter.PrinterStatus printerStatus = null;
        if (json != null) {
            printerStatus = new com.obvovan.sdk.lmprinter.PrinterStatus(json);
        }
        // The error code is read from Printer.getResult after the status call, not derived from
        // the JSON.
        return new GetStatusResult(
            new GetStatusError(TransferPrinterStatus
                    .parseGetStatusErrorCode(Printer.getResult().errorCode)),
                printerStatus
        );
    }

    /**
     * Maps each V3 request result to its V4 code. Any value not listed falls through to
     * UnknownError.
     */
    private RequestPrinterInfoErrorCode V4RequestPrinterInfoErrorCodeForV3(Printer.RequestPrinterInfoResult errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return RequestPrinterInfoErrorCode.NoError;
            case CONNECTIONERROR:
                return RequestPrinterInfoErrorCode.ConnectionFailed;
            case UNSUPPORT:
                return RequestPrinterInfoErrorCode.Unsupported;
            case UNKNOWN:
                return RequestPrinterInfoErrorCode.UnknownError;
        }

        return RequestPrinterInfoErrorCode.UnknownError;
    }

    @Override
    public RequestPrinterInfoResult<ArrayList<PtouchDeviceDependedDataHeader>> requestPtouchDeviceDependedDataHeaderList() {
        // Each request method delegates to runRequestPrinterInfo with a lambda that picks the
        // printer call. The method name is passed along as the log location.
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestPtouchDeviceDependedDataHeaderList());
    }

    @Override
    public RequestPrinterInfoResult<String> requestMainFirmVersion() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestMainFirmVersion());
    }

    @Override
    public RequestPrinterInfoResult<String> requestBluetoothFirmVersion() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestBluetoothFirmVersion());
    }

    @Override
    public RequestPrinterInfoResult<String> requestMediaVersion() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestMediaVersion());
    }

    @Override
    public RequestPrinterInfoResult<String> requestSerialNumber() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestSerialNumber());
    }

    @Override
    public RequestPrinterInfoResult<String> requestSystemReport() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestSystemReport());
    }

    @Override
    public RequestPrinterInfoResult<Integer> requestInternalModelFlag() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestInternalModelFlag());
    }

    @Override
    public RequestPrinterInfoResult<BatteryInfo> requestBatteryInfo() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestBatteryInfo());
    }

    @Override
    public RequestPrinterInfoResult<ArrayList<PtouchTemplateInfo>> requestTemplateInfoList() {
        return this.runRequestPrinterInfo(
                Logging.getCurrentMethodName(),
                p -> p.requestTemplateInfoList());
    }

    /**
     * Installs logging on allLogs, fetches the status, and stores the converted model in
     * PrinterInfo so later printer calls see the detected model. On success the logs are cleared,
     * so only a failure carries status logs back. Logging stays pointed at allLogs for the caller.
     */
    private RequestPrinterInfoError detectModelNameFromPrinterStatus(String whereCause, List<Log> allLogs) {
        setNewGlobalLogging(whereCause, allLogs);
        GetStatusResult statusResult = this.getStatus();
        if (statusResult.getError().getCode() != GetStatusError.ErrorCode.NoError) {
            return new RequestPrinterInfoError(RequestPrinterInfoErrorCode.ConnectionFailed,
                    allLogs, Log.Companion.pickMainLogString(allLogs));
        }
        PrinterInfo info = this.printer.getPrinterInfo();
        // getPrinterStatus is reached only after the status error was NoError.
        info.printerModel = TransferUtilityKt.convertPrinterModel(statusResult.getPrinterStatus().getModel());
        this.printer.setPrinterInfo(info);
        allLogs.clear();
        return new RequestPrinterInfoError(RequestPrinterInfoErrorCode.NoError,
                allLogs, Log.Companion.pickMainLogString(allLogs));
    }

    /**
     * The logging installed by detectModelNameFromPrinterStatus still targets allLogs, so logs
     * from the request function land in the same list that is returned.
     */
    private <T> RequestPrinterInfoResult<T> runRequestPrinterInfo(
            String whereCause,
            Function<Printer, Pair<Printer.RequestPrinterInfoResult, T>> requestFunction) {
        List<Log> allLogs = new ArrayList<>();
        RequestPrinterInfoError getStatusError = detectModelNameFromPrinterStatus(whereCause, allLogs);
        if (getStatusError.getCode() != RequestPrinterInfoErrorCode.NoError) {
            return new RequestPrinterInfoResult<T>(null, getStatusError);
        }
        // result.first is the V3 outcome and result.second the requested value.
        Pair<Printer.RequestPrinterInfoResult, T> result = requestFunction.apply(this.printer);
        RequestPrinterInfoErrorCode errorCode = V4RequestPrinterInfoErrorCodeForV3(result.first);
        RequestPrinterInfoError error = new RequestPrinterInfoError(errorCode, allLogs, Log.Companion.pickMainLogString(allLogs));
        // The value is returned only when the mapped code is NoError; any other code returns null
        // with the error and its logs.
        if (error.getCode() == RequestPrinterInfoErrorCode.NoError) {
            return new RequestPrinterInfoResult<T>(result.second, error);
        } else {
            return new RequestPrinterInfoResult<T>(null, error);
        }
    }

    @Override
    public boolean startCommunication() {
        return this.printer.startCommunication();
    }

    @Override
    public boolean endCommunication() {
        return this.printer.endCommunication();
    }

    /**
     * When the service is garbage collected, communication is ended after the superclass finalizer
     * has run.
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
     * USB needs no address, so the port info is empty. The device is then looked up through the
     * given UsbManager, after the port has been set.
     */
    void setUsbManager(UsbManager usbManager) {
        setPortInformation(PrinterInfo.Port.USB, "");
        this.printer.getUsbDevice(usbManager);
    }

    void setIpAddress(String ipAddress) {
        setPortInformation(PrinterInfo.Port.NET, ipAddress);
    }

    /**
     * Classic Bluetooth is addressed by MAC address. The BLE overload below uses the local name
     * instead and passes the context and timeout on to the printer.
     */
    void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter, String macAddress) {
        setPortInformation(PrinterInfo.Port.BLUETOOTH, macAddress);
        this.printer.setBluetooth(bluetoothAdapter);
    }

    void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter, Context context, long timeout, String localName) {
        setPortInformation(PrinterInfo.Port.BLE, localName);
        this.printer.setBluetoothLowEnergy(context, bluetoothAdapter, timeout);
    }

    /**
     * Reads PrinterInfo, sets the port and the matching address field, and writes it back. For
     * USB, the default branch changes only the port field.
     */
    private void setPortInformation(PrinterInfo.Port port, String portInfo) {
        PrinterInfo printerInfo = printer.getPrinterInfo();
        printerInfo.port = port;

        switch (port) {
            case NET:
                printerInfo.ipAddress = portInfo;
                break;

            case BLUETOOTH:
                printerInfo.macAddress = portInfo;
                break;

            case BLE:
                printerInfo.setLocalName(portInfo);
                break;
            default:
                break;
        }

        this.printer.setPrinterInfo(printerInfo);
    }

    /**
     * Wraps the settings in GeneralPrintSettings, copies them into PrinterInfo, and returns
     * whether setPrinterInfo accepted the result. On false, callers read the reason from
     * Printer.getResult.
     */
    private boolean setPrintSettings(PrintSettings printSettings) {

        GeneralPrintSettings generalPrintSettings = new GeneralPrintSettings(printSettings);
        PrinterInfo printerInfo = printer.getPrinterInfo();
        TransferPrintSettings.transferSettings(generalPrintSettings, printerInfo);
        return printer.setPrinterInfo(printerInfo);
    }

    /**
     * Maps a V3 status error code to the V4 PrintError code; the status passed in must be
     * non-null.
     */
    private PrintError.ErrorCode createPrintError(com.obvovan.ptouch.sdk.PrinterStatus printerStatus) {
        return TransferPrinterStatus.parsePrintErrorCode(printerStatus.errorCode);
    }
}
