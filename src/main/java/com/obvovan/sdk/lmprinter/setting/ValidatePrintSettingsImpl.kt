/*
 * Checks a PrintSettings object and returns a ValidatePrintSettingsReport that lists every rule it
 * breaks. validate wraps the input in a GeneralPrintSettings. It also builds a second
 * GeneralPrintSettings from default settings of the same type and model, for comparison. It copies
 * the settings into the PrinterInfo of a fresh Printer so that label IDs and custom paper data can
 * be read in printer terms. Each check then adds issues by numeric code through makeIssue, which
 * takes the rank and message text from ValidateDescriptionsDictionary. Custom paper checks rebuild
 * a CustomPaperInfo from that PrinterInfo and turn each error it reports into an issue.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.ptouch.sdk.CustomPaperInfo
import com.obvovan.ptouch.sdk.LabelParam
import com.obvovan.ptouch.sdk.PaperKind
import com.obvovan.ptouch.sdk.Logging
import com.obvovan.ptouch.sdk.Printer
import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.ptouch.sdk.Unit
import com.obvovan.sdk.lmprinter.GeneralPrintSettings
import com.obvovan.sdk.lmprinter.Log
import com.obvovan.sdk.lmprinter.PrinterModel
import com.obvovan.sdk.lmprinter.TransferPrintSettings
import java.lang.reflect.Method

/**
 * Validate print settings.
 */
class ValidatePrintSettingsImpl private constructor() {

