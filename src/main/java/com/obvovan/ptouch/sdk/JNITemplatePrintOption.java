/*
 * Copies the template-print settings out of a PrinterInfo into final fields at construction,
 * turning checkPrintEnd into its int id, so later changes to that PrinterInfo are not seen. The
 * close wait is fixed at 3 rather than read from it.
 */
package com.obvovan.ptouch.sdk;

class JNITemplatePrintOption {
    final boolean peelMode;
    final int checkPrintEnd;
    final int numberOfCopies;
    final boolean skipStatusCheck;
    final int closeWaitDisusingStatusCheckSec;
    final boolean useCopyCommandInTemplatePrint;

    JNITemplatePrintOption(PrinterInfo printerInfo) {
        this.peelMode = printerInfo.peelMode;
        this.checkPrintEnd = printerInfo.checkPrintEnd.getId();
        this.numberOfCopies = printerInfo.numberOfCopies;
        this.skipStatusCheck = printerInfo.skipStatusCheck;
        this.closeWaitDisusingStatusCheckSec = 3;
        this.useCopyCommandInTemplatePrint = printerInfo.useCopyCommandInTemplatePrint;
    }
}
