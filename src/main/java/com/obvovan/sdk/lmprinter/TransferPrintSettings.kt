/*
 * Copies a GeneralPrintSettings object into a PrinterInfo instance, mutating it in place, and
 * passes most values through the package's convert functions. transferSettings first writes the
 * required fields; a null in any of them stops the call with IllegalArgumentException from
 * raiseException, leaving PrinterInfo partly written. It then applies optional, model-suffixed
 * fields only when they are non-null, so where several sources target the same PrinterInfo field,
 * the one written last wins. transferTemplateSettings does a much smaller copy for template
 * settings. applyCustomPaperSize decides whether custom paper comes from a bin file path or from
 * converted size info.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize
import com.obvovan.sdk.lmprinter.setting.ITemplatePrintSettings
import com.obvovan.sdk.lmprinter.setting.RJTemplatePrintSettings
import com.obvovan.sdk.lmprinter.setting.TDTemplatePrintSettings
import kotlin.jvm.JvmStatic

/**
 * Transfers print settings into PrinterInfo.
 */
class TransferPrintSettings {
    companion object {
        /**
         * Convert the received PrintSettings to PrinterInfo
         *
         * @param settings The instance of GeneralPrintSettings
         * @param printerInfo The instance of PrinterInfo
         */
        @JvmStatic
        @Throws(IllegalArgumentException::class)
       fun transferSettings(settings: GeneralPrintSettings, printerInfo: PrinterInfo) {
            // Printer Model
            printerInfo.printerModel =  convertPrinterModel(settings.printerModel ?: raiseException())
            // Orientation
            printerInfo.orientation =  convertOrientation(settings.printOrientation ?: raiseException())
            // Image rotation
            printerInfo.rotation =  convertRotation(settings.imageRotation ?: raiseException())
            // Number of copies
            printerInfo.numberOfCopies =  settings.numCopies ?: raiseException()
            // Scale mode
            printerInfo.printMode =  convertScaleMode(settings.scaleMode ?: raiseException())
            // Scale value
            printerInfo.scaleValue =  (settings.scaleValue ?: raiseException()).toDouble()
            // Halftone
            printerInfo.halftone =  convertHalftone(settings.halftone ?: raiseException())
            // Halftone threshold
            printerInfo.thresholdingValue =  settings.halftoneThreshold ?: raiseException()
            // Horizontal alignment
            printerInfo.align =  convertHorizontalAlignment(settings.hAlignment ?: raiseException())
            // Vertical alignment
            printerInfo.valign =  convertVerticalAlignment(settings.vAlignment ?: raiseException())
            // skipStatusCheck is required like the fields above, but it is copied as-is with no
            // conversion.
            printerInfo.skipStatusCheck =  settings.skipStatusCheck ?: raiseException()
            // Compress Mode
            printerInfo.rawMode =  convertCompressModeToRawMode(settings.compress ?: raiseException())

            // MW is written before PJ, so if both paper sizes are set, the PJ value is the one
            // left in paperSize.
            if (settings.paperSizeMW!= null) {
                printerInfo.paperSize = convertPaperSizeMW(settings.paperSizeMW!!)
            }
            if (settings.paperSizePJ != null) {
                printerInfo.paperSize = convertPaperSizePJ(settings.paperSizePJ!!)
            }
            // Custom Paper
            if (settings.customPaperSizeRJ != null) {
                // printerModel cannot be null here, because the required block at the top would
                // already have thrown.
                applyCustomPaperSize(settings.printerModel!!, settings.customPaperSizeRJ!!, printerInfo)
            }

            // The TD call runs after the RJ call, so its customPaper and custom paper info replace
            // the RJ ones when both are set.
            if (settings.customPaperSizeTD != null) {
                applyCustomPaperSize(settings.printerModel!!, settings.customPaperSizeTD!!, printerInfo)
            }

            // Label size
            if (settings.labelSizePT != null) {
                // The PT and QL label sizes both write labelNameIndex, and QL runs second, so it
                // wins when both are present.
                printerInfo.labelNameIndex =  convertLabelSizePT(settings.labelSizePT!!)
            }
            if (settings.labelSizeQL != null) {
                // This conversion reads the model name back from printerInfo, so it depends on
                // printerModel having been assigned at the top of the method.
                printerInfo.labelNameIndex =  convertLabelSizeQL(settings.labelSizeQL!!, printerInfo.printerModel.name)
            }

            // using Carbon Copy
            if (settings.usingCarbonCopyPaperPJ != null) {
                printerInfo.pjCarbon =  settings.usingCarbonCopyPaperPJ!!
            }
            // Density
            if (settings.densityPJ != null) {
                printerInfo.pjDensity =  convertDensityPJ(settings.densityPJ!!)
            }
            // RJ density
            if (settings.densityRJ != null) {
                printerInfo.rjDensity =  convertDensityRJ(settings.densityRJ!!)
            }
            // TD density
            if (settings.densityTD != null) {
                // TD density is written into rjDensity as well, after RJ density, so TD wins when
                // both are set.
                printerInfo.rjDensity =  convertDensityTD(settings.densityTD!!)
            }
            // Feed mode
            if (settings.feedModePJ != null) {
                printerInfo.pjFeedMode =  convertFeedModePJ(settings.feedModePJ!!)
            }
            // Extra feed amount
            if (settings.extraFeedDotsPJ != null) {
                printerInfo.customFeed =  settings.extraFeedDotsPJ!!
            }
            // Print speed
            if (settings.printSpeedPJ != null) {
                printerInfo.pjSpeed =  convertPrintSpeedPJ(settings.printSpeedPJ!!)
            }

            // Paper insertion position Settings
            if (settings.paperInsertionPositionPJ != null) {
                printerInfo.paperPosition =  convertPaperPosition(settings.paperInsertionPositionPJ!!)
            }

            // Custom Paper Size
            if (settings.customPaperSizeRJ != null) {
                // The RJ custom size is turned into Int with toInt, so any fractional width or
                // length is dropped; for example, 62.9 becomes 62.
                printerInfo.customPaperWidth =  settings.customPaperSizeRJ!!.width.toInt()
                printerInfo.customPaperLength =  settings.customPaperSizeRJ!!.length.toInt()
            }

            // The PJ custom dots are written after the RJ values, so they overwrite
            // customPaperWidth and customPaperLength when both exist.
            if (settings.paperSizePJ?.customPaperSize != null) {
               printerInfo.customPaperWidth = settings.paperSizePJ?.customPaperSize?.widthDots!!
               printerInfo.customPaperLength = settings.paperSizePJ?.customPaperSize?.lengthDots!!
            }

            // Roll Case
            if (settings.rollCasePJ != null) {
                printerInfo.rollPrinterCase =  convertRollCasePJ(settings.rollCasePJ!!)
            }
            // RJ density
            if (settings.densityRJ != null) {
                printerInfo.rjDensity =  convertDensityRJ(settings.densityRJ!!)
            }
            // TD density
            if (settings.densityTD != null) {
                printerInfo.rjDensity =  convertDensityTD(settings.densityTD!!)
            }
            // 180 degree Rotation
            if (settings.rotate180degreesRJ != null) {
                printerInfo.rotate180 =  settings.rotate180degreesRJ!!
            }

            // Peeling Mode
            if (settings.peelLabelRJ != null) {
                printerInfo.peelMode =  settings.peelLabelRJ!!
            }

            if (settings.peelLabelTD != null) {
                printerInfo.peelMode =  settings.peelLabelTD!!
            }

            // Auto Cut
            if (settings.autoCutPT != null) {
                printerInfo.isAutoCut =  settings.autoCutPT!!
            }
            if (settings.autoCutQL != null) {
                printerInfo.isAutoCut =  settings.autoCutQL!!
            }
            if (settings.autoCutTD != null) {
                printerInfo.isAutoCut =  settings.autoCutTD!!
            }

            // Cut pause
            if (settings.cutPausePT != null) {
                // Cut pause is ORed into isAutoCut, so it can turn auto cut on but never off. For
                // example, autoCutPT false with cutPausePT true gives isAutoCut true.
                printerInfo.isAutoCut =  printerInfo.isAutoCut || settings.cutPausePT!!
            }

            // Chain Print
            if (settings.chainPrintPT != null) {
                // Chain print is the inverse of cutting at the end: chainPrintPT true gives
                // isCutAtEnd false. Whenever chainPrintPT is set, the QL and TD cut-at-end values
                // are ignored.
                printerInfo.isCutAtEnd =  !settings.chainPrintPT!!
            } else {
                if (settings.cutAtEndQL != null) {
                    printerInfo.isCutAtEnd =  settings.cutAtEndQL!!
                }
                if (settings.cutAtEndTD != null) {
                    printerInfo.isCutAtEnd =  settings.cutAtEndTD!!
                }
            }

            // Auto cut for each page count
            if (settings.autoCutForEachPageCountPT != null) {
                // PT, QL and TD all write numberOfAutoCutPages in that order, so the last non-null
                // one, TD, wins.
                printerInfo.numberOfAutoCutPages =  settings.autoCutForEachPageCountPT!!
            }
            if (settings.autoCutForEachPageCountQL != null) {
                printerInfo.numberOfAutoCutPages =  settings.autoCutForEachPageCountQL!!
            }
            if (settings.autoCutForEachPageCountTD != null) {
                printerInfo.numberOfAutoCutPages =  settings.autoCutForEachPageCountTD!!
            }

            // special tape for printing
            if (settings.specialTapePrintPT != null) {
                printerInfo.isSpecialTape =  settings.specialTapePrintPT!!
            }
            // Half cut
            if (settings.halfCutPT != null) {
                printerInfo.isHalfCut =  settings.halfCutPT!!
            }
            // Compress mode
            if (settings.compress != null) {
                // The one compress value feeds two fields: rawMode above and mode9 here.
                printerInfo.mode9 =  convertCompressModeToMode9(settings.compress!!)
            }
            // Print Quality
            if (settings.printQuality != null) {
                val printQuality = settings.printQuality
                val resPT = settings.resolutionPT
                val resQL = settings.resolutionQL

                // A PT resolution takes priority over a QL resolution. Only when neither is set is
                // quality converted on its own.
                if (resPT != null) {
                    printerInfo.printQuality =  convertPrintQualityAndResolution(printQuality!!, resPT)
                } else if (resQL != null) {
                    printerInfo.printQuality =  convertPrintQualityAndResolution(printQuality!!, resQL)
                } else {
                    printerInfo.printQuality =  convertPrintQuality(printQuality!!)
                }
            }
            // Dash line
            if (settings.printDashLinePJ != null) {
                printerInfo.dashLine =  settings.printDashLinePJ!!
            }
            // Cut mark
            if (settings.cutmarkPrintPT != null) {
                printerInfo.isCutMark =  settings.cutmarkPrintPT!!
            }
            // work path
            if (settings.workPathMW != null) {
                // Every model's work path targets the same field, so the last non-null in the
                // order MW, PJ, PT, QL, RJ, TD is kept.
                printerInfo.workPath =  settings.workPathMW!!
            }
            if (settings.workPathPJ != null) {
                printerInfo.workPath =  settings.workPathPJ!!
            }
            if (settings.workPathPT != null) {
                printerInfo.workPath =  settings.workPathPT!!
            }
            if (settings.workPathQL != null) {
                printerInfo.workPath =  settings.workPathQL!!
            }
            if (settings.workPathRJ != null) {
                printerInfo.workPath =  settings.workPathRJ!!
            }
            if (settings.workPathTD != null) {
                printerInfo.workPath =  settings.workPathTD!!
            }
            // Paper Type
            if (settings.paperTypePJ != null) {
                printerInfo.pjPaperKind =  convertPaperTypePJ(settings.paperTypePJ!!)
            }
            if (settings.forceVanishingMarginPT != null) {
                // The vanishing-margin flag is stored in the PrinterInfo field named banishMargin.
                printerInfo.banishMargin =  settings.forceVanishingMarginPT!!
            }
            if (settings.forceStretchPrintableAreaPJ != null) {
                printerInfo.forceStretchPrintableArea =  settings.forceStretchPrintableAreaPJ!!
            }
            if (settings.biColorRedEnhancementQL != null) {
                printerInfo.biColorRedEnhancement =  settings.biColorRedEnhancementQL!!
            }
            if (settings.biColorGreenEnhancementQL != null) {
                printerInfo.biColorGreenEnhancement =  settings.biColorGreenEnhancementQL!!
            }
            if (settings.biColorBlueEnhancementQL != null) {
                printerInfo.biColorBlueEnhancement =  settings.biColorBlueEnhancementQL!!
            }
           if (settings.customRecordTD != null) {
               printerInfo.customRecord =  settings.customRecordTD!!
           }
        }

        /**
         * Convert the received ITemplatePrintSettings to PrinterInfo
         *
         * @param settings The instance of ITemplatePrintSettings
         * @param printerInfo The instance of PrinterInfo
         */
        fun transferTemplateSettings(settings: ITemplatePrintSettings, printerInfo: PrinterInfo) {
            // Only the printer model goes through the null check. numCopies is copied straight
            // from the template settings.
            printerInfo.printerModel =  convertPrinterModel(settings.printerModel ?: raiseException())
            printerInfo.numberOfCopies =  settings.numCopies
            // Only RJ and TD template settings carry peelLabel; for any other implementation,
            // peelMode keeps its previous value.
            if (settings is RJTemplatePrintSettings) {
                printerInfo.peelMode = settings.peelLabel
            }
            if (settings is TDTemplatePrintSettings) {
                printerInfo.peelMode = settings.peelLabel
            }
        }

        // A non-empty paper bin file takes precedence over the converted custom paper info
        private fun applyCustomPaperSize(printerModel: PrinterModel, customPaperSize: CustomPaperSize, printerInfo: PrinterInfo) {
            // Comparing to true sends both a null and an empty path to the else branch.
            if (customPaperSize.paperBinFilePath?.isNotEmpty() == true) {
                printerInfo.customPaper =  customPaperSize.paperBinFilePath
                // When a bin file is used, the custom paper info is set to null, so only the file
                // path describes the paper.
                printerInfo.setCustomPaperInfo(null)
            } else {
                printerInfo.setCustomPaperInfo( convertCustomPaperSize(customPaperSize, printerModel))
                // When converted info is used, customPaper is set to an empty string instead of
                // the file path.
                printerInfo.customPaper =  ""
            }
        }

        /**
         * The Nothing return type lets this call stand on the right of ?: in any typed assignment,
         * and the compiler treats the result as non-null.
         */
        @Throws(IllegalArgumentException::class)
        private fun raiseException(): Nothing {
            // The exception carries no message, so a caller cannot tell from it which required
            // setting was null.
            throw IllegalArgumentException()
        }
    }
}
