/*
 * Pairs an error code with the collected logs and a readable description.
 */
package com.obvovan.sdk.lmprinter

data class RequestPrinterInfoError(
    val code: RequestPrinterInfoErrorCode,
    val allLogs: List<Log>,
    val errorDescription: String
)
