/*
 * Describes one template object replacement, addressed by name or by index, holding the new text
 * and its encoding. It is Parcelable via @Parcelize; callers build it only through the two public
 * constructors, and module code turns encode into a Charset.
 */
package com.obvovan.sdk.lmprinter

import android.os.Parcelable
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import kotlinx.android.parcel.Parcelize

/**
 * The properties are in the primary constructor, so that the parcel keeps them.
 */
@Parcelize
class TemplateObjectReplacer private constructor(
    internal var name: String = "",
    internal var value: String = "",
    internal var index: Int = 0,
    internal var encode: Encode = Encode.UTF_8,
    internal var type: Type = Type.Name
) : Parcelable {

    enum class Type {
        Name, Index
    }

    enum class Encode(val id: Int) {
        UTF_8(0x00),
        SHIFT_JIS(0x01),
        GB_18030_2000(0x02),
    }

    /**
     * Delegates to the all-defaults primary constructor, then sets Type.Name; index stays 0.
     */
    constructor(name: String, value: String, encode: Encode) : this() {
        type = Type.Name
        this.name = name
        this.value = value
        this.encode = encode
    }

    /**
     * Same pattern with Type.Index; name stays empty.
     */
    constructor(index: Int, value: String, encode: Encode) : this() {
        type = Type.Index
        this.index = index
        this.value = value
        this.encode = encode
    }

    /**
     * Charset.forName throws if the runtime lacks the named charset.
     */
    internal fun charsetForEncode(): Charset {
        return when (encode) {
            Encode.UTF_8 -> StandardCharsets.UTF_8
            Encode.SHIFT_JIS -> Charset.forName("SJIS")
            Encode.GB_18030_2000 -> Charset.forName("GB18030")
        }
    }

    /**
     * Read-only views of the internal fields for callers outside the module.
     */
    val nameForDebug: String
        get() = name

    val valueForDebug: String
        get() = value

    val indexForDebug: Int
        get() = index

    val encodeForDebug: Encode
        get() = encode

    val typeForDebug: Type
        get() = type

    val charsetForEncodeForDebug: Charset
        get() = charsetForEncode()
}
