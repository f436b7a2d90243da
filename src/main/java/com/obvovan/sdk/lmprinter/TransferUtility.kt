/*
 * Stateless top-level functions, each mapping one value from the lmprinter settings to the value
 * the PrinterInfo-based code expects. Some map by shared constant name through valueOf, which
 * throws IllegalArgumentException for a name with no counterpart. Others use exhaustive when
 * branches where the names differ. The label and density functions return integers: table
 * positions, shifted ordinals, or a sentinel that keeps the printer's setting.
 * convertCustomPaperSize picks a CustomPaperInfo factory by paper kind and passes each factory its
 * own set of sizes and margins.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.CustomPaperInfo
import com.obvovan.ptouch.sdk.LabelInfo
import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.ptouch.sdk.Unit
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize
import com.obvovan.sdk.lmprinter.setting.MWPrintSettings
import com.obvovan.sdk.lmprinter.setting.PJPaperSize
import com.obvovan.sdk.lmprinter.setting.PJPrintSettings
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings
import com.obvovan.sdk.lmprinter.setting.TDPrintSettings

/**
 * Maps the values of the lmprinter settings to their PrinterInfo counterparts.
 */

/** The value that leaves a setting as the printer holds it, like PjRollCase's KEEP_PRINTER_SETTING. */
private const val KEEP_PRINTER_SETTING = -1

/** RJ and TD densities run from -5 to 5, so keeping the printer's own setting takes another value. */
private const val KEEP_PRINTER_DENSITY = 0xFF

/** Both enums share the model names. */
fun convertPrinterModel(model: PrinterModel): PrinterInfo.Model = PrinterInfo.Model.valueOf(model.name)

fun convertOrientation(orientation: PrintImageSettings.Orientation): PrinterInfo.Orientation = when (orientation) {
    PrintImageSettings.Orientation.Portrait -> PrinterInfo.Orientation.PORTRAIT
    PrintImageSettings.Orientation.Landscape -> PrinterInfo.Orientation.LANDSCAPE
}

/**
 * Matches by constant name, so each Rotation name must also exist in PrinterInfo.Rotation.
 */
fun convertRotation(rotation: PrintImageSettings.Rotation): PrinterInfo.Rotation = PrinterInfo.Rotation.valueOf(rotation.name)

fun convertScaleMode(mode: PrintImageSettings.ScaleMode): PrinterInfo.PrintMode = when (mode) {
    PrintImageSettings.ScaleMode.ActualSize -> PrinterInfo.PrintMode.ORIGINAL
    PrintImageSettings.ScaleMode.FitPageAspect -> PrinterInfo.PrintMode.FIT_TO_PAGE
    PrintImageSettings.ScaleMode.FitPaperAspect -> PrinterInfo.PrintMode.FIT_TO_PAPER
    PrintImageSettings.ScaleMode.ScaleValue -> PrinterInfo.PrintMode.SCALE
}

fun convertHalftone(halftone: PrintImageSettings.Halftone): PrinterInfo.Halftone = when (halftone) {
    PrintImageSettings.Halftone.Threshold -> PrinterInfo.Halftone.THRESHOLD
    PrintImageSettings.Halftone.ErrorDiffusion -> PrinterInfo.Halftone.ERRORDIFFUSION
    PrintImageSettings.Halftone.PatternDither -> PrinterInfo.Halftone.PATTERNDITHER
}

fun convertHorizontalAlignment(alignment: PrintImageSettings.HorizontalAlignment): PrinterInfo.Align = when (alignment) {
    PrintImageSettings.HorizontalAlignment.Left -> PrinterInfo.Align.LEFT
    PrintImageSettings.HorizontalAlignment.Center -> PrinterInfo.Align.CENTER
    PrintImageSettings.HorizontalAlignment.Right -> PrinterInfo.Align.RIGHT
}

fun convertVerticalAlignment(alignment: PrintImageSettings.VerticalAlignment): PrinterInfo.VAlign = when (alignment) {
    PrintImageSettings.VerticalAlignment.Top -> PrinterInfo.VAlign.TOP
    // The names differ here: Center becomes MIDDLE.
    PrintImageSettings.VerticalAlignment.Center -> PrinterInfo.VAlign.MIDDLE
    PrintImageSettings.VerticalAlignment.Bottom -> PrinterInfo.VAlign.BOTTOM
}

