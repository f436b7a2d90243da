/*
 * Connects to a Bluetooth Low Energy device over GATT and turns the asynchronous Android callbacks
 * into blocking calls. open connects to the configured address, and the callback chain then
 * requests a larger MTU, starts service discovery once the MTU answer arrives, and releases the
 * waiting connect when discovery ends. send writes to one characteristic of the target service in
 * MTU-sized chunks, and receive reads fixed-size packets from another. Each blocking step creates
 * a CountDownLatch that the matching callback counts down, and results come back through the
 * shared BLEStatus. Connecting, MTU requests and discovery are posted to the main looper when
 * called from another thread.
 */
package com.obvovan.ptouch.sdk.connection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class BLEConnection extends BaseConnect {

    private final BLEConnectionSetting mConnectionSetting;
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private BLEStatus mStatus;

    /**
     * Each latch exists only while a thread waits on it and is nulled afterwards, so a callback
     * that arrives with no waiter, such as after a timeout, counts nothing down.
     */
    private CountDownLatch mConnectCountDownLatch;
    private CountDownLatch mWriteCountDownLatch;
    private CountDownLatch mReadCountDownLatch;

    private static final UUID TARGET_SERVICE_UUID =
            UUID.fromString("A76EB9E0-F3AC-4990-84CF-3A94D2426B2B");

    private static final UUID READ_CHARACTERISTIC_UUID =
            UUID.fromString("A76EB9E1-F3AC-4990-84CF-3A94D2426B2B");

    private static final UUID WRITE_CHARACTERISTIC_UUID =
            UUID.fromString("A76EB9E2-F3AC-4990-84CF-3A94D2426B2B");
    /**
     * Payload per write is the current MTU minus WRITE_REQUEST_HEADER_SIZE, so a fully granted 512
     * request allows 509 bytes and the fallback of 23 allows 20.
     */
    private static final int MAX_MTU = 512;
    private static final int DEFAULT_MTU = 23;
    private static final int WRITE_REQUEST_HEADER_SIZE = 3;
    private static final int READ_MAXSIZE = 32;

    /**
     * Floor for the connect wait: with the default connectionWaitMSec of 500, Math.max still waits
     * 5000 ms.
     */
    private static final int MIN_CONNECTION_WAIT_MILLISECONDS = 5000;

    /**
     * Read callback status that makes the callback reissue the read instead of reporting it.
     */
    private static final int NO_DATA_STATUS = 128;

    private static final int CONNECT_RETRY_MAXCOUNT = 3;

    public BLEConnection(
            BLEConnectionSetting setting,
            PrinterStatus status,
            TimeoutSetting timeoutSetting) {

        super(status, timeoutSetting);
        mConnectionSetting = setting;
        mStatus = new BLEStatus();
    }

    /**
     * Tries openConnection up to CONNECT_RETRY_MAXCOUNT times; close after each failure drops the
     * device and GATT client, so the next attempt looks the device up and connects afresh. The
     * start and end messages are sent whether or not it succeeds.
     */
    @Override
    public boolean open() {

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_CONNECT);
        boolean connectResult = false;
        for (int i = 0; i < CONNECT_RETRY_MAXCOUNT; ++i) {
            connectResult = openConnection();
            if (connectResult) {
                break;
            }
            close();
        }
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_CONNECTED);
        return connectResult;
    }

    /**
     * Returns true in every case; with no device held it skips the disconnect and the end message.
     */
    @Override
    public boolean close() {

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_SOCKET_CLOSE);
        if (mDevice == null) {
            return true;
        }
        disconnect();
        mDevice = null;
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_SOCKET_CLOSE);
        return true;
    }

    /**
     * Returns false when there is no write characteristic, which covers no GATT client, no
     * discovery yet and a missing service. Whether to split is decided by data.length against the
     * current MTU.
     */
    @Override
    public boolean send(byte[] data, int length, int sendTimeoutMSec) {

        BluetoothGattCharacteristic writeCharacteristic = getWriteCharacteristic();
        if (writeCharacteristic == null) {
            return false;
        }
        if (data.length <= (mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE)) {
            return writeAtOnce(
                    writeCharacteristic, data,
                    sendTimeoutMSec, TimeUnit.MILLISECONDS);
        }
        return writePerSize(
                writeCharacteristic, data, mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE,
                sendTimeoutMSec, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean sendAsynchronous(byte[] data, int length, int sendTimeoutMSec) {

        return send(data, length, sendTimeoutMSec);
    }

    /**
     * Zeroes the count first, so a call that fails before any packet arrives leaves
     * getReceivedSize at zero.
     */
    @Override
    public boolean receive(
            byte[] readBuffer, int readByte,
            int receiveTimeoutMSec, boolean isReadAfterCommand) {

        mStatus.mReceivedSize = 0;
        BluetoothGattCharacteristic readCharacteristic = getReadCharacteristic();
        if (readCharacteristic == null) {
            return false;
        }

        return readPerSize(
                readCharacteristic, readBuffer,
                readByte, READ_MAXSIZE,
                receiveTimeoutMSec, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean sendReceive(String mibStr, byte[] readBuffer, int readByte, int timeout) {

        return false;
    }

    @Override
    public String sendReceive(String mibStr, int timeout) {

        return null;
    }

    @Override
    public void timeout() {

    }

    /**
     * After a complete receive this is the requested readByte, even when the device returned
     * shorter packets.
     */
    @Override
    public int getReceivedSize() {

        return mStatus.mReceivedSize;
    }

    /**
     * A held device with the target service already discovered counts as connected without a new
     * connectGatt call; otherwise the device is looked up on first use and connected with a wait
     * of at least MIN_CONNECTION_WAIT_MILLISECONDS.
     */
    private boolean openConnection() {

        if (mDevice == null) {
            mDevice = getBluetoothDevice();
            if (mDevice == null) {
                return false;
            }
        } else {
            boolean connectedTarget = isConnectedTarget();
            if (connectedTarget) {
                return true;
            }
        }
        int timeoutMSec = Math.max(MIN_CONNECTION_WAIT_MILLISECONDS, mTimeout.connectionWaitMSec);
        boolean connected = connect(getContext(), mDevice, timeoutMSec, TimeUnit.MILLISECONDS);
        return connected;
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a string that is not a valid Bluetooth
     * address.
     */
    private BluetoothDevice getBluetoothDevice() {
        BluetoothAdapter bluetoothAdapter = mConnectionSetting.bluetoothAdapter;
        String macAddress = mConnectionSetting.macAddress;
        return bluetoothAdapter.getRemoteDevice(macAddress);
    }

    /**
     * The latch exists before connectGatt so the discovery callback can find it. Success is judged
     * by isConnectedTarget, not by the await result, so a discovery that lacks the target service
     * fails even when it ends in time. Because runOnMainThread only posts, mGatt may still be
     * unset when waiting starts.
     */
    private boolean connect(final Context context,
                            final BluetoothDevice device,
                            long timeoutMSec,
                            TimeUnit unit) {

        mConnectCountDownLatch = new CountDownLatch(1);
        if (isMainThread(context)) {
            mGatt = device.connectGatt(context, false, mGattCallback);
        } else {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    mGatt = device.connectGatt(context, false, mGattCallback);
                }
            });
        }
        try {
            mConnectCountDownLatch.await(timeoutMSec, unit);
            return isConnectedTarget();
        } catch (InterruptedException e) {
            return false;
        } finally {
            mConnectCountDownLatch = null;
        }
    }

    private boolean isConnectedTarget() {
        return mGatt != null && mGatt.getService(TARGET_SERVICE_UUID) != null;
    }

    /**
     * close frees the client after disconnect; nulling mGatt makes getCharacteristic return null,
     * so later send and receive calls fail at once.
     */
    private void disconnect() {
        if (mGatt == null) {
            return;
        }
        mGatt.disconnect();
        mGatt.close();
        mGatt = null;
    }

    /**
     * Splits value into maxSize chunks written one by one: 50 bytes with maxSize 20 go as 20, 20
     * and 10 from offsets 0, 20 and 40. The first failed chunk stops the loop, leaving earlier
     * chunks already sent.
     */
    private boolean writePerSize(
            BluetoothGattCharacteristic characteristic,
            byte[] value,
            int maxSize,
            long timeout,
            TimeUnit timeoutUnit) {

        int dataLength = value.length;
        int start = 0;
        while (dataLength > 0) {
            int sendSize = dataLength < maxSize ? dataLength : maxSize;

            byte[] sendData = Arrays.copyOfRange(value, start, start + sendSize);
            boolean writeResult = writeAtOnce(characteristic, sendData, timeout, timeoutUnit);
            if (!writeResult) {
                return false;
            }
            start += sendSize;
            dataLength -= sendSize;
        }
        return true;
    }

    /**
     * Needs a non-null mGatt, which send ensures through getWriteCharacteristic.
     */
    private boolean writeAtOnce(BluetoothGattCharacteristic characteristic,
                                byte[] value,
                                long timeout, TimeUnit timeoutUnit) {

        characteristic.setValue(value);
        // The latch is created before writeCharacteristic, so a callback arriving at once still
        // finds it.
        mWriteCountDownLatch = new CountDownLatch(1);
        boolean writeCharacteristic = mGatt.writeCharacteristic(characteristic);
        if (!writeCharacteristic) {
            mWriteCountDownLatch = null;
            return false;
        }

        try {
            // await is true only when the write callback counted down before the timeout;
            // mWriteStatus is then the status that callback stored.
            boolean existTimeout = mWriteCountDownLatch.await(timeout, timeoutUnit);
            if (!existTimeout) {
                return false;
            }
            if (mStatus.mWriteStatus != BluetoothGatt.GATT_SUCCESS) {
                return false;
            }
        } catch (InterruptedException e) {
            return false;
        } finally {
            mWriteCountDownLatch = null;
        }
        return true;
    }


    /**
     * Reads readSize bytes in packetSize steps: 70 bytes with packets of 32 take two full reads to
     * offsets 0 and 32, then one more read whose first 6 bytes go to offset 64. readBuffer must
     * hold at least readSize bytes.
     */
    private boolean readPerSize(BluetoothGattCharacteristic characteristic,
                                byte[] readBuffer,
                                int readSize,
                                int packetSize,
                                long timeout,
                                TimeUnit timeoutUnit) {
        if (readSize <= 0)
            return false;

        boolean isReadSuccess = false;
        byte[] oneTimeReadBuffer = new byte[packetSize];

        int readLoopNum = readSize / packetSize;

        for (int i = 0; i < readLoopNum; ++i) {
            isReadSuccess = readAtOnce(characteristic,
                                       oneTimeReadBuffer,
                                       packetSize,
                                       timeout,
                                       timeoutUnit);
            if (!isReadSuccess) {
                return false;
            }

            System.arraycopy(oneTimeReadBuffer, 0, readBuffer, packetSize * i, packetSize);
        }

        /* last partial read */
        int lastReadSize = readSize % packetSize;
        if (lastReadSize > 0) {
            isReadSuccess = readAtOnce(characteristic,
                                       oneTimeReadBuffer,
                                       packetSize,
                                       timeout,
                                       timeoutUnit);
            if (!isReadSuccess) {

                return false;
            }

            System.arraycopy(oneTimeReadBuffer,
                             0,
                             readBuffer,
                             readLoopNum * packetSize,
                             lastReadSize);

        }

        // Overwrites the per-packet count that readAtOnce left with the total requested.
        mStatus.mReceivedSize = readSize;

        return isReadSuccess;
    }

    /**
     * Uses the same latch handshake as writeAtOnce, with mReadCountDownLatch and mReadStatus.
     */
    private boolean readAtOnce(BluetoothGattCharacteristic characteristic,
                               byte[] readBuffer,
                               int readSize,
                               long timeout, TimeUnit timeoutUnit) {

        mReadCountDownLatch = new CountDownLatch(1);
        boolean readCharacteristic = mGatt.readCharacteristic(characteristic);
        if (!readCharacteristic) {
            mReadCountDownLatch = null;
            return false;
        }

        try {
            boolean isReceived = mReadCountDownLatch.await(timeout, timeoutUnit);
            if (!isReceived) {
                return false;
            }
            if (mStatus.mReadStatus != BluetoothGatt.GATT_SUCCESS) {
                return false;
            }
        } catch (InterruptedException e) {
            return false;
        } finally {
            mReadCountDownLatch = null;
        }

        // The callback has updated the characteristic's value; at most readSize bytes are copied,
        // so a 20-byte value with readSize 32 copies 20.
        byte[] readValue = characteristic.getValue();
        if (readValue == null) {
            return false;
        }

        int validLength = (readSize < readValue.length ? readSize : readValue.length);

        System.arraycopy(readValue, 0, readBuffer, 0, validLength);

        mStatus.mReceivedSize = validLength;
        return true;
    }

    private BluetoothGattCharacteristic getWriteCharacteristic() {

        return getCharacteristic(WRITE_CHARACTERISTIC_UUID);
    }

    private BluetoothGattCharacteristic getReadCharacteristic() {

        return getCharacteristic(READ_CHARACTERISTIC_UUID);
    }

    /**
     * Returns null when there is no GATT client, the target service has not been discovered, or
     * the characteristic is absent.
     */
    private BluetoothGattCharacteristic getCharacteristic(UUID characteristicId) {

        if (mGatt == null) {
            return null;
        }

        BluetoothGattService service = mGatt.getService(TARGET_SERVICE_UUID);
        if (service == null) {
            return null;
        }

        return service.getCharacteristic(characteristicId);
    }

    /**
     * The reply arrives in onMtuChanged, which continues the connect chain with discovery.
     */
    private void requestMtu(BluetoothGatt gatt) {

        final Context context = getContext();
        if (isMainThread(context)) {
            gatt.requestMtu(MAX_MTU);
        } else {
            final BluetoothGatt gatt_ = gatt;
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    gatt_.requestMtu(MAX_MTU);
                }
            });
        }
    }

    /**
     * The reply arrives in onServicesDiscovered, which releases the waiting connect.
     */
    private void discoverServices(BluetoothGatt gatt) {

        final Context context = getContext();
        if (isMainThread(context)) {
            gatt.discoverServices();
        } else {
            final BluetoothGatt gatt_ = gatt;
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    gatt_.discoverServices();
                }
            });
        }
    }

    /**
     * Only a transition to connected is acted on here; disconnects release no waiting latch, so a
     * waiting call runs into its own timeout.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    requestMtu(gatt);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);


            // Released whatever the discovery status; connect then checks for the target service
            // itself.
            if (mConnectCountDownLatch != null) {
                mConnectCountDownLatch.countDown();
            }
        }

        @Override
        public void onCharacteristicRead(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {

            super.onCharacteristicRead(gatt, characteristic, status);
            boolean status128Retry = false;
            // On NO_DATA_STATUS the read is issued again and the latch is left alone, so
            // readAtOnce keeps waiting for the retried result within its original timeout; if
            // reissuing fails, the status is stored and the waiter fails.
            if (status == NO_DATA_STATUS) {
                status128Retry = mGatt.readCharacteristic(characteristic);
            }
            /* no data yet: wait for the result of the retried read */
            if (status == NO_DATA_STATUS && status128Retry){
                return;
            }
            // Stored before countDown so the thread released from await sees this status.
            mStatus.mReadStatus = status;

            if (mReadCountDownLatch != null)
                mReadCountDownLatch.countDown();
        }

        @Override
        public void onCharacteristicWrite(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);

            mStatus.mWriteStatus = status;

            if (mWriteCountDownLatch != null)
                mWriteCountDownLatch.countDown();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

            super.onMtuChanged(gatt, mtu, status);
            // A failed negotiation falls back to DEFAULT_MTU; discovery starts either way so
            // connecting continues.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mStatus.mMTU = mtu;
            } else {
                mStatus.mMTU = DEFAULT_MTU;
            }
            discoverServices(gatt);
        }
    };

    private Context getContext() {
        return mConnectionSetting.context;
    }

    private boolean isMainThread(Context context){
        return Thread.currentThread().equals(context.getMainLooper().getThread());
    }

    /**
     * Posts and returns at once without waiting for the runnable to run.
     */
    private void runOnMainThread(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Results handed from the GATT callbacks to the waiting thread; the fields are plain, and the
     * latches order the writes before the reads.
     */
    static class BLEStatus {
        int mMTU = DEFAULT_MTU;
        int mWriteStatus = BluetoothGatt.GATT_SUCCESS;
        int mReadStatus = BluetoothGatt.GATT_SUCCESS;
        int mReceivedSize = 0;
    }
}
