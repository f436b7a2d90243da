/*
 * Carries the outcome of a print as an ErrorCode plus an optional error log and the list of all
 * logs, all fixed at construction. Both constructors are package-private, so only code in this
 * package builds these values. The one-argument form carries no error log and an empty log list.
 * Of the Error methods, both return null.
 */
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrintError implements Error {

    /**
     * IDs are ordinal plus 10000, so reordering or inserting constants changes every later ID.
     */
    public enum ErrorCode {

        NoError,
        PrintSettingsError,
        FilepathURLError,
        PDFPageError,
        PrintSettingsNotSupportError,
        PrinterStatusErrorPaperEmpty,
        PrinterStatusErrorCoverOpen,
        PrinterStatusErrorBusy,
        PrinterStatusErrorBatteryWeak,
        PrinterStatusErrorExpansionBufferFull,
        PrinterStatusErrorCommunicationError,
        PrinterStatusErrorPaperJam,
        PrinterStatusErrorMediaCannotBeFed,
        PrinterStatusErrorOverHeat,
        PrinterStatusErrorHighVoltageAdapter,
        ChannelErrorUnsupportedChannel,
        PrinterModelError,
        UnsupportedFile,
        CustomPaperSizeError,
        SetMarginError,
        SetLabelSizeError,
        SetLengthError,
        TubeSettingError,
        WorkPathError,
        Canceled,
        UnknownError;

        public int getID() {
            // Example: NoError is ordinal 0, so 10000; UnknownError is ordinal 25, so 10025.
            return ordinal() + BaseID;
        }
        /**
         * This is read only when getID runs, which is after the enum's static initialization, so
         * declaring it after the constants works.
         */
        private static int BaseID = 10000;
    }

    private final ErrorCode code;
    private final Log errorLog;
    private final List<Log> allLogs;

    PrintError(ErrorCode code) {
        // Passes an empty list, not null, so getAllLogs on such an error can be iterated without a
        // null check.
        this(code, null, new ArrayList<Log>());
    }

    PrintError(ErrorCode code, Log errorLog, List<Log> allLogs) {
        this.code = code;
        this.errorLog = errorLog;
        this.allLogs = allLogs;
    }

    public ErrorCode getCode() {
        return code;
    }

    /**
     * @return the log that tells the cause of the error, or null when none was collected
     */
    public Log getErrorLog() {
        return errorLog;
    }

    public List<Log> getAllLogs() {
        return allLogs;
    }

    @Override
    public String getErrorRecoverySuggestion() {
        return null;
    }

    @Override
    public Map<Object, Object> getErrorUserInfo() {
        return null;
    }
}
