/*
 * Connects to a paired printer over a Bluetooth RFCOMM socket and moves print data through the
 * socket's streams. open() finds the bonded device by MAC address, creates the socket, connects,
 * then fetches the output and input streams; mIsConnected is set only when all of these succeed.
 * Sends and receives run on SendThread or ReceiveThread workers, while the inherited countTimer
 * polls them every 100 ms and calls timeout() when they stall. Workers report back through the
 * shared mDoing, mSucceed and mCountReset flags and through mStatus.errorCode, and the receive
 * count is kept in the inherited receivedSize field. close() keeps the link open while the multi
 * flag is set.
 */
package com.obvovan.ptouch.sdk.connection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_CANCEL;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_CLOSE_SOCKET_FAILED;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_CREATE_SOCKET_FAILED;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_GET_INPUT_STREAM_FAILED;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_GET_OUTPUT_STREAM_FAILED;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
import static com.obvovan.ptouch.sdk.PrinterInfo.ErrorCode.ERROR_NONE;
import static com.obvovan.ptouch.sdk.PrinterInfo.Msg.MESSAGE_END_CONNECTED;
import static com.obvovan.ptouch.sdk.PrinterInfo.Msg.MESSAGE_END_SOCKET_CLOSE;
import static com.obvovan.ptouch.sdk.PrinterInfo.Msg.MESSAGE_START_CONNECT;
import static com.obvovan.ptouch.sdk.PrinterInfo.Msg.MESSAGE_START_SOCKET_CLOSE;

/////////////////////////////////////////////////////////////////
/**
 * Printer Connection Class by Bluetooth interface
 */
@TargetApi(5)
public class BluetoothConnection extends BaseConnect {
    //////////////////////////////////////////////////////////////////
    private static final int WRITE_SIZE_MAX_DEF = 1000;
    // Well known SPP UUID
    private static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805f9b34fb");

    ////////////////////////////////////////////////////////////////
    //variable

    //////////////////////////////////////////////////////////////////
    /**
     * Connection setting, socket and device
     */
    private BluetoothConnectionSetting mInterfaceSetting;
    /**
     * Created by prepareConnection and set to null by closeConnection; timeout() leaves it open.
     */
    private BluetoothSocket mBluetoothSocket;
    /**
     * Set either by the paired-device search in getPrinterDevice or directly by openNoMacAddress;
     * prepareConnection and shouldWaitAfterConnection both read it.
     */
    private BluetoothDevice mPrinterDevice;

    //////////////////////////////////////////////////////////////////
    /**
     * InputStream
     */
    private InputStream mInStream;

    //////////////////////////////////////////////////////////////////
    /**
     * OutputStream
     */
    private OutputStream mOutStream;


    ////////////////////////////////////////////////////////////////
    //Constructor

    /**
     * Constructor
     */
    public BluetoothConnection(BluetoothConnectionSetting interfaceSetting, PrinterStatus status, TimeoutSetting timeout) {
        // Errors from every later step are written into the status object passed here, which the
        // caller reads after a failed call.
        super(status, timeout);
        //Copy Client connection information
        mInterfaceSetting = interfaceSetting;
        //Received size
        receivedSize = 0;
    }