/** Raw mode sends the raster uncompressed. */
fun convertCompressModeToRawMode(mode: PrintImageSettings.CompressMode): Boolean = mode == PrintImageSettings.CompressMode.None

/**
 * A mode that is neither None nor Mode9 gives false here and in convertCompressModeToRawMode.
 */
fun convertCompressModeToMode9(mode: PrintImageSettings.CompressMode): Boolean = mode == PrintImageSettings.CompressMode.Mode9

/**
 * Matches by name; an MW paper size with no same-named PrinterInfo.PaperSize throws
 * IllegalArgumentException.
 */
fun convertPaperSizeMW(paperSize: MWPrintSettings.PaperSize): PrinterInfo.PaperSize = PrinterInfo.PaperSize.valueOf(paperSize.name)

fun convertPaperSizePJ(paperSize: PJPaperSize): PrinterInfo.PaperSize = when (paperSize.paperSize) {
    PJPaperSize.PaperSize.A4 -> PrinterInfo.PaperSize.A4
    PJPaperSize.PaperSize.Legal -> PrinterInfo.PaperSize.LEGAL
    PJPaperSize.PaperSize.Letter -> PrinterInfo.PaperSize.LETTER
    PJPaperSize.PaperSize.A5 -> PrinterInfo.PaperSize.A5
    PJPaperSize.PaperSize.A5_Landscape -> PrinterInfo.PaperSize.A5_LANDSCAPE
    // The getter's value can be null from Java; null maps to CUSTOM, the same as Custom.
    PJPaperSize.PaperSize.Custom, null -> PrinterInfo.PaperSize.CUSTOM
}

/** The label index is the label's position in LabelInfo.PT; PT3 shares the first positions. */
fun convertLabelSizePT(labelSize: PTPrintSettings.LabelSize): Int = when (labelSize) {
    // Each branch picks a LabelInfo.PT constant, and the .ordinal after the when turns it into the
    // index.
    PTPrintSettings.LabelSize.Width3_5mm -> LabelInfo.PT.W3_5
    PTPrintSettings.LabelSize.Width6mm -> LabelInfo.PT.W6
    PTPrintSettings.LabelSize.Width9mm -> LabelInfo.PT.W9
    PTPrintSettings.LabelSize.Width12mm -> LabelInfo.PT.W12
    PTPrintSettings.LabelSize.Width18mm -> LabelInfo.PT.W18
    PTPrintSettings.LabelSize.Width24mm -> LabelInfo.PT.W24
    PTPrintSettings.LabelSize.Width36mm -> LabelInfo.PT.W36
    PTPrintSettings.LabelSize.WidthHS_5_8mm -> LabelInfo.PT.HS_W6
    PTPrintSettings.LabelSize.WidthHS_8_8mm -> LabelInfo.PT.HS_W9
    PTPrintSettings.LabelSize.WidthHS_11_7mm -> LabelInfo.PT.HS_W12
    PTPrintSettings.LabelSize.WidthHS_17_7mm -> LabelInfo.PT.HS_W18
    PTPrintSettings.LabelSize.WidthHS_23_6mm -> LabelInfo.PT.HS_W24
    // Any size not listed falls to UNSUPPORT's position rather than failing.
    PTPrintSettings.LabelSize.WidthFL_21x45mm -> LabelInfo.PT.FLE_W21H45
    else -> LabelInfo.PT.UNSUPPORT
}.ordinal

/**
 * The label index is the label's position in the label table of the model's series: QL-1115NWB,
 * QL-1100/1110NWB, or the QL-700 table of the other QL models.
 */
