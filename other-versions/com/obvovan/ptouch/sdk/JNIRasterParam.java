/*
 * Plain holder of print settings for the native raster path. Every field is public and mutable,
 * and the constructor only sets defaults, which the caller overrides before use. Most enum-backed
 * settings are stored as the int ids taken from the PrinterInfo enums rather than as enum values,
 * so the receiving side sees only numbers.
 */
package com.obvovan.ptouch.sdk;

public class JNIRasterParam
{
	public int portId;
	public int paperId;
	/**
	 * modelId is not assigned in the constructor and stays 0 until the caller sets it.
	 */
	public int modelId;
	public int orientation;
	public int numberOfCopies;
	public int halftone;
	public int halfThreshold;
	public int printMode;
	public int align;
	public int valign;
	public int paperPosition;

	public boolean pjCarbon;
	public int pjFeedMode;

	public int customPaperWidth;
	public int customPaperLength;

	public int customFeed;

	public boolean rotate180;
	public boolean peelMode;
	public boolean mirrorPrint;
	public boolean isAutoCut;
	public boolean isCutAtEnd;

	public boolean mode9;
	public boolean isHalfCut;
	public boolean isSpecialTape;
	public boolean dashLine;

	public int marginLeft;
	public int marginTop;

	public int density;
	public double scale;
	public int speed;
	public int rollPrinterCase;
	public boolean skipStatusCheck;
	public int checkPrintEnd;

	public boolean isLabelEndCut;
	public boolean isCutMark;
	public int printQuality;
	public int pjPaperKind;
	public int labelMargin;
	public String savePrnPath;
	public boolean overwrite;

	public String customPaperPath;
	public byte[] customPaperCommand;
	public boolean trimTapeAfterData;
	public boolean rawMode;
	public int closeWaitDisusingStatusCheckSec;
	public boolean useLegacyHalftoneEngine;

	public boolean banishMargin;

	public JNIRasterParam()
	{
		// The strings and the command array start non-null, so a caller that never sets them
		// passes an empty value rather than null.
		customPaperPath = "";
		customPaperCommand = new byte[0];
		savePrnPath = "";

		paperId = PrinterInfo.Model.PJ_663.getId();
		portId = PrinterInfo.Port.BLUETOOTH.getId();

		paperId = PrinterInfo.PaperSize.A4.getPaperId();
		orientation = PrinterInfo.Orientation.PORTRAIT.getId();
		numberOfCopies = 1;

		halftone = PrinterInfo.Halftone.PATTERNDITHER.getId();

		// halfThreshold and speed are raw numbers, unlike the neighbouring settings that come from
		// enum ids.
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

		// Cutting is on by default: isAutoCut, isCutAtEnd and mode9 all start true.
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

		// Same value that JNITemplatePrintOption always uses for this setting.
		closeWaitDisusingStatusCheckSec = 3;

		useLegacyHalftoneEngine = false;

		banishMargin = false;
	}
}
