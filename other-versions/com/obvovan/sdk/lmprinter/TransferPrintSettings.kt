/*
 * Copies a GeneralPrintSettings into a PrinterInfo, converting most values through the convert
 * helpers. Twelve required settings are read in a fixed order, and each is written as soon as it
 * passes its null check. A null one throws IllegalArgumentException and leaves printerInfo holding
 * the fields already written. Optional, model-specific settings follow and are applied only when
 * non-null. Where several settings feed one PrinterInfo field, the assignment that runs last wins,
 * so the order of the blocks decides the result.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings

/**
 * Has no instance state; all work goes through the companion.
 */
class TransferPrintSettings {

    companion object {
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun transferSettings(
            settings: GeneralPrintSettings,
            printerInfo: PrinterInfo
        ) {
            val model = settings.printerModel
            // raiseException returns Unit rather than Nothing, so the compiler cannot tell that it
            // always throws. The return after it lets model be smart-cast to non-null below, and
            // the same pattern repeats for each required setting.
            if (model == null) {
                raiseException()
                return
            }
            printerInfo.printerModel = convertPrinterModel(model)

            val orientation = settings.printOrientation
            if (orientation == null) {
                raiseException()
                return
            }
            printerInfo.orientation = convertOrientation(orientation)

            val imageRotation = settings.imageRotation
            if (imageRotation == null) {
                raiseException()
                return
            }
            printerInfo.rotation = convertRotation(imageRotation)

            val copies = settings.numCopies
            if (copies == null) {
                raiseException()
                return
            }
            printerInfo.numberOfCopies = copies

            val scaleMode = settings.scaleMode
            if (scaleMode == null) {
                raiseException()
                return
            }
            printerInfo.printMode = convertScaleMode(scaleMode)

            val scaleValue = settings.scaleValue
            if (scaleValue == null) {
                raiseException()
                return
            }
            printerInfo.scaleValue = scaleValue

            val halftone = settings.halftone
            if (halftone == null) {
                raiseException()
                return
            }
            printerInfo.halftone = convertHalftone(halftone)

            val halftoneThreshold = settings.halftoneThreshold
            if (halftoneThreshold == null) {
                raiseException()
                return
            }
            printerInfo.thresholdingValue = halftoneThreshold

            val hAlignment = settings.hAlignment
            if (hAlignment == null) {
                raiseException()
                return
            }
            printerInfo.align = convertHorizontalAlignment(hAlignment)

            val vAlignment = settings.vAlignment
            if (vAlignment == null) {
                raiseException()
                return
            }
            printerInfo.valign = convertVerticalAlignment(vAlignment)

            val skipStatusCheck = settings.skipStatusCheck
            if (skipStatusCheck == null) {
                raiseException()
                return
            }
            printerInfo.skipStatusCheck = skipStatusCheck

            val compress = settings.compress
            if (compress == null) {
                raiseException()
                return
            }
            // compress is also read again further down to set mode9.
            printerInfo.rawMode = convertCompressModeToRawMode(compress)


            settings.paperSizeMW?.let {
                printerInfo.paperSize = convertPaperSizeMW(it)
            }

            // If both MW and PJ paper sizes are set, the PJ size wins because it is assigned
            // later.
            settings.paperSizePJ?.let {
                printerInfo.paperSize = convertPaperSizePJ(it)
            }

            // Applies a custom paper size for the given model
            val setCustomPaperInfo = fun(
                customPaperSize: CustomPaperSize,
                pi: PrinterInfo
            ) {
                // Reassigns the model converted at the start, so the printer model is unchanged.
                pi.printerModel = convertPrinterModel(model)
                // If width is a floating value, toInt truncates toward zero, so 58.7 becomes 58.
                pi.customPaperWidth = customPaperSize.width.toInt()
                pi.customPaperLength = customPaperSize.length.toInt()
            }
            settings.customPaperSizeRJ?.let {
                setCustomPaperInfo(it, printerInfo)
            }
            // TD runs after RJ, so with both present the TD size briefly wins.
            settings.customPaperSizeTD?.let {
                setCustomPaperInfo(it, printerInfo)
            }

            settings.labelSizePT?.let {
                printerInfo.labelNameIndex = convertLabelSizePT(it)
            }

            settings.labelSizeQL?.let {
                // The QL label index depends on the model name already written into printerInfo.
                printerInfo.labelNameIndex = convertLabelSizeQL(it, printerInfo.printerModel.name)
            }

            settings.usingCarbonCopyPaperPJ?.let {
                printerInfo.pjCarbon = it
            }
            settings.densityPJ?.let {
                printerInfo.pjDensity = convertDensityPJ(it)
            }

            settings.densityRJ?.let {
                printerInfo.rjDensity = convertDensityRJ(it)
            }
            settings.densityTD?.let {
                // TD density writes into the same rjDensity field, so it overrides an RJ density.
                printerInfo.rjDensity = convertDensityTD(it)
            }
            settings.feedModePJ?.let {
                printerInfo.pjFeedMode = convertFeedModePJ(it)
            }

            settings.extraFeedDotsPJ?.let {
                printerInfo.customFeed = it
            }

            settings.printSpeedPJ?.let {
                printerInfo.pjSpeed = convertPrintSpeedPJ(it)
            }

            settings.paperInsertionPositionPJ?.let {
                printerInfo.paperPosition = convertPaperPosition(it)
            }

            // Rewrites the RJ custom size after the TD one, so RJ ends up winning over TD. A PJ
            // custom size set just below then overrides both.
            settings.customPaperSizeRJ?.let {
                printerInfo.customPaperWidth = it.width.toInt()
                printerInfo.customPaperLength = it.length.toInt()
            }

            settings.paperSizePJ?.let {
                it.customPaperSize?.let { size ->
                    printerInfo.customPaperWidth = size.widthDots
                    printerInfo.customPaperLength = size.lengthDots
                }
            }

            settings.rollCasePJ?.let {
                printerInfo.rollPrinterCase = convertRollCasePJ(it)
            }


            // Repeats the density writes with the same inputs, so the result is unchanged and TD
            // still overrides RJ.
            settings.densityRJ?.let {
                printerInfo.rjDensity = convertDensityRJ(it)
            }
            settings.densityTD?.let {
                printerInfo.rjDensity = convertDensityTD(it)
            }

            settings.rotate180degreesRJ?.let {
                printerInfo.rotate180 = it
            }
            settings.peelLabelRJ?.let {
                printerInfo.peelMode = it
            }
            settings.peelLabelTD?.let {
                // TD peel mode overrides the RJ value when both are set.
                printerInfo.peelMode = it
            }


            settings.autoCutPT?.let {
                printerInfo.isAutoCut = it
            }
            settings.autoCutQL?.let {
                printerInfo.isAutoCut = it
            }
            settings.autoCutTD?.let {
                // isAutoCut takes the last non-null of the PT, QL and TD values.
                printerInfo.isAutoCut = it
            }
            settings.cutPausePT?.let {
                // This ORs with the prior value: autoCutPT false plus cutPausePT true gives true,
                // while cutPausePT false leaves it as it was.
                printerInfo.isAutoCut = printerInfo.isAutoCut || it
            }

            settings.chainPrintPT?.let {
                // The lambda ends in an assignment and returns Unit, so the run branch executes
                // only when chainPrintPT is null. For example, chainPrintPT true sets isCutAtEnd
                // to false.
                printerInfo.isCutAtEnd = !it // invert
            } ?: run {
                settings.cutAtEndQL?.let {
                    printerInfo.isCutAtEnd = it
                }
                // With chainPrintPT null, a TD value overrides a QL value.
                settings.cutAtEndTD?.let {
                    printerInfo.isCutAtEnd = it
                }
            }
            settings.autoCutForEachPageCountPT?.let {
                printerInfo.numberOfAutoCutPages = it
            }
            settings.autoCutForEachPageCountQL?.let {
                printerInfo.numberOfAutoCutPages = it
            }
            settings.autoCutForEachPageCountTD?.let {
                // The page count follows the same last-wins order: TD, then QL, then PT.
                printerInfo.numberOfAutoCutPages = it
            }
            settings.specialTapePrintPT?.let {
                printerInfo.isSpecialTape = it
            }
            settings.halfCutPT?.let {
                printerInfo.isHalfCut = it
            }

            settings.compress?.let {
                // compress passed the required check above, so this block always runs.
                printerInfo.mode9 = convertCompressModeToMode9(it)
            }

            // Runs only when a quality is given. The PT resolution is preferred, then QL. With
            // neither, the quality alone is converted.
            settings.printQuality?.let { pq: PrintImageSettings.PrintQuality ->
                settings.resolutionPT?.let { res: PrintImageSettings.Resolution ->
                    printerInfo.printQuality = convertPrintQualityAndResolution(pq, res)
                } ?: run {
                    settings.resolutionQL?.let { res: PrintImageSettings.Resolution ->
                        printerInfo.printQuality = convertPrintQualityAndResolution(pq, res)
                    } ?: run {
                        printerInfo.printQuality = convertPrintQuality(pq)
                    }
                }
            }

            settings.printDashLinePJ?.let {
                printerInfo.dashLine = it
            }

            settings.cutmarkPrintPT?.let {
                printerInfo.isCutMark = it
            }

            settings.workPathMW?.let {
                printerInfo.workPath = it
            }
            settings.workPathPJ?.let {
                printerInfo.workPath = it
            }
            settings.workPathPT?.let {
                printerInfo.workPath = it
            }
            settings.workPathQL?.let {
                printerInfo.workPath = it
            }
            settings.workPathRJ?.let {
                printerInfo.workPath = it
            }
            settings.workPathTD?.let {
                // workPath ends up as the last non-null among MW, PJ, PT, QL, RJ and TD, in that
                // order.
                printerInfo.workPath = it
            }

            settings.paperTypePJ?.let {
                printerInfo.pjPaperKind = convertPaperTypePJ(it)
            }

            settings.forceVanishingMarginPT?.let {
                // banishMargin is copied as given, with no conversion.
                printerInfo.banishMargin = it
            }

            settings.forceStretchPrintableAreaPJ?.let {
                printerInfo.forceStretchPrintableArea = it
            }

            settings.biColorRedEnhancementQL?.let {
                // The three bi-color enhancement values are copied unconverted, each only when
                // set.
                printerInfo.biColorRedEnhancement = it
            }

            settings.biColorGreenEnhancementQL?.let {
                printerInfo.biColorGreenEnhancement = it
            }

            settings.biColorBlueEnhancementQL?.let {
                printerInfo.biColorBlueEnhancement = it
            }
        }

        @Throws(IllegalArgumentException::class)
        private fun raiseException() {
            throw IllegalArgumentException()
        }
    }
}
