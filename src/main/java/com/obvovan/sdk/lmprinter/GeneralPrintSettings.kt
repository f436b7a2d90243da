/*
 * Wraps a settings object of unknown static type and exposes its fields as nullable read-only
 * properties, grouped by the class each one reads from: PrintImageSettings first, then
 * PTPrintSettings, QLPrintSettings, MWPrintSettings, PJPrintSettings, RJPrintSettings and
 * TDPrintSettings. Each getter safe-casts the wrapped object to its group's class and returns the
 * field, or null when the cast fails. A caller can therefore read any property without first
 * checking which class it holds. Nothing is stored or cached, so each read goes back to the
 * wrapped object, and no property throws on a type mismatch.
 */
package com.obvovan.sdk.lmprinter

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
 * The constructor accepts Any without checking it, so an object of none of the listed classes is
 * allowed and simply makes every property return null.
 */
class GeneralPrintSettings(private val printSettings: Any) {
    /**
     * The properties down to printQuality cast to PrintImageSettings, so they return values for
     * that type and any subtype of it; whether a device class below is such a subtype decides
     * whether these also work for it.
     */
    val printerModel: PrinterModel?
        get() {
            return (printSettings as? PrintImageSettings)?.printerModel
        }
    val scaleMode: PrintImageSettings.ScaleMode?
        get() {
            return (printSettings as? PrintImageSettings)?.scaleMode
        }
    val scaleValue: Float?
        get() {
            return (printSettings as? PrintImageSettings)?.scaleValue
        }
    val printOrientation: PrintImageSettings.Orientation?
        get() {
            return (printSettings as? PrintImageSettings)?.printOrientation
        }
    val imageRotation: PrintImageSettings.Rotation?
        get() {
            return (printSettings as? PrintImageSettings)?.imageRotation
        }
    val halftone: PrintImageSettings.Halftone?
        get() {
            return (printSettings as? PrintImageSettings)?.halftone
        }
    val hAlignment: PrintImageSettings.HorizontalAlignment?
        get() {
            return (printSettings as? PrintImageSettings)?.hAlignment
        }
    val vAlignment: PrintImageSettings.VerticalAlignment?
        get() {
            return (printSettings as? PrintImageSettings)?.vAlignment
        }
    val compress: PrintImageSettings.CompressMode?
        get() {
            return (printSettings as? PrintImageSettings)?.compress
        }
    val halftoneThreshold: Int?
        get() {
            return (printSettings as? PrintImageSettings)?.halftoneThreshold
        }
    val numCopies: Int?
        get() {
            return (printSettings as? PrintImageSettings)?.numCopies
        }
    /**
     * Read from the isSkipStatusCheck accessor; the Boolean? type keeps null, meaning the object
     * is not a PrintImageSettings, distinct from false.
     */
    val skipStatusCheck: Boolean?
        get() {
            return (printSettings as? PrintImageSettings)?.isSkipStatusCheck
        }
    val printQuality: PrintImageSettings.PrintQuality?
        get() {
            return (printSettings as? PrintImageSettings)?.printQuality
        }

