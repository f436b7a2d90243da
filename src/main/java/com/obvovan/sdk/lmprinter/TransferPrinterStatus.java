package com.obvovan.sdk.lmprinter;

import com.obvovan.ptouch.sdk.PrinterInfo;

class TransferPrinterStatus {

    /**
     * Maps a ptouch error code to a public PrintError code. Several ptouch codes can share one
     * result, and any code not listed falls through to UnknownError.
     */
    static PrintError.ErrorCode parsePrintErrorCode(PrinterInfo.ErrorCode value) {
        // A null value throws NullPointerException, as any switch on a null enum does.
        switch (value) {
            case ERROR_NONE:
                //nothing error
                return PrintError.ErrorCode.NoError;
            case ERROR_NOT_SAME_MODEL:
                //The printer model setting is different from the actual model.
                return PrintError.ErrorCode.PrinterModelError;
            // A missing cassette is reported the same way as empty paper.
            case ERROR_PAPER_EMPTY:
            case ERROR_NO_CASSETTE:
                //Paper not set.
                return PrintError.ErrorCode.PrinterStatusErrorPaperEmpty;
            case ERROR_BATTERY_EMPTY:
                //Low battery or battery not loaded.
                return PrintError.ErrorCode.PrinterStatusErrorBatteryWeak;
            case ERROR_COMMUNICATION_ERROR:
                //Cannot communicate by USB or Bluetooth.
                return PrintError.ErrorCode.PrinterStatusErrorCommunicationError;
            case ERROR_OVERHEAT:
                //Overheated print head or printer.
                return PrintError.ErrorCode.PrinterStatusErrorOverHeat;
            case ERROR_PAPER_JAM:
                //Paper jam.
                return PrintError.ErrorCode.PrinterStatusErrorPaperJam;
            case ERROR_HIGH_VOLTAGE_ADAPTER:
                //Please check the high voltage adapter connection.
                return PrintError.ErrorCode.PrinterStatusErrorHighVoltageAdapter;
            case ERROR_FEED_OR_CASSETTE_EMPTY:
                //Feeding failed or cassette empty.
                return PrintError.ErrorCode.PrinterStatusErrorMediaCannotBeFed;
            // System errors share UnknownError with every unlisted code, so callers cannot tell
            // them apart.
            case ERROR_SYSTEM_ERROR:
                //Other error.
                return PrintError.ErrorCode.UnknownError;
            case ERROR_SET_OVER_MARGIN:
                //The image size exceeds the expandable area.
                return PrintError.ErrorCode.SetMarginError;
            case ERROR_FILE_NOT_SUPPORTED:
                //Requested file type not supported.
                return PrintError.ErrorCode.UnsupportedFile;
            case ERROR_WRONG_CUSTOM_INFO:
                //Paper size and print quality doesn't match.
                return PrintError.ErrorCode.CustomPaperSizeError;
            case ERROR_FILE_NOT_FOUND:
                //Cannot open the file or load resource.
                return PrintError.ErrorCode.FilepathURLError;
            case ERROR_COVER_OPEN:
                //Cover is open.
                return PrintError.ErrorCode.PrinterStatusErrorCoverOpen;
            case ERROR_WRONG_LABEL:
                //The image size exceeds the maximum value of the label length to be printed.
                return PrintError.ErrorCode.SetLabelSizeError;
            case ERROR_PORT_NOT_SUPPORTED:
                //Communication not supported.
                return PrintError.ErrorCode.ChannelErrorUnsupportedChannel;
            case ERROR_BUSY:
                //Printer is busy.
                return PrintError.ErrorCode.PrinterStatusErrorBusy;
            case ERROR_CANCEL:
                //Print job has been canceled.
                return PrintError.ErrorCode.Canceled;
            case ERROR_PRINTER_SETTING_NOT_SUPPORTED:
                //Requested print settings not supported.
                return PrintError.ErrorCode.PrintSettingsNotSupportError;
            case ERROR_INVALID_PARAMETER:
                //Invalid parameter.
                return PrintError.ErrorCode.PrintSettingsError;
            case ERROR_BUFFER_FULL:
                //OS Error:Buffer is full error.
                return PrintError.ErrorCode.PrinterStatusErrorExpansionBufferFull;
            case ERROR_TUBE_EMPTY:
                // Tube is not loaded
                return PrintError.ErrorCode.TubeSettingError;
            case ERROR_MINIMUM_LENGTH_LIMIT:
                // Value of label length is invalid
                return PrintError.ErrorCode.SetLengthError;
            case ERROR_WORKPATH_NOT_SET:
                // Workpath is not set
                return PrintError.ErrorCode.WorkPathError;
        }

        // Unknown Error
        return PrintError.ErrorCode.UnknownError;
    }

    /**
     * Status reads use a coarser mapping: only "printer not found" is told apart, and every other
     * unlisted code becomes Timeout.
     */
    static GetStatusError.ErrorCode parseGetStatusErrorCode(PrinterInfo.ErrorCode value) {
        switch (value) {
            case ERROR_NONE:
                // nothing error
                return GetStatusError.ErrorCode.NoError;
            // Counted as success here, while parsePrintErrorCode reports the same code as
            // PrinterModelError.
            case ERROR_NOT_SAME_MODEL:
                // The printer model setting is different from the actual model.
                return GetStatusError.ErrorCode.NoError;
            case ERROR_BROTHER_PRINTER_NOT_FOUND:
                // Printer was not found
                return GetStatusError.ErrorCode.PrinterNotFound;
            // Listed only for clarity; it shares the default branch and maps to Timeout like any
            // unrecognised code.
            case ERROR_COMMUNICATION_ERROR:
            default:
                return GetStatusError.ErrorCode.Timeout;
        }
    }
}