fun convertLabelSizeQL(labelSize: QLPrintSettings.LabelSize, modelName: String): Int {
    // Strips the kind prefix to get the table's constant name, e.g. RollW62 becomes W62. A name
    // starting with DTRoll matches no prefix in the first anchored replace, so it survives it, and
    // the second replace then turns DTRoll into DT_.
    val name = labelSize.name.replace(Regex("^(DieCut|Roll|Round)"), "").replace(Regex("^DTRoll"), "DT_")
    val labels: Array<out Enum<*>> = when {
        // QL_1115 must be tested before QL_11, since a QL_1115 name also starts with QL_11.
        // Example: QL_1110NWB gets QL1100, and QL_820NWB falls through to QL700.
        modelName.startsWith("QL_1115") -> LabelInfo.QL1115.values()
        modelName.startsWith("QL_11") -> LabelInfo.QL1100.values()
        else -> LabelInfo.QL700.values()
    }
    // A name missing from the chosen table gives UNSUPPORT's position; a table without UNSUPPORT
    // would make first throw NoSuchElementException.
    return (labels.firstOrNull { it.name == name } ?: labels.first { it.name == "UNSUPPORT" }).ordinal
}

/** PJ density runs from 0 (weakest) to 10 (strongest); 5 is neutral. */
fun convertDensityPJ(density: PJPrintSettings.Density): Int =
    if (density == PJPrintSettings.Density.UsePrinterSetting) KEEP_PRINTER_SETTING else density.ordinal

/** RJ and TD densities run from -5 (weakest) to 5 (strongest); 0 is neutral. */
fun convertDensityRJ(density: RJPrintSettings.Density): Int =
    if (density == RJPrintSettings.Density.UsePrinterSetting) KEEP_PRINTER_DENSITY else density.ordinal - 5

/**
 * Ordinal 0 gives -5 and ordinal 10 gives 5; UsePrinterSetting gives 0xFF (255), outside that
 * range.
 */
fun convertDensityTD(density: TDPrintSettings.Density): Int =
    if (density == TDPrintSettings.Density.UsePrinterSetting) KEEP_PRINTER_DENSITY else density.ordinal - 5

fun convertFeedModePJ(feedMode: PJPrintSettings.FeedMode): PrinterInfo.PjFeedMode = when (feedMode) {
    // NoFeed maps to the free feed mode.
    PJPrintSettings.FeedMode.NoFeed -> PrinterInfo.PjFeedMode.PJ_FEED_MODE_FREE
    PJPrintSettings.FeedMode.FixedPage -> PrinterInfo.PjFeedMode.PJ_FEED_MODE_FIXEDPAGE
    PJPrintSettings.FeedMode.EndOfPage -> PrinterInfo.PjFeedMode.PJ_FEED_MODE_ENDOFPAGE
    PJPrintSettings.FeedMode.EndOfPageRetract -> PrinterInfo.PjFeedMode.PJ_FEED_MODE_ENDOFPAGERETRACT
}

/** Speeds from 0 (high) to 5; each speed given in inches per second is its named speed. */
fun convertPrintSpeedPJ(speed: PJPrintSettings.PrintSpeed): Int = when (speed) {
    // A named speed and its inches-per-second equivalent share an index, so HighSpeed and
    // Speed_2_5inchPerSec both give 0. UsePrinterSetting gives -1.
    PJPrintSettings.PrintSpeed.HighSpeed, PJPrintSettings.PrintSpeed.Speed_2_5inchPerSec -> 0
    PJPrintSettings.PrintSpeed.MediumHighSpeed, PJPrintSettings.PrintSpeed.Speed_1_9inchPerSec -> 1
    PJPrintSettings.PrintSpeed.MediumLowSpeed, PJPrintSettings.PrintSpeed.Speed_1_6inchPerSec -> 2
    PJPrintSettings.PrintSpeed.LowSpeed, PJPrintSettings.PrintSpeed.Speed_1_1inchPerSec -> 3
    PJPrintSettings.PrintSpeed.Fast_DraftQuality -> 4
    PJPrintSettings.PrintSpeed.Fast_LineConversion -> 5
    PJPrintSettings.PrintSpeed.UsePrinterSetting -> KEEP_PRINTER_SETTING
}

fun convertPaperPosition(position: PJPrintSettings.PaperInsertionPosition): PrinterInfo.Align = when (position) {
    PJPrintSettings.PaperInsertionPosition.Left -> PrinterInfo.Align.LEFT
    PJPrintSettings.PaperInsertionPosition.Center -> PrinterInfo.Align.CENTER
    PJPrintSettings.PaperInsertionPosition.Right -> PrinterInfo.Align.RIGHT
}

