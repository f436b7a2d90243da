package com.obvovan.ptouch.sdk;

import android.os.Handler;

/**
 * Hands the progress messages of the SDK to the Handler given to Printer.setMessageHandle. Each
 * message has the given message type as its what, the Msg as its obj and the Msg id as arg1.
 */
public final class MessageHandler {
	private static Handler mHandler = null;
	private static int mMsgType = 0;

	private MessageHandler() {
	}

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	public static void setMsgType(int msgType) {
		mMsgType = msgType;
	}

	public static void sendMessage(PrinterInfo.Msg msg) {
		// The handler is read once into a local, so a setHandler(null) from another thread cannot
		// clear it between the check and the send.
		Handler handler = mHandler;
		if (handler != null && msg != null) {
			handler.sendMessage(handler.obtainMessage(mMsgType, msg.getId(), 0, msg));
		}
	}
}
