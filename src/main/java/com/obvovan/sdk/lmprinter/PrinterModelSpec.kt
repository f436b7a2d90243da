/*
 * Loads the static spec JSON for a model once at construction and reads numeric keys from it, such
 * as the legacy x and y resolution.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.PrinterModelSpecImpl
import org.json.JSONException
import org.json.JSONObject

class PrinterModelSpec(val printerModel: PrinterModel) {

    private val specJson: JSONObject

    fun getDoubleValue(key: String): Double {
        return try {
            specJson.getDouble(key)
        } catch (e: JSONException) {
            // Absent or non-numeric keys give 0.0, which cannot be told apart from a stored zero.
            0.0
        }
    }

    val xdpi: Double
        get() = getDoubleValue("ModelSpecLegacyXdpi")

    val ydpi: Double
        get() = getDoubleValue("ModelSpecLegacyYdpi")

    init {
        val sdkModel = convertPrinterModel(printerModel)
        specJson = JSONObject(PrinterModelSpecImpl.getPrintSpecStaticSpec(sdkModel))
    }
}
