package com.obvovan.ptouch.sdk;

import android.util.Log;

import com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode;
import com.obvovan.ptouch.sdk.PrinterInfo.Msg;
import com.obvovan.ptouch.sdk.connection.ConnectInfoInterface;

/**
 * Wraps one connection and its PrinterInfo; every transfer is skipped unless the shared Printer
 * result is ERROR_NONE or ERROR_CANCEL, so an earlier error blocks all later I/O.
 */
public class ConnectionObserver {
	
	private ConnectInfoInterface mConnect;
	private PrinterInfo mPrinterInfo;
	/**
	 * Reused across calls: each receive with a positive size replaces it, while a size of zero or
	 * less reuses the previous buffer, which is null before the first receive.
	 */
	private byte[] receive_data;
	private String receive_string;

	public ConnectionObserver(ConnectInfoInterface connect,
			PrinterInfo pInfo) {
		this.mConnect = connect;
		this.mPrinterInfo = pInfo;
	}

	/**
	 * Send data to printer
	 * 
	 * @param send_size
	 *            Number of sent bytes
	 * @param send_data
	 *            Send data
	 * @return Did the send succeed?
	 * 
	 */
	public boolean sendDataToPrinter(int send_size, byte[] send_data) {
		// Returns false when the data or the connection is null, without touching the error code.
		boolean ret = false;
		if (send_data != null && mConnect != null) {
			// A cancel still lets data through, so the remaining commands of a cancelled job can
			// be sent.
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {
				if (mConnect.send(send_data, send_size,
						mPrinterInfo.timeout.sendTimeoutSec * 1000)) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Send data to printer via a thread
	 * 
	 * @param send_size
	 *            Number of sent bytes
	 * @param send_data
	 *            Send data
	 * @return Did the send succeed?
	 * 
	 */
	public boolean sendAsynchronousDataToPrinter(int send_size, byte[] send_data) {
		boolean ret = false;
		if (send_data != null && mConnect != null) {
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {
				if (mConnect.sendAsynchronous(send_data, send_size,
						mPrinterInfo.timeout.sendTimeoutSec * 1000)) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	
	/**
	 * Send and Receive data to printer 
	 * 
	 * @param send_size
	 * 				Number of sent bytes 
	 * @param send_data
	 * 				Send data
	 * @param receive_size
	 * 				Number of Received bytes 
	 * @return
	 * 				Did the receive succeed?
	 */
	public boolean sendDataReceiveDataToPrinter(int send_size,
			byte[] send_data, int receive_size) {

		// Returns true only when both the send and the following receive succeed; a failed send
		// skips the receive.
		boolean ret = false;


		if (send_data != null && mConnect != null) {
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {

				// With a non-positive size the old buffer, possibly null, is handed to receive.
				if (receive_size > 0) {
					receive_data = null;
					receive_data = new byte[receive_size];
				}

				if (mConnect.send(send_data, send_size, mPrinterInfo.timeout.sendTimeoutSec * 1000)) {
					if (mConnect.receive(receive_data, receive_size,
							mPrinterInfo.timeout.receiveTimeoutSec * 1000, true)) {
							ret = true;
					} else {
						ret = false;
					}
				} else {
					ret = false;
				}
			}
		}
		

		return ret;
	}
	
	/**
	 * Receive data from printer
	 * 
	 * @param receive_buff_size
	 *            Number of received bytes
	 * @return Number of bytes received, or -1 on failure
	 */
	public int receiveDataToPrinter(int receive_buff_size, boolean isWait) {
		if (mConnect != null
				&& (Printer.getResult().errorCode == ErrorCode.ERROR_NONE || Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL)) {

			if (receive_buff_size > 0) {
				receive_data = null;
				receive_data = new byte[receive_buff_size];
			}
			if (mConnect.receive(receive_data, receive_buff_size,
					mPrinterInfo.timeout.receiveTimeoutSec * 1000, isWait)) {
					return mConnect.getReceivedSize();
			} else {
				return -1;
			}
			
		} else {
			return -1;
		}
	}

	/**
	 * Send data to the printer and receive a response
	 * 
	 * @param send_data
	 *            arguments to send.
	 * @return Did the send succeed?
	 * 
	 */
	public boolean sendStringToPrinter(String send_data) {
		// Reset the communication error if it occurred
		if (Printer.getResult().errorCode == ErrorCode.ERROR_COMMUNICATION_ERROR) {
			Printer.getResult().errorCode = ErrorCode.ERROR_NONE;
		}
		boolean ret = false;
		if (mConnect == null) {
			ret = false;
		} else {
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {
				// No reply buffer is passed and the receive timeout is used for the whole
				// exchange.
				if (mConnect.sendReceive(send_data, null, 0, mPrinterInfo.timeout.receiveTimeoutSec * 1000)) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}
	
	/**
	 * Send data to the printer and receive a response
	 * 
	 * @param send_data
	 *            arguments to send.
	 * @param receive_size
	 *            Number of bytes to receive.
	 * @return Did the send succeed?
	 * 
	 */
	public boolean sendStringReceiveDataToPrinter(String send_data,
			int receive_size) {
		// Reset the communication error if it occurred
		if (Printer.getResult().errorCode == ErrorCode.ERROR_COMMUNICATION_ERROR) {
			Printer.getResult().errorCode = ErrorCode.ERROR_NONE;
		}
		
		boolean ret = false;
		if (mConnect == null){
			ret = false;
			Log.e("Brother Print SDK", "sendStringReceiveDataToPrinter error");
		}
		else{

			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {

				if (receive_size > 0) {
					receive_data = null;
					receive_data = new byte[receive_size];
				}
				if (mConnect.sendReceive(send_data, receive_data, receive_size,
						mPrinterInfo.timeout.receiveTimeoutSec * 1000)) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
				Log.e("Brother Print SDK", "sendStringReceiveDataToPrinter error");
			}
		}

		return ret;
	}
	
	/**
	 * Send data to the printer and receive a response
	 * 
	 * @param send_data
	 *            arguments to send.
	 * @return Did the send succeed?
	 * 
	 */
	public boolean sendStringReceiveStringToPrinter(String send_data) {
		// Reset the communication error if it occurred
		if (Printer.getResult().errorCode == ErrorCode.ERROR_COMMUNICATION_ERROR) {
			Printer.getResult().errorCode = ErrorCode.ERROR_NONE;
		}

		boolean ret = false;
		if (mConnect == null) {
			ret = false;
		} else {
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {

				receive_string = "";
				// Success means a non-empty reply; an empty string counts as failure, and a null
				// reply would throw here.
				receive_string = mConnect.sendReceive(send_data, mPrinterInfo.timeout.receiveTimeoutSec * 1000);

				if (!receive_string.equals("")) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Send a message to the handler
	 * 
	 * @param messageId
	 *            Message to send
	 */

	public boolean sendMessage(int messageId) {
		// Always returns true; the message ID is mapped through Msg.valueFromID before it is
		// posted.
		MessageHandler.sendMessage(Msg.valueFromID(messageId));
		return true;
	}
	
	/**
	 * @return Is the asynchronous send still running?
	 */
	
	public boolean isAliveSendAsynchronous() {
		boolean ret = false;
		if (mConnect == null) {
			ret = false;
		} else {
			if (Printer.getResult().errorCode == ErrorCode.ERROR_NONE
					|| Printer.getResult().errorCode == ErrorCode.ERROR_CANCEL) {

				// Clears the last string reply as a side effect of polling.
				receive_string = "";
				ret = mConnect.isAliveSendAsynchronous();
				

			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Returns true only when it actually cleared a communication error.
	 */
	public boolean resetPrinterResultErrorCodeIfCommunicationError() {
		if (Printer.getResult().errorCode == ErrorCode.ERROR_COMMUNICATION_ERROR) {
			Printer.getResult().errorCode = ErrorCode.ERROR_NONE;
			return true;
		}
		
		return false;
	}

}
