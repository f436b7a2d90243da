/*
 * Declares the transport contract printer connections implement: open and close, timed send,
 * receive and background send.
 */
package com.obvovan.ptouch.sdk.connection;

/**
 * Connection interface
 *
 */

public interface ConnectInfoInterface {
    boolean open();

    boolean close();

    boolean send(byte[] sendBuff, int size, int timeout);

    boolean sendAsynchronous(byte[] byteSendBuff, int byteBuffSize, int timeout);

    boolean receive(byte[] byteReceiveBuff, int byteReceiveBuffSize, int timeout, boolean waitFullBytesResponse);

    boolean sendReceive(String sendThenReceiveAddress, byte[] receiveBuf, int receiveSize, int timeoutMSec);

    String sendReceive(String sendThenReceiveAddress, int timeoutMSec);

    void timeout();

    int getReceivedSize();

    /**
     * Reports whether a background send's timer thread is still running.
     */
    boolean isAliveSendAsynchronous();
}