    /**
     * From here to workPathPT each property casts to PTPrintSettings; with an object of any other
     * class all of them are null, even if that class has a field of the same name.
     */
    val labelSizePT: PTPrintSettings.LabelSize?
        get() {
            return (printSettings as? PTPrintSettings)?.labelSize
        }
    val cutmarkPrintPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isCutmarkPrint
        }
    val cutPausePT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isCutPause
        }
    val autoCutPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isAutoCut
        }
    val halfCutPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isHalfCut
        }
    val chainPrintPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isChainPrint
        }
    val specialTapePrintPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isSpecialTapePrint
        }
    /**
     * resolutionPT and resolutionQL share the PrintImageSettings.Resolution type but cast to
     * different classes, so reading the one that does not match the wrapped object yields null
     * rather than the resolution.
     */
    val resolutionPT: PrintImageSettings.Resolution?
        get() {
            return (printSettings as? PTPrintSettings)?.resolution
        }
    val autoCutForEachPageCountPT: Int?
        get() {
            return (printSettings as? PTPrintSettings)?.autoCutForEachPageCount
        }
    val forceVanishingMarginPT: Boolean?
        get() {
            return (printSettings as? PTPrintSettings)?.isForceVanishingMargin
        }
    /**
     * Every device group has its own workPath property; a caller that wants the path must read the
     * one whose suffix matches the wrapped class, since the others return null.
     */
    val workPathPT: String?
        get() {
            return (printSettings as? PTPrintSettings)?.workPath
        }

    /**
     * QLPrintSettings group, through workPathQL; autoCut, resolution and autoCutForEachPageCount
     * repeat fields of the PT group under a QL suffix.
     */
    val labelSizeQL: QLPrintSettings.LabelSize?
        get() {
            return (printSettings as? QLPrintSettings)?.labelSize
        }
    val autoCutQL: Boolean?
        get() {
            return (printSettings as? QLPrintSettings)?.isAutoCut
        }
    val cutAtEndQL: Boolean?
        get() {
            return (printSettings as? QLPrintSettings)?.isCutAtEnd
        }
    val resolutionQL: PrintImageSettings.Resolution?
        get() {
            return (printSettings as? QLPrintSettings)?.resolution
        }
    val autoCutForEachPageCountQL: Int?
        get() {
            return (printSettings as? QLPrintSettings)?.autoCutForEachPageCount
        }
    val biColorRedEnhancementQL: Int?
        get() {
            return (printSettings as? QLPrintSettings)?.biColorRedEnhancement
        }
    val biColorGreenEnhancementQL: Int?
        get() {
            return (printSettings as? QLPrintSettings)?.biColorGreenEnhancement
        }
    val biColorBlueEnhancementQL: Int?
        get() {
            return (printSettings as? QLPrintSettings)?.biColorBlueEnhancement
        }
    val workPathQL: String?
        get() {
            return (printSettings as? QLPrintSettings)?.workPath
        }

    /**
     * MWPrintSettings group, the smallest, with only paperSize and workPath.
     */
    val paperSizeMW: MWPrintSettings.PaperSize?
        get() {
            return (printSettings as? MWPrintSettings)?.paperSize
        }
    val workPathMW: String?
        get() {
            return (printSettings as? MWPrintSettings)?.workPath
        }

    /**
     * PJPrintSettings group, through forceStretchPrintableAreaPJ; unlike the other typed fields of
     * this group, paperSize uses the top-level PJPaperSize type rather than one nested in
     * PJPrintSettings.
     */
    val paperSizePJ: PJPaperSize?
        get() {
            return (printSettings as? PJPrintSettings)?.paperSize
        }
    val paperTypePJ: PJPrintSettings.PaperType?
        get() {
            return (printSettings as? PJPrintSettings)?.paperType
        }
    val paperInsertionPositionPJ: PJPrintSettings.PaperInsertionPosition?
        get() {
            return (printSettings as? PJPrintSettings)?.paperInsertionPosition
        }
    val feedModePJ: PJPrintSettings.FeedMode?
        get() {
            return (printSettings as? PJPrintSettings)?.feedMode
        }
    val extraFeedDotsPJ: Int?
        get() {
            return (printSettings as? PJPrintSettings)?.extraFeedDots
        }
    val densityPJ: PJPrintSettings.Density?
        get() {
            return (printSettings as? PJPrintSettings)?.density
        }
    val rollCasePJ: PJPrintSettings.RollCase?
        get() {
            return (printSettings as? PJPrintSettings)?.rollCase
        }
    val printSpeedPJ: PJPrintSettings.PrintSpeed?
        get() {
            return (printSettings as? PJPrintSettings)?.printSpeed
        }
    val usingCarbonCopyPaperPJ: Boolean?
        get() {
            return (printSettings as? PJPrintSettings)?.isUsingCarbonCopyPaper
        }
    val printDashLinePJ: Boolean?
        get() {
            return (printSettings as? PJPrintSettings)?.isPrintDashLine
        }
    val workPathPJ: String?
        get() {
            return (printSettings as? PJPrintSettings)?.workPath
        }
    /**
     * Exposed as Int?, not Boolean?, so the wrapped field's own numeric value passes through
     * unchanged.
     */
    val forceStretchPrintableAreaPJ: Int?
        get() {
            return (printSettings as? PJPrintSettings)?.forceStretchPrintableArea
        }

    /**
     * RJPrintSettings group, through workPathRJ; customPaperSize has the same CustomPaperSize type
     * as in the TD group, yet each property reads only from its own class.
     */
    val customPaperSizeRJ: CustomPaperSize?
        get() {
            return (printSettings as? RJPrintSettings)?.customPaperSize
        }
    val densityRJ: RJPrintSettings.Density?
        get() {
            return (printSettings as? RJPrintSettings)?.density
        }
    val rotate180degreesRJ: Boolean?
        get() {
            return (printSettings as? RJPrintSettings)?.isRotate180degrees
        }
    val peelLabelRJ: Boolean?
        get() {
            return (printSettings as? RJPrintSettings)?.isPeelLabel
        }
    val workPathRJ: String?
        get() {
            return (printSettings as? RJPrintSettings)?.workPath
        }
    /**
     * TDPrintSettings group to the end; it combines RJ-like fields (customPaperSize, density,
     * peelLabel) with QL-like cutting fields, and its density is TDPrintSettings.Density, a
     * different type from densityRJ.
     */
    val customPaperSizeTD: CustomPaperSize?
        get() {
            return (printSettings as? TDPrintSettings)?.customPaperSize
        }
    val densityTD: TDPrintSettings.Density?
        get() {
            return (printSettings as? TDPrintSettings)?.density
        }
    val peelLabelTD: Boolean?
        get() {
            return (printSettings as? TDPrintSettings)?.isPeelLabel
        }
    val workPathTD: String?
        get() {
            return (printSettings as? TDPrintSettings)?.workPath
        }
    val autoCutTD: Boolean?
        get() {
            return (printSettings as? TDPrintSettings)?.isAutoCut
        }
    val cutAtEndTD: Boolean?
        get() {
            return (printSettings as? TDPrintSettings)?.isCutAtEnd
        }
    val autoCutForEachPageCountTD: Int?
        get() {
            return (printSettings as? TDPrintSettings)?.autoCutForEachPageCount
        }
    /**
     * customRecordTD has no counterpart in any other group.
     */
    val customRecordTD: String?
        get() {
            return (printSettings as? TDPrintSettings)?.customRecord
        }


}
