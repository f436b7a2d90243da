/*
 * Maps each numeric print-setting validation code to a fixed severity rank and a message template.
 * All entries sit in one private read-only map inside a companion object. Callers look a code up
 * statically, without creating an instance, and get back the rank paired with the template text,
 * which has not been formatted.
 */
package com.obvovan.sdk.lmprinter.setting

/** The class where the validate error codes and descriptions are defined */
public class ValidateDescriptionsDictionary {
    public companion object {
        private val descriptionsDictionary: Map<Int, Pair<ValidatePrintSettingsIssue.Rank, String>> = mapOf(
            1 to Pair(ValidatePrintSettingsIssue.Rank.Error, "%s does not support %s. Unable to print."),
            2 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support %s in compress. %s will be used instead."),
            3 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "halftoneThreshold is 0. which is out of range. A blank page will be printed."),
            4 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "halftoneThreshold value is very low. Most colors will be printed WHITE. Images may be extremely bright. Colored text may disappear. Default value is 128."),
            5 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "halftoneThreshold value is very high. Most colors will be printed BLACK. Images may be extremely dark. Colored text should be printed. Default value is 128."),
            6 to Pair(ValidatePrintSettingsIssue.Rank.Error, "numCopies is 0. Unable to print."),
            7 to Pair(ValidatePrintSettingsIssue.Rank.Error, "scaleValue is 0 or a negative number. Unable to print."),
            8 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "scaleValue is valid only when scaleMode is BRLMPrintSettingsScaleValue."),
            9 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "autoCutForEachPageCount is 0. It will be ignored."),
            10 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "autoCutForEachPageCount will be ignored because the value is greater than the number of pages that will be printed."),
            11 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "autoCutForEachPageCount is valid only when autocut is YES."),
            12 to Pair(ValidatePrintSettingsIssue.Rank.Error, "%s does not support AutoCut. It will be ignored."),
            13 to Pair(ValidatePrintSettingsIssue.Rank.Error, "%s does not support cutAtEnd. It will be ignored."),
            16 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support cutmarkPrint. It will be ignored."),
            17 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support %s in resolution. Normal will be used."),
            18 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "qualityPolicy\u00a0is valid only when resolution\u00a0is Normal."),
            19 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support halfCut. It will be ignored."),
            20 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "HalfCut will be ignored because AutoCut has priority."),
            21 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "If\u00a0both\u00a0chainPrint and AutoCut are enabled, the last page will be cut at the\u00a0beginning of\u00a0the next print\u00a0or manual feed."),
            22 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "autoCut is disabled for specialTapePrint."),
            23 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "halfCut is disabled for specialTapePrint."),
            24 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support peelLabel. It will be ignored."),
            25 to Pair(ValidatePrintSettingsIssue.Rank.Error, "customPaperSize width is too large."),
            26 to Pair(ValidatePrintSettingsIssue.Rank.Error, "customPaper width is too large."),
            27 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "No horizontal margins. hAlignment will be ignored."),
            28 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "halftoneThreshold is valid only when halftone is Threshold."),
            29 to Pair(ValidatePrintSettingsIssue.Rank.Error, "customPaper width must be a multiple of 8."),
            30 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "PrintSpeed %s is deprecated. Use %s instead."),
            31 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "forceStretchPrintableArea must be positive integer"),
            32 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "If you use forceStretchPrintableArea, the bottom part of the document may not be printed."),
            33 to Pair(ValidatePrintSettingsIssue.Rank.Error, "customPaperSize must be created by .bin file."),
            34 to Pair(ValidatePrintSettingsIssue.Rank.Notice, "EndOfPageRetract is valid only when PaperType is PerforatedRoll"),
            35 to Pair(ValidatePrintSettingsIssue.Rank.Warning, "%s does not support Resolution.%s for %s. Normal will be used.")
        )

        /**
         * Returns the rank and template for a code, or null for any code not in the map, such as
         * 0, 14, 15, a negative number or anything above 35. For example, 6 yields Rank.Error with
         * the numCopies message, and 4 yields Rank.Notice with the low halftoneThreshold message.
         */
        @JvmStatic
        public fun getErrorRankAndDescriptionMessage(validateErrorCode: Int): Pair<ValidatePrintSettingsIssue.Rank, String>? {
            // This is a plain map read with no default value and no placeholder substitution. The
            // shown code only reads the map after it is initialized, so each call with the same
            // code returns the same pair.
            return descriptionsDictionary[validateErrorCode]
        }
    }

}
