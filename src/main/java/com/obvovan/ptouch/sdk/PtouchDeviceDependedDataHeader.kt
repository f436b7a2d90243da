/*
 * Immutable record describing one block of device data: its kind, version, name, modification
 * date, size and destination code, with the kind stored as an enum keyed by numeric id.
 */
package com.obvovan.ptouch.sdk

import java.util.Date

@Suppress("unused")
data class PtouchDeviceDependedDataHeader(
    val dataKind: DataKind,
    val version: String,
    val name: String,
    val modifiedDate: Date,
    val dataSize: Int,
    val destinationCode: String
) {
    /**
     * Private no-argument form fills defaults: kind Other, empty strings, current time, size zero.
     */
    private constructor() : this(DataKind.Other, "", "", Date(), 0, "")

    @Suppress("unused")
    enum class DataKind(val id: Int) {
        Template(0),
        Database(1),
        Media(2),
        Font(3),
        MainFirm(4),
        BootFirm(5),
        BluetoothFirm(6),
        AnyFirm(7),
        UserData(8),
        Other(9);

        companion object {
            @JvmStatic
            fun valueFromID(id: Int): DataKind {
                for (value in values()) {
                    if (value.id == id) {
                        return value
                    }
                }
                // The linear scan finds no match for unknown ids (for example 42), so they map to
                // Other, the same as id 9.
                return Other
            }
        }
    }
}