    ////////////////////////////////////////////////////////////////
    //interrupt method(Override)

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: open
     *
     * @return true if open is success.
     */
    @Override
    public boolean open() {
        /////////////////////////////////////////////////////////////////
        //Check Open & Print Cancel
        if (mIsConnected) {
            // An already open link is reused, so repeated open calls in multi mode do not
            // reconnect.
            return true;
        } else if (!getPrinterDevice() || Printer.isCancel()) {
            return false;
        } else if (!prepareConnection() || Printer.isCancel()) {
            return false;
        }

        // Cancellation is checked only after the device lookup and after socket creation, so a
        // cancel that arrives during connect() is not noticed here.
        if (!startConnection()) {
            return false;
        }
        // mIsConnected is also set inside getStream; on any failure the flag stays false and the
        // socket from startConnection is left for closeConnection to release.
        boolean ret = getStream();
        if (ret) {
            mIsConnected = true;
        }
        return ret;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: open with the given Bluetooth device
     * instead of searching by mac address.
     *
     * @param bd Bluetooth Device to connect
     * @return true if open is success.
     */
    public boolean openNoMacAddress(BluetoothDevice bd) {
        /////////////////////////////////////////////////////////////////
        //Check Open & Print Cancel
        if (mIsConnected) {
            return true;
        } else {
            // The caller's device replaces the bonded-device lookup, so no MAC address is needed;
            // the cancel check runs only after socket creation.
            mPrinterDevice = bd;
        }
        if (!prepareConnection() || Printer.isCancel()) return false;
        if (!startConnection()) {
            return false;
        }
        boolean ret = getStream();
        if (ret) {
            mIsConnected = true;
        }
        return ret;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: close
     */
    @Override
    public boolean close() {
        ////////////////////////////////////////////////////////////////
        //Multi close
        if (mIsMulti && mIsConnected) return true;

        // Reached only outside multi mode or when not connected; in multi mode an open link is
        // kept so several jobs share it, and cancel(), setMulti(false) or timeout() clears the
        // flag so the next close really closes.
        return closeConnection();
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: timeout process, closes the streams and clears the multi flag
     */
    @Override
    public void timeout() {
        // Called by countTimer when the worker runs out of ticks; only the streams are closed
        // here, while the socket and mIsConnected stay as they are until closeConnection.
        if (mEnabledOutStream) {
            try {
                if (mOutStream != null) mOutStream.close();
            } catch (IOException e) {
                Log.e("Brother Print SDK", e.getMessage());
            }
            mEnabledOutStream = false;
        }
        if (mEnabledInStream) {
            try {
                if (mInStream != null) mInStream.close();
            } catch (IOException e) {
                Log.e("Brother Print SDK", e.getMessage());
            }
            mEnabledInStream = false;
        }
        // Clearing the multi flag lets the following close() run closeConnection instead of
        // returning early.
        mIsMulti = false;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: Send to Printer Data
     *
     * @param sendBuff  Buffer for sending
     * @param sendSize  Buffer size
     * @param timeoutMSec  Timeout(millisecond)
     * @return true if send is success.
     */
    @Override
    public boolean send(byte[] sendBuff, int sendSize, int timeoutMSec) {
        if (!mIsConnected) return false;

        SendThread th = new SendThread(sendSize, sendBuff);
        // countTimer starts the worker and blocks until it ends or the tick limit runs out.
        // Example: 5000 ms gives 50 ticks of 100 ms, but each chunk write resets the count, so the
        // limit applies per chunk rather than to the whole buffer. A timeout of 0 resets the count
        // on every tick and never times out; a negative value becomes 200 ms.
        return countTimer(timeoutMSec, th);
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: Send to Printer Data (Asynchronous)
     *
     * @param sendBuff  Buffer for sending
     * @param sendSize  Buffer size
     * @param timeoutMSec  Timeout(millisecond)
     * @return true if send is started.
     */
    @Override
    public boolean sendAsynchronous(byte[] sendBuff, int sendSize, int timeoutMSec) {
        if (!mIsConnected) return false;

        SendThread th = new SendThread(sendSize, sendBuff);
        // TimerThread runs countTimer on its own thread and holds the static mIsTimerThread flag
        // true until it finishes, which isAliveSendAsynchronous reports; the send result is not
        // returned, only written to mStatus.errorCode on failure.
        TimerThread to = new TimerThread(timeoutMSec, th);
        to.start();
        // true means only that the timer thread started, not that any byte was written.
        return true;

    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: Receive from Printer Data
     *
     * @param receiveBuf  Buffer for receiving
     * @param receiveSize  Buffer size
     * @param timeoutMSec  Timeout(millisecond)
     * @param finishOnTrf true to wait until receiveSize bytes are received
     * @return true if receive is success.
     */
    @Override
    public boolean receive(byte[] receiveBuf, int receiveSize, int timeoutMSec, boolean finishOnTrf) {
        if (!mIsConnected) return false;

        // finishOnTrf becomes the worker's wait flag: when false the read stops after the first
        // data arrives, when true it keeps reading until receiveSize bytes are in the buffer. The
        // byte count is read afterwards through getReceivedSize.
        ReceiveThread th = new ReceiveThread(receiveSize, receiveBuf, finishOnTrf);
        return countTimer(timeoutMSec, th);
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: sendReceive is not used for Bluetooth
     *
     * @return always true
     */
    @Override
    public boolean sendReceive(String sendThenReceiveAddress, byte[] receiveBuf, int receiveSize, int timeoutMSec) {
        return true;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: sendReceive is not used for Bluetooth
     *
     * @return always empty string
     */
    @Override
    public String sendReceive(String sendThenReceiveAddress, int timeoutMSec) {
        return "";
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: receivedSize Get
     *
     * @return connection class's received size(for receive method)
     */
    @Override
    public int getReceivedSize() {
        // Holds -1 after a failed receive, 0 before any data, and otherwise the number of bytes
        // ReceiveThread placed at the start of the buffer in the last receive on this connection.
        return receivedSize;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Close Action while opening connection
     *
     * @return true if close is success.
     */
    private boolean closeConnection() {
        // bRet turns false if any of the three closes fails, but every step is still tried so one
        // failure does not leave the others open.
        boolean bRet = true;
        Logger.f_d("Brother Print SDK", "closeConnection start");
        MessageHandler.sendMessage(MESSAGE_START_SOCKET_CLOSE);
        try {
            // The enabled flags, not null checks, decide what is closed; timeout() may already
            // have closed the streams and cleared these flags, leaving only the socket to close
            // here.
            if (mEnabledInStream) {
                Logger.f_d("Brother Print SDK", "mInStream close");
                mInStream.close();
                mInStream = null;
                mEnabledInStream = false;
            }
        }
        catch (IOException ioe) {
            // Only the first error is kept: an earlier failure code is not overwritten by a close
            // failure.
            if (mStatus.errorCode == ERROR_NONE) {
                mStatus.errorCode = ERROR_CLOSE_SOCKET_FAILED;
            }
            Log.e("Brother Print SDK", "InputStream is caught in close method.");
            bRet = false;
        }
        try {
            if (mEnabledOutStream) {
                Logger.f_d("Brother Print SDK", "mOutStream close");
                mOutStream.close();
                mEnabledOutStream = false;
                mOutStream = null;
            }
        }
        catch (IOException ioe) {
            if (mStatus.errorCode == ERROR_NONE) {
                mStatus.errorCode = ERROR_CLOSE_SOCKET_FAILED;
            }
            Log.e("Brother Print SDK", "OutputStream is caught in close method.");
            bRet = false;
        }
        try {
            if (mBluetoothSocket != null) {
                Logger.f_d("Brother Print SDK", "mBluetoothSocket close");
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            }
        }

        catch (IOException ioe) {
            if (mStatus.errorCode == ERROR_NONE) {
                mStatus.errorCode = ERROR_CLOSE_SOCKET_FAILED;
            }
            Log.e("Brother Print SDK", "IOException is caught in close method.");
            bRet = false;
        }
        // The connection is marked closed even when a close step failed, so a later open() builds
        // a fresh socket.
        mIsConnected = false;
        try {
            // After an error the wait is a fixed 3000 ms; otherwise the configured close wait is
            // used, and only then is the end-of-close message sent.
            if (mStatus.errorCode == ERROR_NONE) {
                Thread.sleep(mTimeout.closeWaitMSec);
            } else {
                Thread.sleep(3000);
            }
        } catch (java.lang.InterruptedException e) {
            e.printStackTrace();
        }
        MessageHandler.sendMessage(MESSAGE_END_SOCKET_CLOSE);
        return bRet;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Searching Bluetooth device by PairedDevice.
     *
     * @return true if mac address exists.
     */
    private boolean getPrinterDevice() {
        // Only bonded devices are searched, so the printer must already be paired, and the adapter
        // must have been set in BluetoothConnectionSetting beforehand.
        Set<BluetoothDevice> pairedDevices = BluetoothConnectionSetting.getBluetoothAdapter().getBondedDevices();
        //PairedDevice scan
        if (pairedDevices.size() > 0) {
            // A blank MAC address skips the search. The address comparison is case-sensitive, so
            // the stored address must match the case the platform reports.
            if (!mInterfaceSetting.macAddress.equalsIgnoreCase("")) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals(mInterfaceSetting.macAddress)) {
                        mPrinterDevice = device;
                        return true;
                    }
                }
                // Set when paired devices exist but none has the address; unlike the fallback
                // below, this overwrites any error code already recorded.
                mStatus.errorCode = ERROR_BROTHER_PRINTER_NOT_FOUND;
            } else if (!mInterfaceSetting.macAddress.equalsIgnoreCase("")) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals(mInterfaceSetting.macAddress)) {
                        mPrinterDevice = device;
                        return true;
                    }
                }
            }
        }

        // Covers no paired devices or a blank address, and writes the code only when no earlier
        // error is recorded.
        if (mStatus.errorCode == ERROR_NONE) mStatus.errorCode = ERROR_BROTHER_PRINTER_NOT_FOUND;
        return false;
    }


    //////////////////////////////////////////////////////////////////
    /**
     * Create socket
     *
     * @return true if create socket is success.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private boolean prepareConnection() {
        // Stream fields and flags are cleared first so an earlier failed attempt cannot leave
        // stale streams marked usable.
        mInStream = null;
        mOutStream = null;
        mEnabledInStream = false;
        mEnabledOutStream = false;

        try {
            // Three models get an insecure RFCOMM socket, which does not require an authenticated
            // link key; all others use the secure variant. Both look up the serial port profile
            // service by MY_UUID.
            if ((Printer.getUserPrinterInfo().printerModel == PrinterInfo.Model.PT_P300BT)
                    || Printer.getUserPrinterInfo().printerModel == PrinterInfo.Model.PT_P710BT || Printer.getUserPrinterInfo().printerModel == PrinterInfo.Model.PT_P715eBT) {
                mBluetoothSocket = mPrinterDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);

            } else{
                mBluetoothSocket = mPrinterDevice.createRfcommSocketToServiceRecord(MY_UUID);
            }
        } catch (IOException ioe) {
            mStatus.errorCode = ERROR_CREATE_SOCKET_FAILED;
            Log.e("Brother Print SDK", "IOException is caught in createRfcommSocketToServiceRecord method.");
            return false;
        }
        // Discovery is stopped before connect() because an ongoing scan slows down Bluetooth
        // connections.
        BluetoothConnectionSetting.getBluetoothAdapter().cancelDiscovery();
        return true;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Try connecting by Bluetooth spec
     *
     * @return true if connect is success.
     */
    private boolean startConnection() {
        MessageHandler.sendMessage(MESSAGE_START_CONNECT);
        try {
            // connect() blocks until the link is up or fails; on failure the socket stays assigned
            // and closeConnection releases it.
            mBluetoothSocket.connect();
            return true;
        } catch (IOException ioe) {
            mStatus.errorCode = ERROR_CONNECT_SOCKET_FAILED;
            Log.e("Brother Print SDK", "IOException is caught in connect method.");
            Log.e("Brother Print SDK", ioe.getMessage());
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * Get Stream
     *
     * @return true if Get Input & OutputStream is success.
     */
    private boolean getStream() {


        /////////////////////////////////////////////////////////////
        //Wait after connection
        try {
            // The wait after connecting is skipped for device names containing MW-170, MW-270 or
            // PT-P910BT; other printers sleep connectionWaitMSec. An interrupt only logs and goes
            // on to fetch the streams.
            if(shouldWaitAfterConnection())
            Thread.sleep(mTimeout.connectionWaitMSec);
        } catch (InterruptedException e) {
            Log.e("Brother Print SDK", "IOException is caught in getOutputStream method method.");
        }
        /////////////////////////////////////////////////////////////
        //Get OutputStream
        try {
            // The output stream is fetched first; if the input stream then fails, the output stays
            // marked enabled so closeConnection still closes it.
            mOutStream = mBluetoothSocket.getOutputStream();
            mEnabledOutStream = true;
        } catch (IOException ioe) {
            mStatus.errorCode = ERROR_GET_OUTPUT_STREAM_FAILED;
            Log.e("Brother Print SDK", "IOException is caught in getOutputStream method method.");
            return false;
        }

        /////////////////////////////////////////////////////////////
        //Get InputStream
        try {
            mInStream = mBluetoothSocket.getInputStream();
            mEnabledInStream = true;
        } catch (IOException ioe) {
            mStatus.errorCode = ERROR_GET_INPUT_STREAM_FAILED;
            Log.e("Brother Print SDK", "IOException is caught in getInputStream method method.");
            return false;
        }

        /////////////////////////////////////////////////////////////
        //Notice end connect
        MessageHandler.sendMessage(MESSAGE_END_CONNECTED);



        /////////////////////////////////////////////////////////////
        //Set connected
        mIsConnected = true;
        return true;
    }

    @SuppressLint("MissingPermission")
    private boolean shouldWaitAfterConnection() {
        // Matching is by substring of the device's reported name, so any name containing one of
        // the model strings counts.
        String name = mPrinterDevice.getName();
        return !(name.contains("MW-170") || name.contains("MW-270") || name.contains("PT-P910BT"));

    }

    ////////////////////////////////////////////////////////////////
    //Inner class (Send Thread) for Send method
    private class SendThread extends ConnectionThread {
        //////////////////////////////////////////////////////////////
        //variable
        private int sendSize = 0;
        /**
         * The caller's array is used directly, so it must stay unchanged until the send ends.
         */
        private final byte[] sendBuffer;

        ////////////////////////////////////////////////////////////////
        //constructor(initializing)
        public SendThread(int nSize, byte[] buffer) {
            sendSize = nSize;
            sendBuffer = buffer;
            mDoing = true;
            mSucceed = true;
            mCountReset = false;
        }

        ////////////////////////////////////////////////////////////////
        //Run method(override)
        @Override
        public void run() {
            // Without an output stream, as after closeConnection or a failed open, the worker ends
            // at once and countTimer sees a failed, finished thread.
            if (mOutStream == null) {
                mSucceed = false;
                mDoing = false;
                mStatus.errorCode = ERROR_INTERNAL_ERROR;
                return;
            }
            mDoing = true;
            mSucceed = true;
            int pos = 0;
            try {
                // Data goes out in chunks of at most WRITE_SIZE_MAX_DEF bytes. Example: sendSize
                // 2500 writes 1000 at 0, 1000 at 1000, then 500 at 2000; sendSize 1000 skips the
                // loop and writes all 1000 at once.
                int iWriteByteMax = WRITE_SIZE_MAX_DEF, iWriteByte = sendSize;
                Logger.f_d("Brother Print SDK", "iWriteByte = " + iWriteByte);
                while (iWriteByteMax < iWriteByte) {
                    // Setting mCountReset before each chunk makes countTimer restart its tick
                    // count, so a long send times out only if one chunk stalls.
                    mCountReset = true;
                    mOutStream.write(sendBuffer, pos, iWriteByteMax);
                    mOutStream.flush();
                    iWriteByte -= iWriteByteMax;
                    pos += iWriteByteMax;
                    Log.e("Brother Print SDK", "iWriteByte = " + iWriteByte + ", pos = " + pos);
                }
                mCountReset = true;
                mOutStream.write(sendBuffer, pos, iWriteByte);
                mOutStream.flush();
                Logger.f_d("Brother Print SDK", "iWriteByte = " + iWriteByte + ", pos = " + pos);
                // After a cancel the worker holds one more second before reporting done, which
                // keeps countTimer waiting that long too.
                if ( Printer.getResult().errorCode == PrinterInfo.ErrorCode.ERROR_CANCEL) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (IOException e) {
                Log.e("Brother Print SDK", "IOException is caught in SendThread. e = " + e.getMessage());
                // The communication error is recorded only if no earlier error is set; mSucceed
                // false makes countTimer return false.
                if (mStatus.errorCode == ERROR_NONE) {
                    mStatus.errorCode = ERROR_COMMUNICATION_ERROR;
                }
                mSucceed = false;
            }
            System.gc();
            // Clearing mDoing last tells countTimer the worker is finished, after which it waits
            // for the thread to die and reads mSucceed.
            mDoing = false;
        }
    }

    ////////////////////////////////////////////////////////////////
    //Inner class (Receive Thread) for Receive method
    private class ReceiveThread extends ConnectionThread {
        //variable
        int readByte = 0;
        /**
         * Filled from index 0; its length must be at least the requested size or run() fails at
         * once.
         */
        final byte[] readBuffer;
        /**
         * True waits for the full size; false ends after the first read that brings data.
         */
        final boolean mIsWait;

        //Constructor
        public ReceiveThread(int size, byte[] buffer, boolean flag) {
            readByte = size;
            readBuffer = buffer;
            mDoing = true;
            mCountReset = false;
            mIsWait = flag;
        }

        //Run Method(Override)
        @Override
        public void run() {
            // A null buffer or one shorter than the requested size fails with an internal error
            // before any read.
            if ((readBuffer == null) || (readBuffer.length < readByte)) {
                mSucceed = false;
                mDoing = false;
                mStatus.errorCode = ERROR_INTERNAL_ERROR;
                return;
            }

            if (mInStream == null) {
                mSucceed = false;
                mDoing = false;
                mStatus.errorCode = ERROR_INTERNAL_ERROR;
                return;
            }

            mDoing = true;
            mSucceed = true;
            // receivedSize is the shared field the caller later reads through getReceivedSize, so
            // it is reset here for this receive.
            receivedSize = 0;

            try {
                // Set when reading ended normally (all bytes read, or any data when not waiting)
                boolean completed = false;
                do {
                    // Example: with 32 bytes requested and the wait flag set, reads of 20 and then
                    // 12 bring receivedSize to 32 and this check completes the loop.
                    if (receivedSize >= readByte) {
                        completed = true;
                        break;
                    }
                    // Each read restarts countTimer's tick count, so the timeout limits how long
                    // one read waits, not the whole receive.
                    mCountReset = true;
                    // Only the part of the buffer still empty is asked for, so later reads append
                    // after earlier ones; a read count of zero or less adds nothing.
                    int iReadByte = mInStream.read(readBuffer, receivedSize, readByte - receivedSize);

                    if (iReadByte > 0) {
                        receivedSize += iReadByte;
                    }
                    // Without the wait flag, the first read that brings any data ends the receive.
                    // Example: 32 requested and 10 arrive, so receivedSize is 10 and the receive
                    // succeeds.
                    if (!mIsWait && (receivedSize != 0)) {
                        completed = true;
                        break;
                    }
                } while (mStatus.errorCode == ERROR_NONE || mStatus.errorCode == ERROR_CANCEL);

                // Leaving the loop because the error code became something other than none or
                // cancel counts as failure, marked by a received size of -1.
                if (!completed) {
                    receivedSize = -1;
                    mSucceed = false;
                }
            } catch (IOException ioe) {
                Log.e("Brother Print SDK", "IOException is caught in ReceiveThread. e = " + ioe.getMessage());
                // An I/O error also yields -1 and records a communication error unless an earlier
                // error is already set.
                if (mStatus.errorCode == ERROR_NONE) mStatus.errorCode = ERROR_COMMUNICATION_ERROR;
                receivedSize = -1;
                mSucceed = false;
            }
            Logger.i("Brother Print SDK", "receivedSize = " + receivedSize);
            // Cleared last so that, once countTimer sees the worker done, mSucceed and
            // receivedSize already hold their final values.
            mDoing = false;
        }
    }


}
