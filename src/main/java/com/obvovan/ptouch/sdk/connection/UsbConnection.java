/*
 * Talks to a USB printer over bulk transfers. open finds the first attached device with the
 * matching vendor ID and claims its first interface, keeping the connection and bulk endpoints in
 * static fields, so every instance shares one device connection. send and receive wrap the
 * transfer in SendThread or ReceiveThread and run it through countTimer, while sendAsynchronous
 * starts it on a TimerThread and returns at once. The threads report through mStatus.errorCode,
 * mSucceed and mDoing, and stop early when timeout or close sets isTimeout. open must succeed
 * first, since the transfer methods refuse to run while mIsConnected is false.
 */
package com.obvovan.ptouch.sdk.connection;

import android.annotation.TargetApi;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.util.Logger;

/**
 * Class of USB interface class
 */
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
public class UsbConnection extends BaseConnect {

    private static final int VENDORID_BROTHER = 0x4F9;
    /**
     * Static, so a connection opened by one instance is reused by setDevice in any other instance
     * until close clears it.
     */
    private static UsbDeviceConnection mConnection = null;
    private static UsbEndpoint mEndPointOut = null;
    private static UsbEndpoint mEndPointIn = null;
    /**
     * Set by timeout and close, and polled by the running threads after each transfer; open clears
     * it only after a successful connect.
     */
    private boolean isTimeout = false;

    /**
     * Also static, so each constructor call replaces the setting used by all instances.
     */
    private static UsbConnectionSetting mInterfaceSetting;

    /*
     * Reads in chunks of the endpoint's max packet size until readSize bytes have arrived.
     */
    private class ReceiveThread extends ConnectionThread {
        int readSize = 0;
        final byte[] readBuff;
        final boolean mIsWait;

        public ReceiveThread(int readSize, byte[] readBuffer, boolean isWait) {
            this.readSize = readSize;
            readBuff = readBuffer;
            mDoing = true;
            mCountReset = false;
            mIsWait = isWait;
            mSucceed = true;
        }

        @Override
        public void run() {
            // Precondition: the buffer holds at least readSize bytes and a connection exists;
            // otherwise the read fails with ERROR_INTERNAL_ERROR.
            if (readBuff != null && readBuff.length >= readSize && UsbConnection.mConnection != null) {

                if (UsbConnection.mEndPointIn == null) {
                    mSucceed = false;
                    mDoing = false;
                    return;
                }

                // Each transfer asks for one full max-size packet and waits up to 10 seconds for
                // it.
                int maxSize = UsbConnection.mEndPointIn.getMaxPacketSize();
                byte[] headerNumBuf = new byte[maxSize];

                int iReadByte;
                receivedSize = 0;

                // A waiting read loops until readSize bytes arrive; a non-waiting read loops until
                // one of the breaks below.
                while (receivedSize < readSize || !mIsWait) {

                    iReadByte = UsbConnection.mConnection.bulkTransfer(UsbConnection.mEndPointIn, headerNumBuf,
                            headerNumBuf.length, 10000);

                    Logger.f_d("SDK", "receivedSize=" + receivedSize + "iReadByte=" + iReadByte + ",readSize=" + readSize
                            + "readBuff[0]" + readBuff[0]);

                    if (iReadByte > 0) {
                        mCountReset = true;

                        int i = 0;
                        // Bytes past readSize are not stored, but receivedSize still adds the
                        // whole transfer, so it can exceed readSize; for example, readSize 10 and
                        // two 8-byte packets leave receivedSize at 16 with 10 bytes stored.
                        while (i < iReadByte && i + receivedSize < readSize) {
                            readBuff[i + receivedSize] = headerNumBuf[i];
                            i++;
                        }

                        receivedSize += iReadByte;
                    }

                    if (receivedSize == readSize) {
                        mSucceed = true;
                        break;
                    }

                    // A non-waiting read that already has data ends below when a read times out.
                    if (iReadByte < 0 && (mIsWait || receivedSize == 0)) { /* Read 失敗 */
                        // Only the first error is kept; an error code that is already recorded is
                        // not overwritten.
                        if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                            mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                        }
                        mSucceed = false;
                        Logger.f_d("Brother Print SDK", "iReadByte < 0");
                        break;
                    }

                    if (isTimeout) {
                        Logger.f_d("Brother Print SDK", "isTimeout");
                        mSucceed = false;
                        return;
                    }

                    if (!mIsWait && receivedSize != 0 && iReadByte <= 0) {
                        mSucceed = true;
                        break;
                    }

                    // ERROR_CANCEL keeps the read going; any other error ends it and sets
                    // receivedSize to -1, which getReceivedSize then returns.
                    if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE
                            || mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_CANCEL) {
                        continue;
                    } else {
                        Logger.f_d("Brother Print SDK", "ReceiveThread mStatus.errorCode " + mStatus.errorCode);
                        receivedSize = -1;
                        mSucceed = false;
                        break;

                    }
                }
            } else {
                mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;

                mSucceed = false;
                mDoing = false;
                Logger.f_d("Brother Print SDK", "ReceiveThread readBuff.length "
                        + (readBuff != null ? readBuff.length : "null") + ",readSize = " + readSize);
            }

