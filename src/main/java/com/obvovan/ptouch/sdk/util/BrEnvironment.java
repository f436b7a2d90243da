package com.obvovan.ptouch.sdk.util;

/**
 * Brother log state definition.<br>
 * The control value of the log is described here.<br>
 * <ul>
 * <li>TRUE :  Log output is ON
 * <li>FALSE:  Log output is OFF
 * </ul>
 */
interface BrEnvironment {

    /**
     * All five flags are false, so every kind of log output is off.
     */
    boolean LOGI = false; // log info
    boolean LOGD = false; // log debug
    boolean LOGV = false; // log verbose
    boolean LOGW = false; // log warning
    boolean LOGS = false; // stack trace
}