    /**
     * Holds the only entry point; the constructor is private, so the class is never instantiated
     * and all state lives in locals of each validate call.
     */
    companion object {

        @JvmStatic
        fun validate(printSettings: PrintSettings): ValidatePrintSettingsReport {

            // collect all errors detected
            val report: ValidatePrintSettingsReport = ValidatePrintSettingsReport()

            // Universal print settings
            val universalPrintSettings = GeneralPrintSettings(printSettings)

            // Default general print settings
            val defaultGeneralSettings: GeneralPrintSettings =
                GeneralPrintSettings(defaultPrintSettings(printSettings))

            // create printer info from a new printer
            val info: PrinterInfo

            // The PrinterInfo is filled here before any check runs, because the label ID and
            // custom paper checks read the transferred model, label index and custom paper fields
            // from info rather than from the settings.
            Printer().let { printer ->
                // read current settings out of the printer
                // into printer_info object
                info = printer.printerInfo

                // write settings data to the printer_info object
                TransferPrintSettings.transferSettings(universalPrintSettings, info)

                // info still refers to the same object after this assignment, so later checks see
                // the values that TransferPrintSettings wrote into it.
                printer.printerInfo = info
            }

            // validate label ID (available paper ID list of each paper type)
            universalPrintSettings.labelSizePT?.let { PTLabelSize ->
                val paperList: ArrayList<LabelParam> = Printer.getLabelParamList(
                    info.printerModel
                )
                // The label ID is derived from the model and the transferred labelNameIndex; if
                // the model's own paper list has no paper with that ID, issue 1 is added naming
                // the model and the PT label size.
                val labelId = getLabelInfoLabelId(info)
                if (!paperList.map { it.paperID }.contains(labelId))
                    report.addIssue(
                        makeIssue(
                            1,
                            "${universalPrintSettings.printerModel}",
                            "$PTLabelSize"
                        )
                    )
            }

            // validate label ID (available paper ID list of each paper type)
            universalPrintSettings.labelSizeQL?.let { QLLabelSize ->
                val paperList: ArrayList<LabelParam> = Printer.getLabelParamList(
                    info.printerModel
                )
                // Same check for QL label sizes; the paper list comes from info.printerModel, so
                // it follows the model that the transfer put into info, not the settings' model
                // field.
                val labelId: Int = getLabelInfoLabelId(info)
                if (!paperList.map { it.paperID }.contains(labelId))
                    report.addIssue(
                        makeIssue(
                            1,
                            "${universalPrintSettings.printerModel}",
                            "$QLLabelSize"
                        )
                    )
            }

            // validate halftone threshold
            universalPrintSettings.halftone?.let {
                // In Threshold mode only 32..224 is accepted; the when stops at its first match,
                // so 0 gives only issue 3 and not also 4, 20 or -5 give issue 4, and 230 gives
                // issue 5.
                when (it) {
                    PrintImageSettings.Halftone.Threshold -> {
                        universalPrintSettings.halftoneThreshold?.let { threshold ->
                            when {
                                threshold == 0 -> report.addIssue(makeIssue(3))
                                threshold < 32 -> report.addIssue(makeIssue(4))
                                threshold > 224 -> report.addIssue(makeIssue(5))
                            }
                        }
                    }
                    else -> {
                        universalPrintSettings.halftoneThreshold?.let { threshold ->
                            when {
                                // In every other halftone mode the threshold must stay at 128, for
                                // example 100 gives issue 28; an unset threshold is not checked.
                                threshold != 128 -> report.addIssue(makeIssue(28))
                            }
                        }
                    }
                }
            }

            // validate number of copies
            universalPrintSettings.numCopies?.let {
                // Zero or negative copies give issue 6; any positive count passes with no upper
                // limit.
                when {
                    it <= 0 -> report.addIssue(makeIssue(6))
                }
            }

            // validate scale value
            universalPrintSettings.scaleMode?.let { scaleMode ->
                when (scaleMode) {
                    // In ScaleValue mode only the sign is checked: 0.0 or -1.5 gives issue 7,
                    // while any positive value such as 0.01 or 10.0 passes.
                    PrintImageSettings.ScaleMode.ScaleValue -> {
                        universalPrintSettings.scaleValue?.let { scaleValue ->
                            when {
                                scaleValue <= 0.0f -> report.addIssue(makeIssue(7))
                            }
                        }
                    }
                    else -> {
                        universalPrintSettings.scaleValue?.let { scaleValue ->
                            when {
                                // Outside ScaleValue mode any value but 1 gives issue 8, e.g. 0.5,
                                // 1.5 and 2.0.
                                scaleValue != 1.0f -> report.addIssue(makeIssue(8))
                            }
                        }
                    }
                }
            }

            // validate print quality and print resolution combination
            universalPrintSettings.printQuality?.let { printQuality ->
                universalPrintSettings.resolutionPT
                    ?.let {
                        // PT and QL resolutions are checked independently, so if both are set and
                        // both are non-Normal, issue 18 can be added twice.
                        report.addIssueForPrintQualityIfNeeded(
                            defaultPrintSettings = defaultGeneralSettings,
                            printQuality = printQuality,
                            resolution = it
                        )
                    }
                universalPrintSettings.resolutionQL
                    ?.let {
                        report.addIssueForPrintQualityIfNeeded(
                            defaultPrintSettings = defaultGeneralSettings,
                            printQuality = printQuality,
                            resolution = it
                        )
                    }
            }

            // validate chain print & cut combination
            universalPrintSettings.chainPrintPT?.let {chainPrint ->
                universalPrintSettings.autoCutPT?.let { autoCut ->
                    when {
                        // Both flags must be set and true; if either is null, the check is
                        // skipped.
                        chainPrint && autoCut ->
                            report.addIssue(makeIssue(21))
                    }
                }
            }

            // validate special tape printing & cut combination
            universalPrintSettings.specialTapePrintPT?.let { specialPrint ->
                universalPrintSettings.autoCutPT?.let { autoCut ->
                    when {
                        // Special tape printing conflicts with auto cut (issue 22) and, separately
                        // below, with half cut (issue 23), so both issues can appear together.
                        specialPrint && autoCut ->
                            report.addIssue(makeIssue(22))
                    }
                }
                universalPrintSettings.halfCutPT?.let { halfCut ->
                    when {
                        specialPrint && halfCut ->
                            report.addIssue(makeIssue(23))
                    }
                }
            }

            // validate custom paper size by paper file which is named .bin
            universalPrintSettings.customPaperSizeRJ?.let { customPaperSize ->
                when {
                    // For the RJ and TD models listed in shouldSetCustomPaperBinaryFile, custom
                    // paper must come from a file; any other kind gives issue 33, while other or
                    // null models never do.
                    shouldSetCustomPaperBinaryFile(universalPrintSettings.printerModel) &&
                            customPaperSize.paperKind !== CustomPaperSize.PaperKind.ByFile ->
                        report.addIssue(makeIssue(33))
                }
            }

            // validate custom paper size by paper file which is named .bin
            universalPrintSettings.customPaperSizeTD?.let { customPaperSize ->
                when {
                    // The model test ignores which size field is set, so a TD custom size paired
                    // with an RJ model in the list is checked the same way.
                    shouldSetCustomPaperBinaryFile(universalPrintSettings.printerModel) &&
                            customPaperSize.paperKind !== CustomPaperSize.PaperKind.ByFile ->
                        report.addIssue(makeIssue(33))
                }
            }

            // validate PJ print speed
            universalPrintSettings.printSpeedPJ?.let { pjPrintSpeed ->
                when {
                    // Each numeric speed is compared with one constant, so at most one of these
                    // blocks fires; issue 30 names the speed given and the named speed shown as
                    // its counterpart, for example Speed_1_1inchPerSec with LowSpeed.
                    pjPrintSpeed === PJPrintSettings.PrintSpeed.Speed_1_1inchPerSec ->
                        report.addIssue(makeIssue(30, "$pjPrintSpeed", "${PJPrintSettings.PrintSpeed.LowSpeed}"))
                }
                when {
                    pjPrintSpeed === PJPrintSettings.PrintSpeed.Speed_1_6inchPerSec ->
                        report.addIssue(makeIssue(30, "$pjPrintSpeed", "${PJPrintSettings.PrintSpeed.MediumLowSpeed}"))
                }
                when {
                    pjPrintSpeed === PJPrintSettings.PrintSpeed.Speed_1_9inchPerSec ->
                        report.addIssue(makeIssue(30, "$pjPrintSpeed", "${PJPrintSettings.PrintSpeed.MediumHighSpeed}"))
                }
                when {
                    pjPrintSpeed === PJPrintSettings.PrintSpeed.Speed_2_5inchPerSec ->
                        report.addIssue(makeIssue(30, "$pjPrintSpeed", "${PJPrintSettings.PrintSpeed.HighSpeed}"))
                }
            }

            // validate PJ force stretch printable area
            universalPrintSettings.forceStretchPrintableAreaPJ?.let { forceStretchPrintableArea ->
                when {
                    // Only 0 passes: a value of -3 gives issue 31 and 5 gives issue 32.
                    forceStretchPrintableArea < 0 ->
                        report.addIssue(makeIssue(31))
                    forceStretchPrintableArea > 0 ->
                        report.addIssue(makeIssue(32))
                }
            }

            // validate PJ feed mode & paper type
            universalPrintSettings.feedModePJ?.let { pjFeedMode ->
                when {
                    // EndOfPageRetract requires PerforatedRoll paper; an unset paper type also
                    // counts as a mismatch and gives issue 34.
                    pjFeedMode === PJPrintSettings.FeedMode.EndOfPageRetract &&
                            universalPrintSettings.paperTypePJ !=
                            PJPrintSettings.PaperType.PerforatedRoll ->
                        report.addIssue(makeIssue(34))
                }
            }

            // validate label resolution
            universalPrintSettings.labelSizePT?.let { labelSize ->
                when {
                    // Issue 35 needs three conditions at once: an HS label size, a model in
                    // isUsedPTModelLabel, and a High or Low PT resolution.
                    isHSLabel(label = labelSize) -> {
                        when {
                            // A null model falls back to MW_140BT, which is not in the
                            // isUsedPTModelLabel list, so the resolution is not checked at all.
                            isUsedPTModelLabel(
                                    model = universalPrintSettings.printerModel ?: PrinterModel.MW_140BT
                            ) -> {
                                universalPrintSettings.resolutionPT?.let { resolution ->
                                    when {
                                        resolution === PrintImageSettings.Resolution.High ||
                                                resolution === PrintImageSettings.Resolution.Low ->
                                            report.addIssue(makeIssue(35,
                                                    "${universalPrintSettings.printerModel}",
                                                    "$resolution",
                                                    "${universalPrintSettings.labelSizePT}"))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // validate custom setting
            universalPrintSettings.customPaperSizeRJ?.let {
                // validateCustomPaperInfo reads the custom paper data from info, not from the RJ
                // or TD size, so if both sizes are set, the same checks run twice and add the same
                // issues twice.
                validateCustomPaperInfo(info, report)
            }
            universalPrintSettings.customPaperSizeTD?.let {
                validateCustomPaperInfo(info, report)
            }

            return report
        }

        /**
         * Method to make issue
         */
        private fun makeIssue(code: Int, vararg descriptionWords: String): ValidatePrintSettingsIssue? {
            // Codes missing from the dictionary yield null rather than an issue, and that null is
            // what gets passed to addIssue.
            val detail = ValidateDescriptionsDictionary.getErrorRankAndDescriptionMessage(code) ?: return null
            var description = detail.second
            // The message is treated as a format template only when one to three words are
            // supplied; with none, or more than three, the dictionary text is used as is, so
            // makeIssue(6) keeps any placeholders unfilled.
            if (descriptionWords.size in 1..3) {
                description = String.format(detail.second, *descriptionWords)
            }
            return ValidatePrintSettingsIssue(detail.first, description, code)
        }

        /**
         * To get labelID using reflection
         */
        private fun getLabelInfoLabelId(printerInfo: PrinterInfo): Int {
            // getDeclaredMethod only searches the exact runtime class of the model value, so a
            // missing getLabelID(int) there throws NoSuchMethodException out of validate.
            val clazz = printerInfo.printerModel.javaClass
            val declaredMethod: Method = clazz.getDeclaredMethod("getLabelID", Int::class.java)
            // Accessibility is forced so the call also works when getLabelID is not public.
            declaredMethod.isAccessible = true
            // The label index is passed as the single int argument, and the result is cast to Int;
            // a different return type would throw ClassCastException.
            return declaredMethod.invoke(printerInfo.printerModel, printerInfo.labelNameIndex) as Int
        }

        /**
         * To validate custom paper info
         */
        private fun validateCustomPaperInfo(printerInfo: PrinterInfo, outputReport: ValidatePrintSettingsReport) {
            //get info
            val paperKind = printerInfo.customPaperInfo?.paperKind
            // With no paper kind nothing is checked, and each ?: return below leaves the whole
            // method without adding any issue if that one field is null.
            if (paperKind !== null) {
                // Each element returned by validate() is itself iterated as parameter/detail
                // pairs, and every pair becomes one Error-rank issue with code 36 whose text comes
                // from PrinterInfo's string helpers.
                getCustomPaperInfo(printerInfo.printerModel,
                        paperKind,
                        printerInfo.customPaperInfo?.tapeWidth ?: return,
                        printerInfo.customPaperInfo?.tapeLength ?: return,
                        printerInfo.customPaperInfo?.rightMargin ?: return,
                        printerInfo.customPaperInfo?.leftMargin ?: return,
                        printerInfo.customPaperInfo?.topMargin ?: return,
                        printerInfo.customPaperInfo?.bottomMargin ?: return,
                        printerInfo.customPaperInfo?.labelPitch ?: return,
                        printerInfo.customPaperInfo?.markPosition ?: return,
                        printerInfo.customPaperInfo?.markHeight ?: return,
                        printerInfo.customPaperInfo.unit).validate()
                        .forEach { errorPair ->
                            errorPair.forEach { (parameter: CustomPaperInfo.ErrorParameter,
                                                 detail: CustomPaperInfo.ErrorDetail) ->
                                outputReport.addIssue(
                                        ValidatePrintSettingsIssue(ValidatePrintSettingsIssue.Rank.Error,
                                                String.format("The following error occurred in custom paper : ( %s , %s )",
                                                        PrinterInfo.StringForCustomPaperInfoErrorParameter(parameter),
                                                        PrinterInfo.StringForCustomPaperInfoErrorDetail(detail)
                                                ),
                                                36
                                        ))
                            }
                        }
            }
        }

        /**
         * Method to get CustomPaperInfo
         */
        private fun getCustomPaperInfo(printerModel: PrinterInfo.Model,
                                       paperKind: PaperKind,
                                       tapeWidth: Float,
                                       tapeLength: Float,
                                       rightMargin: Float,
                                       leftMargin: Float,
                                       topMargin: Float,
                                       bottomMargin: Float,
                                       labelPitch: Float,
                                       markPosition: Float,
                                       markHeight: Float,
                                       unit: Unit): CustomPaperInfo {
            // Each kind uses only some of the fields: ROLL ignores length, bottom margin, pitch
            // and mark values; DIE_CUT uses label pitch but no mark values; MARKED_ROLL uses mark
            // position and height but not label pitch.
            val customPaperInfo: CustomPaperInfo = when (paperKind) {
                PaperKind.ROLL ->
                    CustomPaperInfo.newCustomRollPaper(
                            printerModel,
                            unit,
                            tapeWidth,
                            rightMargin,
                            leftMargin,
                            topMargin)
                PaperKind.DIE_CUT ->
                    CustomPaperInfo.newCustomDieCutPaper(
                            printerModel,
                            unit,
                            tapeWidth,
                            tapeLength,
                            rightMargin,
                            leftMargin,
                            topMargin,
                            bottomMargin,
                            labelPitch)
                PaperKind.MARKED_ROLL ->
                    CustomPaperInfo.newCustomMarkRollPaper(
                            printerModel,
                            unit,
                            tapeWidth,
                            tapeLength,
                            rightMargin,
                            leftMargin,
                            topMargin,
                            bottomMargin,
                            markPosition,
                            markHeight)
            }
            return customPaperInfo
        }

        /**
         * To set new logging
         */
        private fun setNewGlobalLogging(whereCause: String, allLogs: MutableList<Log>) {
            // use a pass-through filter for global logging
            Logging.setNewGlobalLogging(whereCause) { entry -> entry }

            // collect all logging entries into allLogs
            Logging.addCallback { allLogs.add(it) }
        }

        /**
         * Method to check if it is HS_Label or not
         */
        private fun isHSLabel(label: PTPrintSettings.LabelSize): Boolean {
            // Lists the ten HS label widths; these are the only sizes that reach the resolution
            // check for issue 35.
            return when (label) {
                PTPrintSettings.LabelSize.WidthHS_5_8mm,
                PTPrintSettings.LabelSize.WidthHS_8_8mm,
                PTPrintSettings.LabelSize.WidthHS_11_7mm,
                PTPrintSettings.LabelSize.WidthHS_17_7mm,
                PTPrintSettings.LabelSize.WidthHS_23_6mm,
                PTPrintSettings.LabelSize.WidthHS_5_2mm,
                PTPrintSettings.LabelSize.WidthHS_9_0mm,
                PTPrintSettings.LabelSize.WidthHS_11_2mm,
                PTPrintSettings.LabelSize.WidthHS_21_0mm,
                PTPrintSettings.LabelSize.WidthHS_31_0mm -> true
                else -> false
            }
        }

        /**
         * Method to check whether used ptModelLabel or not
         */
        private fun isUsedPTModelLabel(model: PrinterModel): Boolean {
            // Models that return false here are exempt from the HS label resolution check,
            // whatever resolution is set.
            return when (model) {
                PrinterModel.PT_E550W,
                PrinterModel.PT_P750W,
                PrinterModel.PT_P300BT,
                PrinterModel.PT_E850TKW,
                PrinterModel.PT_D800W,
                PrinterModel.PT_P900W,
                PrinterModel.PT_P950NW,
                PrinterModel.PT_E800W,
                PrinterModel.PT_P710BT,
                PrinterModel.PT_E500,
                PrinterModel.PT_P715eBT,
                PrinterModel.PT_P910BT,
                PrinterModel.PT_D410,
                PrinterModel.PT_D460BT,
                PrinterModel.PT_D610BT,
                PrinterModel.PT_E310BT,
                PrinterModel.PT_E510,
                PrinterModel.PT_E560BT -> true
                else -> false
            }
        }

        /**
         * Method to create default print settings of the same type
         */
        private fun defaultPrintSettings(printSettings: PrintSettings): PrintSettings {
            // Each result keeps the caller's subtype and model, so defaults are compared like for
            // like; an unknown subtype falls back to PT settings for MW_140BT.
            return when (printSettings) {
                is PTPrintSettings -> PTPrintSettings(printSettings.printerModel)
                is PJPrintSettings -> PJPrintSettings(printSettings.printerModel)
                is QLPrintSettings -> QLPrintSettings(printSettings.printerModel)
                is RJPrintSettings -> RJPrintSettings(printSettings.printerModel)
                is MWPrintSettings -> MWPrintSettings(printSettings.printerModel)
                is TDPrintSettings -> TDPrintSettings(printSettings.printerModel)
                else -> PTPrintSettings(PrinterModel.MW_140BT)
            }
        }

        /**
         * Method to add high quality error if resolution is not normal.
         */
        private fun ValidatePrintSettingsReport.addIssueForPrintQualityIfNeeded(defaultPrintSettings: GeneralPrintSettings,
                                                                                printQuality: PrintImageSettings.PrintQuality,
                                                                                resolution: PrintImageSettings.Resolution) {
            // Normal resolution never raises issue 18, whatever the quality; for example, High
            // resolution with a quality that differs from the model's default does.
            if (resolution != PrintImageSettings.Resolution.Normal) {
                // The default comes from a freshly built settings object for the same model, so
                // only the model's default quality is allowed with a non-Normal resolution.
                if (printQuality != defaultPrintSettings.printQuality) {
                    this.addIssue(makeIssue(18))
                }
            }
        }

        /**
         * Method to check whether CustomPaperBinaryFile should be set or not
         */
        private fun shouldSetCustomPaperBinaryFile(printerModel: PrinterModel?): Boolean {
            // Eight RJ models and eight TD models return true; any other model, and null, returns
            // false.
            return when (printerModel) {
                PrinterModel.RJ_2140,
                PrinterModel.RJ_2150,
                PrinterModel.RJ_3050,
                PrinterModel.RJ_3150,
                PrinterModel.RJ_3050Ai,
                PrinterModel.RJ_3150Ai,
                PrinterModel.RJ_2030,
                PrinterModel.RJ_2050 -> true
                // The TD models are grouped separately but share the same result as the RJ group
                // above.
                PrinterModel.TD_2020,
                PrinterModel.TD_2120N,
                PrinterModel.TD_2130N,
                PrinterModel.TD_2030A,
                PrinterModel.TD_2125N,
                PrinterModel.TD_2125NWB,
                PrinterModel.TD_2135N,
                PrinterModel.TD_2135NWB -> true
                else -> false
            }
        }
    }
}
