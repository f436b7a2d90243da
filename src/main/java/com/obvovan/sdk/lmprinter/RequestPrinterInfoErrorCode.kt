/*
 * Lists printer-info request outcomes, with ids counted up from the shared base, so NoError is
 * 20100 and UnknownError 20103.
 */
package com.obvovan.sdk.lmprinter

enum class RequestPrinterInfoErrorCode(val id: Int) {
    NoError(RequestPrinterInfoErrorCodeBaseID),
    Unsupported(RequestPrinterInfoErrorCodeBaseID + 1),
    ConnectionFailed(RequestPrinterInfoErrorCodeBaseID + 2),
    UnknownError(RequestPrinterInfoErrorCodeBaseID + 3)
}
