/*
 * Loads one printer model's static specification as JSON when the object is built, then reads
 * numeric entries from it, such as the legacy horizontal and vertical dpi.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterModelSpecImpl
import org.json.JSONException
import org.json.JSONObject

public class PrinterModelSpec(printerModel: PrinterModel) {
    private val _printerModel: PrinterModel = printerModel
    public val printerModel: PrinterModel
        get() = _printerModel

    private val _specJson: JSONObject

    init {
        val modelInfo = printerModel.convertPrinterModel()
        val spec: String = PrinterModelSpecImpl.getPrintSpecStaticSpec(modelInfo)

        _specJson = JSONObject(spec)
    }

    /**
     * If the key is missing or its value is not numeric, getDouble throws and the exception is
     * swallowed. The result is then 0.0, which callers cannot tell apart from a stored zero.
     */
    public fun getDoubleValue(key: String): Double {
        var v = 0.0
        try {
            v = _specJson.getDouble(key)
        }
        catch (e: JSONException) {
        }

        return v
    }

    public val xdpi: Double
        get() = getDoubleValue("ModelSpecLegacyXdpi")

    public val ydpi: Double
        get() = getDoubleValue("ModelSpecLegacyYdpi")
}
