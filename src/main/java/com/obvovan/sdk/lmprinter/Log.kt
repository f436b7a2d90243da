/*
 * Holds a log entry, formats it as one line, and picks from a list the entry whose Level has the
 * highest ID.
 */
package com.obvovan.sdk.lmprinter

import android.annotation.SuppressLint

class Log(val timeStamp: String,
          val level: Level,
          val errorDescription: String,
          val errorCode: Int,
          val whereCause: String,
          val identificationCode: String)
{
    @SuppressLint("DefaultLocale")
    override fun toString(): String {
        return String.format("%s %s %s %d : %s (%s)", this.timeStamp, this.whereCause, this.level.name, this.errorCode, this.errorDescription, this.identificationCode)
    }

    enum class Level(id: Int) {
        Notice(1),
        Warning(2),
        Error(3);


        var ID: Int = 1

        init {
            this.ID = id
        }

        companion object {
            @JvmStatic
            fun valueOf(id: Int): Level? {
                for (element in values()) {
                    if (id == element.ID) {
                        return element
                    }
                }
                return null
            }
        }


    }

    companion object {
        fun pickMainLog(allLogs: List<Log>): Log? {

            // 全ログからメインログを探す
            var mainLog: Log? = null

            for (log in allLogs) {

                // 優先度を比較し優先度の高いログを優先
                if (mainLog != null) {
                    // Only a strictly lower level is skipped, so among equal levels the later
                    // entry wins: for [Error a, Warning b, Error c] the result is c.
                    if (log.level.ID < mainLog.level.ID) {
                        continue
                    }
                }
                mainLog = log
            }

            return mainLog
        }

        fun pickMainLogString(allLogs: List<Log>): String {

            val mainLog = pickMainLog(allLogs)
            // An empty list makes pickMainLog return null, which becomes an empty string here.
            return mainLog?.toString() ?: ""
        }
    }
}
