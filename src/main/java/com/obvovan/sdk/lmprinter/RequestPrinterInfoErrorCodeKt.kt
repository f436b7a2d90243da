/*
 * Sets the base id for RequestPrinterInfoErrorCode; JvmName fixes the Java class name.
 */
@file:JvmName("RequestPrinterInfoErrorCodeKt")

package com.obvovan.sdk.lmprinter

const val RequestPrinterInfoErrorCodeBaseID: Int = 20100
