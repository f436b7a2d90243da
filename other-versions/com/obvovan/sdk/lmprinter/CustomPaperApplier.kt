/*
 * Applies a custom paper size to printer settings, either as a paper .bin file path or as
 * converted dimensions, and clears whichever form is unused.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize

internal class CustomPaperApplier(val printerModel: PrinterModel) : (CustomPaperSize, PrinterInfo) -> Unit {
    override fun invoke(customPaperSize: CustomPaperSize, printerInfo: PrinterInfo) {
        // An empty path counts as absent, so the size converted for printerModel is used instead.
        if (customPaperSize.paperBinFilePath != null && customPaperSize.paperBinFilePath.isNotEmpty()) {
            printerInfo.customPaper = customPaperSize.paperBinFilePath
            printerInfo.setCustomPaperInfo(null)
            return
        }

        printerInfo.setCustomPaperInfo(customPaperSize.convertCustomPaperSize(printerModel))
        printerInfo.customPaper = ""
    }
}
