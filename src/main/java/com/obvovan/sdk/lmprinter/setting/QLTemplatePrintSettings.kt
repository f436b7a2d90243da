/*
 * Holds template print settings for one printer model, with a copy count starting at 0.
 * copyWithPrinterModel builds a separate object for another model.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.PrinterModel

class QLTemplatePrintSettings(override val printerModel: PrinterModel) : ITemplatePrintSettings{
    override var numCopies: Int = 0

    /**
     * QLTemplatePrintSettings に [printerModel] を設定して copeselfが持つ値で更新する。
     * @suppress
     */
    fun copyWithPrinterModel(printerModel: PrinterModel): QLTemplatePrintSettings {
        val newSetting = QLTemplatePrintSettings(printerModel)
        // Only numCopies is carried over, and the receiver is left unchanged.
        newSetting.numCopies = numCopies

        return newSetting
    }
}
