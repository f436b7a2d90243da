/*
 * Splits an outgoing byte array into packets of _packetSize bytes and prefixes each with a header
 * built natively. Each packet goes to a write function supplied by the caller, and the write then
 * blocks until a reply arrives through notifyResponse or the timeout passes. The two sides meet
 * through _writeCountDownLatch and _latestResponse: writeAtOnce renews both before each write, and
 * notifyResponse records the reply and releases the latch. Packets go strictly one after another,
 * and the first failed or unanswered packet stops the whole write.
 */
package com.obvovan.ptouch.sdk.connection;

import android.util.Log;

import com.obvovan.ptouch.sdk.JNIWrapper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class BLEWriteWithoutResponseModule {
    
    enum Result {
        success, timeout
    }
    
    enum Response {
        none, receiveSuccess, receiveError, unexpectError
    }
    
    private int _timeoutMillSec;
    private int _packetSize;
    private int _MTUDataSize;
    private Function<java.nio.ByteBuffer, Boolean> _writeCallback;
    
    private CountDownLatch _writeCountDownLatch;
    /**
     * Counted into the MTU split in writeAtOnce as the length of the header that precedes the
     * data.
     */
    final public static int HeaderSize = 4;
    
    Response _latestResponse;  //  レスポンスを保存 (packetごとに変化するため)
    
    public BLEWriteWithoutResponseModule(int timeoutMillSec, int packetSize, int MTUDataSize, Function<java.nio.ByteBuffer, Boolean> writeCallback) {
        _timeoutMillSec = timeoutMillSec;
        _packetSize = packetSize;
        _writeCallback = writeCallback;
        _MTUDataSize = MTUDataSize;
        
        renewResponseMember();
    }
    
    /**
     * Returns timeout for any packet failure, including a write callback that returns false or an
     * error reply, not only for an expired wait.
     */
    public Result writeWithoutResponse(byte[] data) {
        if (!writePerSize(data, _packetSize)) {
            return Result.timeout;
        } else {
            return Result.success;
        }
    }
    
    public void notifyResponse(byte[] response) {
        byte[] header = JNIWrapper.PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationReceiverHeaderCommandJNI();
        // A reply counts only if a latch exists, the reply is exactly three bytes and its first
        // two bytes match the receiver header; third byte 0x01 then means success and 0x02 error.
        if (_writeCountDownLatch != null && response.length == 3 && response[0] == header[0] && response[1] == header[1]) {
            if (response[2] == (byte)0x01) {
                _latestResponse = Response.receiveSuccess;
                _writeCountDownLatch.countDown();
                return;
            }
            else
            if (response[2] == (byte)0x02) {
                _latestResponse = Response.receiveError;
                _writeCountDownLatch.countDown();
                return;
            }
        }
        // Any other reply is recorded without releasing the latch, so a waiting write keeps
        // waiting until a valid reply or its timeout.
        Log.e("BLEWriteWithoutResponseModule", "Firm Signal Unexpected");
        _latestResponse = Response.unexpectError;
    }
    
    private boolean writePerSize(byte[] value, int packetSize) {
        int remain = value.length;
        int from = 0;
        while (remain > 0) {
            // Example: 250 bytes with packetSize 100 go out as 100, 100 and 50 bytes; an empty
            // array sends nothing and succeeds.
            int length = (remain < packetSize) ? remain : packetSize;
            byte[] data = Arrays.copyOfRange(value, from, from + length);
            
            boolean success = writeAtOnce(data);
            if (!success) {
                return false;
            }
            
            from += length;
            remain -= length;
        }
        
        return true;
    }
    
    private void renewResponseMember() {
        _latestResponse = Response.none;
        // A new latch is made for each packet because a CountDownLatch cannot be reset once it has
        // been counted down.
        _writeCountDownLatch = new CountDownLatch(1);
    }
    
    private boolean writeAtOnce(byte[] data) {
        // Example: 10 data bytes with _MTUDataSize 20 give (10 + 4 + 19) / 20 = 1, and 40 bytes
        // give (40 + 4 + 19) / 20 = 3.
        int MTUcount = (data.length + BLEWriteWithoutResponseModule.HeaderSize + _MTUDataSize - 1) / _MTUDataSize;  // ExecuteCommand用のデータ長も加えて、MTU間隔での分割数を算出。+_MTUDataSize-1 は、割り算の際に小数点以下を繰り上げするためのトリック
        byte[] header = JNIWrapper.PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationSenderHeaderCommandJNI((byte)MTUcount);
        ByteBuffer buffer = ByteBuffer.allocate(data.length + header.length);
        buffer.put(header);
        buffer.put(data);
    
        // Renewed before the write callback so that a reply arriving right after the write lands
        // on this packet's latch and not an old one.
        renewResponseMember();
        if (!_writeCallback.apply(buffer)) {
            return false;
        }
    
        try {
            // Waits at most _timeoutMillSec, and only a receiveSuccess reply makes the packet
            // succeed.
            boolean no_timeout = _writeCountDownLatch.await(_timeoutMillSec, TimeUnit.MILLISECONDS);
            if (!no_timeout) {
                return false;
            } else {
                switch (_latestResponse) {
                    case none, receiveError, unexpectError -> {return false;}
                    case receiveSuccess -> {return true;}
                    default -> {return false;}
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
    }
    
    
}
