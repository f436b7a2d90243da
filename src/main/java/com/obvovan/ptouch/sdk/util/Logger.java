package com.obvovan.ptouch.sdk.util;

import android.util.Log;

/**
 * Writes the SDK's log lines to Android's log when BrEnvironment turns that kind of output on.
 */
public final class Logger implements BrEnvironment {

	private Logger() {
	}

	/** Debug output of the SDK's functions. */
	public static void f_d(String tag, String msg) {
		if (LOGD) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Info lines are written only when LOGI is on.
	 */
	public static void i(String tag, String msg) {
		if (LOGI) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Error lines depend on the LOGW flag.
	 */
	public static void e(String tag, String msg) {
		if (LOGW) {
			Log.e(tag, msg);
		}
	}
}