fun convertRollCasePJ(rollCase: PJPrintSettings.RollCase): PrinterInfo.PjRollCase = when (rollCase) {
    PJPrintSettings.RollCase.None -> PrinterInfo.PjRollCase.PJ_ROLLCASE_OFF
    // Naming is inverted here: PARC001_NoAntiCurl is plain ON, while plain PARC001 maps to
    // WITH_ANTICURL.
    PJPrintSettings.RollCase.PARC001_NoAntiCurl -> PrinterInfo.PjRollCase.PJ_ROLLCASE_ON
    PJPrintSettings.RollCase.PARC001 -> PrinterInfo.PjRollCase.PJ_ROLLCASE_WITH_ANTICURL
    PJPrintSettings.RollCase.PARC001_ShortFeed -> PrinterInfo.PjRollCase.PJ_ROLLCASE_SHORT_FEED
    PJPrintSettings.RollCase.KeepPrinterSetting -> PrinterInfo.PjRollCase.PJ_ROLLCASE_KEEP_PRINTER_SETTING
}

fun convertPrintQuality(quality: PrintImageSettings.PrintQuality): PrinterInfo.PrintQuality = when (quality) {
    // The resolution is ignored here: Best is NORMAL in all cases. Use
    // convertPrintQualityAndResolution to get the low and high resolution modes.
    PrintImageSettings.PrintQuality.Best -> PrinterInfo.PrintQuality.NORMAL
    PrintImageSettings.PrintQuality.Fast -> PrinterInfo.PrintQuality.DOUBLE_SPEED
}

/** The resolution chooses among the best-quality modes; fast printing has one mode. */
fun convertPrintQualityAndResolution(quality: PrintImageSettings.PrintQuality, resolution: PrintImageSettings.Resolution): PrinterInfo.PrintQuality =
    if (quality == PrintImageSettings.PrintQuality.Fast) PrinterInfo.PrintQuality.DOUBLE_SPEED
    else when (resolution) {
        // Reached only for Best quality; Fast has already returned DOUBLE_SPEED.
        PrintImageSettings.Resolution.Low -> PrinterInfo.PrintQuality.LOW_RESOLUTION
        PrintImageSettings.Resolution.Normal -> PrinterInfo.PrintQuality.NORMAL
        PrintImageSettings.Resolution.High -> PrinterInfo.PrintQuality.HIGH_RESOLUTION
    }

fun convertPaperTypePJ(paperType: PJPrintSettings.PaperType): PrinterInfo.PjPaperKind = when (paperType) {
    PJPrintSettings.PaperType.Roll -> PrinterInfo.PjPaperKind.PJ_ROLL
    PJPrintSettings.PaperType.CutSheet -> PrinterInfo.PjPaperKind.PJ_CUT_PAPER
    PJPrintSettings.PaperType.PerforatedRoll -> PrinterInfo.PjPaperKind.PJ_PERFORATED_ROLL
}

/** A paper given by a bin file has no sizes to convert: null. */
fun convertCustomPaperSize(size: CustomPaperSize, model: PrinterModel): CustomPaperInfo? {
    // The model converts by name; any unit other than Inch becomes Mm.
    val printerModel = convertPrinterModel(model)
    val unit = if (size.unit == CustomPaperSize.Unit.Inch) Unit.Inch else Unit.Mm
    val m = size.margins
    return when (size.paperKind) {
        CustomPaperSize.PaperKind.Roll ->
            CustomPaperInfo.newCustomRollPaper(printerModel, unit, size.width, m.right, m.left, m.top)
        CustomPaperSize.PaperKind.DieCut ->
            CustomPaperInfo.newCustomDieCutPaper(printerModel, unit, size.width, size.length, m.right, m.left, m.top, m.bottom, size.gapLength)
        CustomPaperSize.PaperKind.MarkRoll ->
            CustomPaperInfo.newCustomMarkRollPaper(printerModel, unit, size.width, size.length, m.right, m.left, m.top, m.bottom, size.markVerticalOffset, size.markLength)
        else -> null
    }
}
