/*
 * Contract every template print settings class meets: a fixed printer model and a mutable copy
 * count.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.PrinterModel

interface ITemplatePrintSettings {
    val printerModel: PrinterModel
    var numCopies: Int
}
