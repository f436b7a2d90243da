package com.obvovan.ptouch.sdk.connection;

import android.util.Log;

import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Connection superclass
 *
 */
public abstract class BaseConnect implements ConnectInfoInterface {
    //////////////////////////////////////////////////////////////////
    /**
     * is multi
     */
    boolean mIsMulti = false;

    //////////////////////////////////////////////////////////////////
    /**
     * is Connected
     */
    boolean mIsConnected = false;

    //////////////////////////////////////////////////////////////////
    /**
     * is InStream Connection
     */
    boolean mEnabledInStream = false;

    //////////////////////////////////////////////////////////////////
    /**
     * is OutStream Connection
     */
    boolean mEnabledOutStream = false;

    //////////////////////////////////////////////////////////////////
    /**
     * Status of Printer
     */
    final PrinterStatus mStatus;

    //////////////////////////////////////////////////////////////////
    /**
     * TimeOut setting value
     */
    final TimeoutSetting mTimeout;

    //////////////////////////////////////////////////////////////////
    /**
     * DataSize of received(for receive method).
     */
    int receivedSize;

    /////////////////////////////////////////////////////////////////
    /**
     * Constructor
     */
    BaseConnect(final PrinterStatus status, final TimeoutSetting timeout) {
        /////////////////////////////////////////////////////////////////
        //Set member variables
        mStatus = status;
        mTimeout = timeout;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: Set connection flag
     */
    public void setIsConnected(boolean bFlag) {
        mIsConnected = bFlag;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: IsMulti Flag is False
     */
    public void cancel() {
        mIsMulti = false;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: IsMulti Flag Get
     */
    public boolean getMulti() {
        return mIsMulti;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Concrete Methods: IsMulti Flag Set
     */
    public void setMulti(boolean bFlag) {
        mIsMulti = bFlag;
    }

    /////////////////////////////////////////////////////////////////
    /**
     * Read a file into a byte array
     */
    public byte[] createPrnData(String imageFileName) {
        /////////////////////////////////////////////////////////////////
        //File Open and Set Stream
        FileInputStream iStream = null;
        // Stays null if the file cannot be opened, so callers must handle a null result.
        byte[] imageData = null;
        try {
            iStream = new FileInputStream(imageFileName);
            int size = iStream.available();
            // Sized from available(), which for a local file is the remaining byte count; a 0-byte
            // file yields an empty array.
            imageData = new byte[size];
            int n = 0;
            // Read Stream into byteArray until the array is full
            try {
                // The loop ends only by exception: once the array is full, the next store throws
                // ArrayIndexOutOfBoundsException, which the inner catch absorbs. Bytes past end of
                // stream would be stored as (byte)-1.
                while (true) {
                    imageData[n++] = (byte) iStream.read();
                }
            } catch (ArrayIndexOutOfBoundsException err) {
                // Reaching this catch is the normal end of reading, so a stack trace is printed on
                // every successful call. A read error goes on to the IOException catch below.
                err.printStackTrace();
            }
        }
        catch (FileNotFoundException err) {
            /////////////////////////////////////////////////////////////////
            //File Not Found
            mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;

        }
        catch (IOException err) {
            //Set Error code
            mStatus.errorCode = PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
            err.printStackTrace();
        }
        finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }
        // Returns the array even if reading stopped early; a read error is reported through
        // errorCode.
        return imageData;
    }

    @Override
    public boolean isAliveSendAsynchronous() {
        // A single static flag shared by all instances, so it reflects the most recent timer
        // thread only.
        return mIsTimerThread;
    }

    static volatile boolean mIsTimerThread = false;

    /////////////////////////////////////////////////////////////////
    /**
     * Thread that monitors the send or receive timeout.
     */
    protected class TimerThread extends Thread {
        ////////////////////////////////////////////////////////////////
        //variable
        int timeout;
        ConnectionThread thread;


        ////////////////////////////////////////////////////////////////
        //initializing Constructor
        public TimerThread(int time, ConnectionThread th) {
            timeout = time;
            thread = th;
            // Set in the constructor rather than in run(), so the flag is already true before
            // start() is called.
            mIsTimerThread = true;
        }

        ////////////////////////////////////////////////////////////////
        //Run Method(Override)
        @Override
        public void run() {
            countTimer(timeout, thread);
            // Cleared only after countTimer returns, including on timeout.
            mIsTimerThread = false;
        }
    }

    ////////////////////////////////////////////////////////////////
    //method
    boolean countTimer(int timeout, ConnectionThread thread) {
        // Returns false without starting the worker thread, so the send or receive never runs
        // while not connected.
        if (!mIsConnected) {
            return false;
        }

        int to = timeout;
        // Zero or negative timeouts get a 200 ms budget; zero additionally resets the counter on
        // every pass below, so it never expires.
        if (timeout <= 0) {
            to = 200;
        }
        // Each tick is 100 ms, so 5000 ms gives 50 ticks; values under 100 get one tick.
        int max = Math.max(1, to / 100);
        int count = 0;
        thread.start();

        // The counter advances only while the worker reports mDoing, and each mCountReset from a
        // write or read restarts it, so the limit bounds a stall between chunks, not the total
        // transfer time.
        while (count < max) {
            if (timeout == 0) {
                count = 0;
            }
            if (thread.mCountReset) {
                count = 0;
                thread.mCountReset = false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // Once the worker clears mDoing, it waits for the thread to finish before reading
            // mSucceed.
            if (!thread.mDoing) {
                while (thread.isAlive()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                count++;
                continue;
            }
            if (thread.mSucceed) {
                return true;
            }
            // Logged as "timeout" although this branch is the worker finishing unsuccessfully.
            Log.e("Brother Print SDK", "timeout.");
            return false;
        }
        Logger.f_d("Brother Print SDK", "countTimer timeout ");
        // Reached only after max ticks with no reset; the subclass timeout closes the streams so a
        // blocked read or write can fail and end.
        timeout();

        return false;
    }

}
