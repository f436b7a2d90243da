/*
 * Flat holder of print settings in primitive fields and strings. Each enum-valued setting is
 * stored as the integer id taken from the matching PrinterInfo type. Every field gets a default,
 * either from its initializer or from the constructor, except modelId.
 */
package com.obvovan.ptouch.sdk;

public class JNIRasterParam {
    /**
     * Not assigned by the constructor, so it stays 0 until a caller sets it.
     */
    public int modelId;
    public int align;
    public int valign;
    /**
     * Holds a PrinterInfo.Align id, like align, with CENTER as its default.
     */
    public int paperPosition;
    public int portId;
    public boolean pjCarbon;
    public int paperId;
    public int pjFeedMode;
    public int density;
    public int customPaperWidth;
    public int customPaperLength;
    public int customFeed;
    public boolean rotate180;
    public boolean peelMode;
    public boolean mirrorPrint;
    public boolean isAutoCut;
    public boolean isHalfCut;
    public boolean isCutAtEnd;
    public boolean isLabelEndCut;

    public boolean mode9;
    public boolean skipStatusCheck;
    public int checkPrintEnd;
    public boolean dashLine;
    public int speed;
    public String savePrnPath;
    public boolean overwrite;
    /**
     * The string fields start empty and customPaperCommand starts as a zero-length array, so a
     * default instance holds no null references.
     */
    public String customPaperPath = "";

    public String customRecord = "";

    public byte customPaperCommand[] = new byte[0];

    public int numberOfAutoCutPages;
    public boolean isSpecialTape;

    public int printMode;
    public int orientation;
    public int halftone;
    public int printQuality;
    public int numberOfCopies;
    public int labelMargin;
    public int marginLeft;
    public int marginTop;
    public int halfThreshold;
    public int pjPaperKind;

    public double scale;
    public boolean isCutMark;
    public boolean trimTapeAfterData;
    public boolean rawMode;
    public int closeWaitDisusingStatusCheckSec;
    public boolean useLegacyHalftoneEngine;
    public boolean banishMargin;
    public int forceStretchPrintableArea;
    public int rollPrinterCase;
    public int rotation;
    public int biColorRedEnhancement;
    public int biColorGreenEnhancement;
    public int biColorBlueEnhancement;


    /**
     * Enum-backed fields take their values through getId or getPaperId, so the stored numbers
     * follow PrinterInfo's definitions rather than literals written here.
     */
    public JNIRasterParam() {
        savePrnPath = "";
        paperId = PrinterInfo.Model.PJ_663.getId();
        portId = PrinterInfo.Port.BLUETOOTH.getId();
        paperId = PrinterInfo.PaperSize.A4.getPaperId();
        orientation = PrinterInfo.Orientation.PORTRAIT.getId();
        rotation = PrinterInfo.Rotation.Rotate0.getId();
        numberOfCopies = 1;
        halftone = PrinterInfo.Halftone.PATTERNDITHER.getId();
        halfThreshold = 127;
        printMode = PrinterInfo.PrintMode.FIT_TO_PAGE.getId();
        align = PrinterInfo.Align.LEFT.getId();
        valign = PrinterInfo.VAlign.TOP.getId();
        paperPosition = PrinterInfo.Align.CENTER.getId();
        pjCarbon = false;
        pjFeedMode = PrinterInfo.PjFeedMode.PJ_FEED_MODE_FIXEDPAGE.getId();
        density = 0;
        customPaperWidth = 0;
        customPaperLength = 0;
        customFeed = 0;
        rotate180 = false;
        peelMode = false;
        mirrorPrint = false;
        // Cutting is on by default: auto cut every single page and cut at the end, while half cut
        // and label-end cut stay off.
        isAutoCut = true;
        isCutAtEnd = true;
        mode9 = true;
        skipStatusCheck = false;
        checkPrintEnd = PrinterInfo.CheckPrintEnd.CPE_CHECK.getId();
        rollPrinterCase = PrinterInfo.PjRollCase.PJ_ROLLCASE_OFF.getId();
        speed = 2;
        dashLine = false;
        overwrite = true;
        isHalfCut = false;
        numberOfAutoCutPages = 1;
        isSpecialTape = false;
        isLabelEndCut = false;
        printQuality = PrinterInfo.PrintQuality.NORMAL.getId();
        pjPaperKind = PrinterInfo.PjPaperKind.PJ_CUT_PAPER.getId();
        labelMargin = 0;
        marginLeft = 0;
        marginTop = 0;
        scale = 1.0;
        isCutMark = false;
        trimTapeAfterData = false;
        rawMode = false;
        // The default is 3, the only field here whose name carries a unit, in seconds.
        closeWaitDisusingStatusCheckSec = 3;
        useLegacyHalftoneEngine = false;
        banishMargin = false;
        forceStretchPrintableArea = 0;
        biColorRedEnhancement = 0;
        biColorGreenEnhancement = 0;
        biColorBlueEnhancement = 0;
        customRecord = "";
    }
}
