/*
 * Copies a custom paper size into a PrinterInfo as a callable, setting either its bin file path or
 * paper info converted for the held printer model.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize

internal class CustomPaperApplier(val printerModel: PrinterModel) :
    (CustomPaperSize, PrinterInfo) -> Unit {
    override fun invoke(customPaperSize: CustomPaperSize, printerInfo: PrinterInfo) {
        // A non-empty bin file path takes precedence over the converted paper info
        val path = customPaperSize.paperBinFilePath
        if (path != null && path.isNotEmpty()) {
            printerInfo.customPaper = customPaperSize.paperBinFilePath
            // Clear the paper info so only the bin file applies.
            printerInfo.setCustomPaperInfo(null)
        } else {
            printerInfo.setCustomPaperInfo(
                convertCustomPaperSize(customPaperSize, printerModel)
            )
            // Reset the path to empty so the converted info applies.
            printerInfo.customPaper = ""
        }
    }
}
