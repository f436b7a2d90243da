/*
 * Immutable record of one template's key, file size, checksum, file name and modification date,
 * kept as both Date and Long.
 */
package com.obvovan.ptouch.sdk

import java.util.Date

@Suppress("unused")
data class PtouchTemplateInfo(
    val key: Int,
    val fileSize: Int,
    val checkSum: Int,
    val modifiedDate: Date,
    val fileName: String,
    val rawModifiedDate: Long
) {
    private constructor() : this(0, 0, 0, Date(), "", 0L)
}
