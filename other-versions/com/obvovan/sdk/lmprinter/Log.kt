package com.obvovan.sdk.lmprinter

import android.annotation.SuppressLint

/** Log data for printing */
public class Log internal constructor(
    /** Occurrence time of log */
    public val timeStamp: String,
    /** Level of log */
    public val level: Level,
    /** Description of log */
    public val errorDescription: String,
    /** Code of log */
    public val errorCode: Int,
    /** Where log occurred */
    public val whereCause: String,
    /** Identification code of log */
    public val identificationCode: String
) {
    /**
     * DefaultLocale is suppressed, so the default locale formats the text and the %d error code
     * may not use ASCII digits on every device.
     */
    @SuppressLint("DefaultLocale")
    override fun toString(): String {
        return String.format(
            "%s %s %s %d : %s (%s)",
            timeStamp,
            whereCause,
            level.name,
            errorCode,
            errorDescription,
            identificationCode
        )
    }

    /**
     * ID is a var, so a changed value also changes what valueOf(id) matches.
     */
    public enum class Level(public var ID: Int) {
        /** Notice */
        Notice(1),

        /** Warning */
        Warning(2),

        /** Error */
        Error(3);

        public companion object {
            @JvmStatic
            public fun valueOf(id: Int): Level? {
                Level.values().forEach { level ->
                    if (id == level.ID) {
                        return level
                    }
                }
                return null
            }
        }
    }
}
