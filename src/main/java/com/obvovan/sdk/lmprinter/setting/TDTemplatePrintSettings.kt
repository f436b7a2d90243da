/*
 * Holds template print settings for one printer model, with a copy count starting at 0 and a peel
 * flag starting false. copyWithPrinterModel copies both into an object for another model.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.PrinterModel

class TDTemplatePrintSettings(override val printerModel: PrinterModel) : ITemplatePrintSettings {
    override var numCopies: Int = 0
    var peelLabel: Boolean = false

    /**
     * TDTemplatePrintSettings に [printerModel] を設定して copeselfが持つ値で更新する。 @suppress
     */
    fun copyWithPrinterModel(printerModel: PrinterModel): TDTemplatePrintSettings {
        val newSetting = TDTemplatePrintSettings(printerModel)
        newSetting.numCopies = numCopies
        // If this line is left out, the copy silently resets peelLabel to false.
        newSetting.peelLabel = peelLabel

        return newSetting
    }

}
