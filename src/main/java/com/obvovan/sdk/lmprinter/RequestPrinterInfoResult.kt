/*
 * Returns the printer info, which may be null, together with the error that reports how the
 * request ended.
 */
package com.obvovan.sdk.lmprinter

data class RequestPrinterInfoResult<T>(
    val printerInfo: T?,
    val error: RequestPrinterInfoError
)