            mDoing = false;
        }
    }

    private class SendThread extends ConnectionThread {
        private final byte[] sendBuffer;

        private int iWriteAllByte = 0;

        public SendThread(int length, byte[] data) {
           sendBuffer = data;
           mDoing = true;
           mSucceed = true;
           mCountReset = false;
           iWriteAllByte = length;
        }

        @Override
        public void run() {
            int iWriteByte;
            if (UsbConnection.mConnection == null) {
                mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
                mSucceed = false;
                mDoing = false;
                return;
            }

            // Payloads over 10000 bytes go out in 10000-byte chunks, each with a 60-second
            // transfer timeout, and the rest goes in one final transfer; for example, 25000 bytes
            // go as 10000, 10000 and 5000.
            final int WRITE_SIZE_MAX_DEF = 10000;
            byte[] temp = new byte[WRITE_SIZE_MAX_DEF];
            int index = 0;

            Logger.e("Brother Print SDK", "SendThread start iWriteAllByte = " + iWriteAllByte);
            while (iWriteAllByte > WRITE_SIZE_MAX_DEF) {

                // Copies a full chunk from index; since index advances only by the bytes actually
                // written, a short write makes the next chunk start where the device stopped.
                System.arraycopy(sendBuffer, index, temp, 0, (temp.length));

                mCountReset = true;
                iWriteByte = UsbConnection.mConnection.bulkTransfer(UsbConnection.mEndPointOut, temp,
                        WRITE_SIZE_MAX_DEF, 60000);

                if (iWriteByte >= 0) {
                    iWriteAllByte -= iWriteByte;
                    index += iWriteByte;
                } else {
                    Logger.e("Brother Print SDK", "error iWriteByte = " + iWriteByte);
                    // A failed chunk changes no counts; it becomes ERROR_COMMUNICATION_ERROR
                    // unless an error is already recorded, and the check below then ends the loop.
                    if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                        mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                    }
                }

                if (isTimeout) {
                    mSucceed = false;
                    mDoing = false;
                    Logger.e("Brother Print SDK", "isTimeout");
                    return;
                }

                if (mStatus.errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                    break;
                }
                Logger.e("Brother Print SDK", "iWriteByte = " + iWriteByte);
            }

            if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE
                    || mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_CANCEL) {
                mCountReset = true;
                // More than 10000 bytes can remain here only when the loop stopped on
                // ERROR_CANCEL, and in that case the last part is not sent.
                if (iWriteAllByte <= WRITE_SIZE_MAX_DEF) {
                    System.arraycopy(sendBuffer, index, temp, 0, iWriteAllByte);
                    iWriteByte = UsbConnection.mConnection.bulkTransfer(UsbConnection.mEndPointOut, temp, iWriteAllByte,
                            60000);

                    // A short final write records ERROR_COMMUNICATION_ERROR unless another error
                    // is already set, and that error makes mSucceed false below.
                    if (iWriteByte != iWriteAllByte) {
                        Logger.e("Brother Print SDK", "iWriteByte != iWriteAllByte");
                        if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                            mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                        }
                    }
                }

            } else {
                Logger.e("Brother Print SDK", "mStatus.errorCode = " + mStatus.errorCode);
                mSucceed = false;
                mDoing = false;
                return;
            }

            mDoing = true;

            // ERROR_CANCEL still counts as success for the send itself.
            mSucceed = (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE
                    || mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_CANCEL) ? true : false;
            mDoing = false;
        }
    }

    /**
     * Constructor
     * 
     * @param setting USB connection setting
     * @param status printer status
     * @param timeoutSetting timeout setting
     */
    public UsbConnection( UsbConnectionSetting setting, PrinterStatus status, TimeoutSetting timeoutSetting) {
        super(status, timeoutSetting);
        mInterfaceSetting = setting;
        receivedSize = 0;
    }

    /**
     * Returns the first device with a matching vendor ID in the order getDeviceList yields them,
     * or null if there is none or usbManager is null.
     */
    public static UsbDevice getUsbDevice(UsbManager usbManager) {
        if (usbManager == null)
            return null;

        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            if (isBrotherPrinter(device))
                return device;
        }
        return null;
    }

    private static boolean isBrotherPrinter(UsbDevice device) {
        if (device == null) {
            return false;
        }

        return device.getVendorId() == VENDORID_BROTHER;

    }

    @Override
    public boolean open() {
        // A connection that is already open is reused as is.
        if (mIsConnected) {
            return true;
        }
        Logger.f_d("Brother Print SDK", "open");

        mInterfaceSetting.mDevice = getUsbDevice(mInterfaceSetting.getUsbManager());

        // A cancel request also aborts the open; the error codes here are set only when none is
        // recorded yet.
        if (mInterfaceSetting.mDevice == null || Printer.isCancel()) {
            if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CREATE_SOCKET_FAILED;
                Log.e("Brother Print SDK", "USB open error");
            }
            return false;
        }

        if (setDevice() == false || Printer.isCancel()) {
            if (mStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CREATE_SOCKET_FAILED;
            }
            return false;
        }

        // isTimeout is cleared only after a successful connect, so a later transfer is not stopped
        // by a flag left over from an earlier timeout or close.
        mIsConnected = true;
        isTimeout = false;

        return true;

    }

    @Override
    public boolean close() {
        // While mIsMulti is set, an open connection is kept; timeout clears mIsMulti so that a
        // later close really closes.
        if (mIsMulti && mIsConnected) {
            return true;
        }

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_SOCKET_CLOSE);
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_SOCKET_CLOSE);

        // Setting isTimeout makes any running transfer thread give up at its next check.
        isTimeout = true;
        mIsConnected = false;

        return true;
    }

    @Override
    public void timeout() {
        // Unlike close, keeps the mConnection reference and mIsConnected as they are.
        if (mConnection != null) {
            mConnection.close();
        }

        isTimeout = true;
        mIsMulti = false;
    }

    @Override
    public boolean send(byte[] writeBuff, int writeSize, int timeout) {
        if (!mIsConnected) {
            return false;
        }

        // Runs the send under countTimer with the given timeout and returns its result.
        SendThread sendTh = new SendThread(writeSize, writeBuff);
        return countTimer(timeout, sendTh);
    }

    @Override
    public boolean sendAsynchronous(byte[] writeBuff, int writeSize, int timeout) {
        if (!mIsConnected) {
            return false;
        }

        // Returns true as soon as the timer thread starts; the outcome of the send is not reported
        // to the caller here.
        SendThread sendTh = new SendThread(writeSize, writeBuff);
        TimerThread timerTh = new TimerThread(timeout, sendTh);
        timerTh.start();

        return true;
    }

    @Override
    public boolean receive(byte[] readBuffer, int readByte, int timeout, boolean isWait) {

        if (!mIsConnected) {
            return false;
        }

        // isWait decides whether the read must collect all readByte bytes or may end once data has
        // arrived and a later transfer returns none.
        ReceiveThread receiveTh = new ReceiveThread(readByte, readBuffer, isWait);
        return countTimer(timeout, receiveTh);
    }

    private boolean setDevice() {
        // A connection left open by any instance is reused without claiming the interface again.
        if (mConnection != null) {
            return true;
        } else {
            MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_CONNECT);

            mConnection = null;
            mEndPointOut = null;
            mEndPointIn = null;

            if (mInterfaceSetting.mDevice == null || mInterfaceSetting.getUsbManager() == null) {
                return false;
            }

            if (mInterfaceSetting.mDevice.getInterfaceCount() == 0) {
                return false;
            }

            // Only the first interface is used; if it has several bulk endpoints in one direction,
            // the last one found wins.
            UsbInterface usbInterface = mInterfaceSetting.mDevice.getInterface(0);
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endPoint = usbInterface.getEndpoint(i);

                if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        mEndPointOut = endPoint;
                    } else {
                        mEndPointIn = endPoint;
                    }
                }
            }

            if (mInterfaceSetting == null || mInterfaceSetting.getUsbManager() == null) {
                return false;
            }
            mConnection = mInterfaceSetting.getUsbManager().openDevice(mInterfaceSetting.mDevice);

            // With force set to true, claimInterface may detach a kernel driver holding the
            // interface; on failure, close also sets isTimeout and clears mIsConnected.
            if (mConnection == null || !mConnection.claimInterface(usbInterface, true)) {
                close();
                return false;
            }

            MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_CONNECTED);
        }

        return true;
    }

    @Override
    public boolean sendReceive(String mibName, byte[] writeBuff, int writeSize, int timeout) {
        // no implements.
        return true;
    }

    @Override
    public String sendReceive(String mibName, int commandType) {
        // no implements.
        return "";
    }

    @Override
    public int getReceivedSize() {
        // Size from the latest receive: -1 after a read that ended on an error, and possibly
        // larger than the requested size.
        return receivedSize;
    }

}
