/*
 * Carries printer traffic over a Bluetooth Low Energy GATT service that is identified by a fixed
 * service UUID. open connects with up to three attempts. A chain of GATT callbacks then does the
 * setup: connecting requests a larger MTU, the MTU result starts service discovery, and discovery
 * releases the connect wait. Each blocking operation creates a CountDownLatch and waits on it; the
 * matching callback, on another thread, records a status in BLEStatus or queues data, then counts
 * the latch down. Writes prefer a write-without-response characteristic driven by
 * BLEWriteWithoutResponseModule, and reads prefer notification data buffered in a ByteQueue.
 */
package com.obvovan.ptouch.sdk.connection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.util.ByteQueue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BLEConnection extends BaseConnect {

    /**
     * A device whose discovered services lack this UUID never counts as connected, and every
     * characteristic below is looked up inside it.
     */
    private static final UUID TARGET_SERVICE_UUID = UUID.fromString("A76EB9E0-F3AC-4990-84CF-3A94D2426B2B");
    private static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("A76EB9E1-F3AC-4990-84CF-3A94D2426B2B");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("A76EB9E2-F3AC-4990-84CF-3A94D2426B2B");
    private static final UUID NOTIFY2_CHARACTERISTIC_UUID = UUID.fromString("A76EB9E4-F3AC-4990-84CF-3A94D2426B2B");
    private static final UUID WRITE_WOR_NOTIFY1_CHARACTERISTIC_UUID = UUID.fromString("A76EB9E3-F3AC-4990-84CF-3A94D2426B2B");

    // Descriptor
    private static final UUID UUID_NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Requested right after connecting; the negotiated value, or DEFAULT_MTU if the request fails,
     * is stored in mStatus.mMTU.
     */
    private static final int MAX_MTU = 512;
    /**
     * The read queue can hold one maximum MTU, 512 bytes.
     */
    private static final int QUEUE_SIZE = MAX_MTU;
    private static final int DEFAULT_MTU = 23;
    /**
     * Each write packet carries at most MTU minus these 3 bytes, so the default MTU of 23 gives 20
     * data bytes per packet.
     */
    private static final int WRITE_REQUEST_HEADER_SIZE = 3;
    /**
     * receive splits every request into reads of this many bytes.
     */
    private static final int READ_MAXSIZE = 32;
    private static final int MIN_CONNECTION_WAIT_MILLISECONDS = 5000;
    /**
     * onCharacteristicRead compares its status with this value and starts another read instead of
     * queuing the result.
     */
    private static final int NO_DATA_STATUS = 0x80;
    private static final int CONNECT_RETRY_MAXCOUNT = 3;

    private final BLEConnectionSetting mConnectionSetting;
    /**
     * Shared between the calling thread and the GATT callback thread; callbacks write the statuses
     * and MTU, and the blocking methods read them after their latch is released.
     */
    private BLEStatus mStatus;
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    /**
     * Each latch is created just before its operation and set back to null after the wait.
     * Callbacks count a latch down only when it is non-null, so a callback arriving after a
     * timeout has no effect.
     */
    private CountDownLatch mConnectCountDownLatch;
    private CountDownLatch mWriteCountDownLatch;
    private CountDownLatch mReadCountDownLatch;
    private CountDownLatch mChangeDescriptorCountDownLatch;
    /**
     * Lets onDescriptorWrite release the descriptor latch only for the descriptor that
     * setNotifyForCharacteristic is currently writing.
     */
    private BluetoothGattDescriptor mChangingDescriptor;
    /**
     * Cached after the first lookup and cleared by disconnect, so a new connection looks the
     * characteristics up again.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    /**
     * Filled by both onCharacteristicRead and notifications from the notify characteristic;
     * readAtOnce drains it.
     */
    private ByteQueue mReadQueue;

    /**
     * Replaced on every send over the write-without-response characteristic;
     * onCharacteristicChanged passes that characteristic's notifications to the current instance.
     */
    BLEWriteWithoutResponseModule mBLEWriteWithoutResponseModule;


    /**
     * コンストラクタ
     *
     * @param  connectionSetting BLE接続設定
     * @param  status プリンターステータス
     * @param  timeout タイムアウト設定
     */
    public BLEConnection(BLEConnectionSetting connectionSetting, PrinterStatus status, TimeoutSetting timeout) {
        super(status, timeout);

        mConnectionSetting = connectionSetting;
        mStatus = new BLEStatus();
        mReadQueue = new ByteQueue(QUEUE_SIZE);
    }

    @Override
    public boolean open() {
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_CONNECT);

        boolean connectResult = false;
        // Each failed attempt is followed by close, which tears down the GATT and clears mDevice,
        // so the next attempt resolves the device again and starts a fresh connectGatt.
        for (int i = 0; i < CONNECT_RETRY_MAXCOUNT; i++) {
            connectResult = openConnection();
            if (connectResult) {
                // Setup read,write data path
                getWriteCharacteristic();
                getReadCharacteristic();

                // connect success
                break;
            }

            close();
        }

        // Sent whether or not an attempt succeeded.
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_CONNECTED);

        return connectResult;
    }

    @Override
    public boolean close() {
        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_START_SOCKET_CLOSE);

        // Returns true without the end-of-close message when no device has been resolved.
        if (mDevice == null)
            return true;

        disconnect();
        mDevice = null;

        MessageHandler.sendMessage(PrinterInfo.Msg.MESSAGE_END_SOCKET_CLOSE);

        return true;
    }

    @Override
    public void timeout() {

    }

    @Override
    public boolean send(byte[] sendBu, int sendByte, int timeout) {
        final BluetoothGattCharacteristic characteristic = getWriteCharacteristic();
        int _timeout = timeout;
        // getWriteCharacteristic returns the without-response characteristic when the service has
        // it, so this branch takes priority and the acknowledged characteristic is only a
        // fallback.
        if (characteristic != null && WRITE_WOR_NOTIFY1_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // The module's first argument depends on the whole buffer length: 10000 when sendBu is
            // longer than 1024 bytes, otherwise 3000.
            int BLEContinuesSendTimeout = (sendBu.length > 1 * 1024) ? 10000 : 3000;
            // With MTU 23, MTUDatasize is 20 and the module's second argument is 20 * 8 - 4 = 156;
            // with MTU 512, it is 509 * 8 - 4 = 4068.
            int MTUDatasize = mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE;
            int BLEWriteWithoutResponceSendMaxMTUCount = 8;
            mBLEWriteWithoutResponseModule = new BLEWriteWithoutResponseModule(
                    BLEContinuesSendTimeout,
                    (MTUDatasize * BLEWriteWithoutResponceSendMaxMTUCount) - 4,
                    MTUDatasize,
                    new Function<ByteBuffer, Boolean>() {
                @Override
                public Boolean apply(ByteBuffer byteBuffer) {
                    if (characteristic == null)
                        return false;

                    // The whole backing array of the buffer the module passes in is written, in
                    // one packet if it fits and otherwise in MTU-3 sized packets, each waiting on
                    // the write latch with the caller's timeout.
                    byte[] data = byteBuffer.array();
                    if (data.length <= mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE) {
                        return writeAtOnce(characteristic, data, _timeout, TimeUnit.MILLISECONDS);
                    } else {
                        return writePerSize(characteristic, data, mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE, _timeout, TimeUnit.MILLISECONDS);
                    }
                }
            });

            // Blocks until the module finishes; any result other than success becomes false.
            BLEWriteWithoutResponseModule.Result result = mBLEWriteWithoutResponseModule.writeWithoutResponse(sendBu);

            return (result == BLEWriteWithoutResponseModule.Result.success) ? true : false;
        } else if (characteristic != null && WRITE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // Acknowledged writes are cut into packets only when the data exceeds MTU minus 3.
            if (sendBu.length <= mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE)
                return writeAtOnce(characteristic, sendBu, timeout, TimeUnit.MILLISECONDS);
            else
                return writePerSize(characteristic, sendBu, mStatus.mMTU - WRITE_REQUEST_HEADER_SIZE, timeout, TimeUnit.MILLISECONDS);

        } else {
            Log.e("BLEConnection" , "BLE writable characteristic not found.");
            return false;
        }
    }

    @Override
    public boolean sendAsynchronous(byte[] sendBu, int sendSize, int timeout) {
        // Performs the same blocking send; nothing here runs in the background.
        return send(sendBu, sendSize, timeout);
    }

    @Override
    public boolean receive(byte[] receiveBu, int waitByte, int time, boolean exit) {

        // Reset first, so a failed receive reports 0 unless a chunk read already stored a size.
        mStatus.mReceivedSize = 0;
        BluetoothGattCharacteristic characteristic = getReadCharacteristic();
        if (characteristic == null)
            return false;

        // Reads waitByte bytes in 32-byte chunks, each chunk waiting up to time milliseconds.
        return readPerSize(characteristic, receiveBu, waitByte, READ_MAXSIZE, time, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean sendReceive(String mib, byte[] readBuffer, int readByte, int time) {
        return false;
    }

    @Override
    public String sendReceive(String mib, int timeout) {
        return null;
    }

    @Override
    public int getReceivedSize() {
        return mStatus.mReceivedSize;
    }

    private boolean openConnection() {

        // A device is resolved only when none is held. If one is already held, an existing GATT
        // that already exposes the target service counts as connected without reconnecting.
        if (mDevice == null) {
            mDevice = getBluetoothDevice();
            if (mDevice == null)
                return false;
        } else {
            if (isConnectedTarget()) {
                return true;
            }
        }

        // The wait is never below 5000 ms: a setting of 3000 waits 5000, and a setting of 8000
        // waits 8000.
        int timeout = Math.max(MIN_CONNECTION_WAIT_MILLISECONDS, mTimeout.connectionTimeOutMilliSec);
        boolean connected = connect(getContext(), mDevice, timeout, TimeUnit.MILLISECONDS);
        return connected;
    }


    private BluetoothDevice getBluetoothDevice() {
        BluetoothAdapter adapter = mConnectionSetting.bluetoothAdapter;
        String address = mConnectionSetting.macAddress;

        return adapter.getRemoteDevice(address);
    }

    private boolean connect(final Context context, final BluetoothDevice device, long timeout, TimeUnit timeUnit) {
        // Created before connectGatt, so that onServicesDiscovered always finds a latch to
        // release.
        mConnectCountDownLatch = new CountDownLatch(1);

        // Off the main thread, the connectGatt call is only posted to the main looper; mGatt is
        // assigned later, while this thread is already waiting.
        if (isMainThread(context))
            mGatt = device.connectGatt(context, false, mGattCallback);
        else {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    mGatt = device.connectGatt(context, false, mGattCallback);
                }
            });
        }

        try {
            // The await result is not checked: a wait that times out still succeeds if the target
            // service was discovered by then.
            mConnectCountDownLatch.await(timeout, timeUnit);
            return isConnectedTarget();
        } catch (InterruptedException e) {
            return false;
        } finally {
            // Cleared so that later service discoveries do not touch a finished wait.
            mConnectCountDownLatch = null;
        }
    }

    private boolean isConnectedTarget() {
        // Being connected here means services were discovered and include the target service, not
        // merely that the link is up.
        return mGatt != null
                && mGatt.getService(TARGET_SERVICE_UUID) != null;
    }

    private void disconnect() {
        if (mGatt == null)
            return;

        mGatt.disconnect();
        mGatt.close();
        mGatt = null;
        // The characteristics belong to the closed connection; the next open looks them up again
        // and enables their notifications on the new one.
        mWriteCharacteristic = null;
        mReadCharacteristic = null;
    }

    /**
     * Sends value in consecutive slices and stops at the first failed write. For example, 50 bytes
     * with packetSize 20 are written as 20, 20 and 10; an empty array returns true without
     * writing.
     */
    private boolean writePerSize(BluetoothGattCharacteristic characteristic, byte[] value, int packetSize, long timeout, TimeUnit timeUnit) {
        int remain = value.length;
        int from = 0;
        while (true) {
            if (remain <= 0) {
                return true;
            }

            int length = remain < packetSize ? remain : packetSize;
            int to = from + length;

            byte[] data = Arrays.copyOfRange(value, from, to);
            boolean success = writeAtOnce(characteristic, data, timeout, timeUnit);
            if (!success)
                return false;

            remain -= length;
            from += length;

        }
    }


    private boolean writeAtOnce(BluetoothGattCharacteristic characteristic, byte[] value, long timeout, TimeUnit timeUnit) {

        // The latch exists before writeCharacteristic starts, so a fast onCharacteristicWrite
        // still releases it.
        mWriteCountDownLatch = new CountDownLatch(1);
        characteristic.setValue(value);
        boolean started = mGatt.writeCharacteristic(characteristic);
        // When the write cannot be started, the method returns at once without waiting.
        if (!started) {
            mWriteCountDownLatch = null;
            return false;
        }

        try {
            // A timeout gives false even if the write later completes; that late callback finds a
            // null latch.
            boolean noTimeout = mWriteCountDownLatch.await(timeout, timeUnit);
            if (!noTimeout)
                return false;

            // mWriteStatus was stored by onCharacteristicWrite before it counted the latch down.
            if (mStatus.mWriteStatus == BluetoothGatt.GATT_SUCCESS) {
                return true;
            }
            
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            mWriteCountDownLatch = null;
        }
    }

    /**
     * Fills readBuffer with readByte bytes from full-sized chunks followed by one remainder chunk.
     * For example, 70 bytes with packetSize 32 read chunks into offsets 0 and 32, then a 6-byte
     * remainder into offset 64.
     */
    private boolean readPerSize(BluetoothGattCharacteristic characteristic, byte[] readBuffer, int readByte, int packetSize, long timeout, TimeUnit timeUnit) {
        boolean isReadSuccess = false;

        // A request for zero or fewer bytes returns false without reading.
        if (readByte <= 0) {
            return isReadSuccess;
        }

        byte[] oneTimeReadBuffer = new byte[packetSize];

        final int readLoopNum = readByte / packetSize;

        for (int i = 0; i < readLoopNum; i++) {
            isReadSuccess = readAtOnce(characteristic, oneTimeReadBuffer, packetSize, timeout, timeUnit);
            
            if (!isReadSuccess)
                return false;

            System.arraycopy(oneTimeReadBuffer, 0, readBuffer, packetSize * i, packetSize);
        }

        //余り
        int lastReadSize = readByte % packetSize;

        if (lastReadSize > 0) {
            // lastReadSize is always smaller than packetSize, so the min keeps lastReadSize.
            int readSize = Math.min(lastReadSize, packetSize);

            // For the explicit-read characteristic, a full packet is taken from the queue, but
            // only lastReadSize bytes of it are copied out.
            if (READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                // Read 1's time should read maximum bytes
                readSize = packetSize;
            }

            isReadSuccess = readAtOnce(characteristic, oneTimeReadBuffer, readSize, timeout, timeUnit);

            if (!isReadSuccess)
                return false;

            //余りをコピー
            System.arraycopy(oneTimeReadBuffer, 0, readBuffer, (packetSize * readLoopNum), lastReadSize);
        }

        // Overrides the per-chunk size set by readAtOnce with the total requested.
        mStatus.mReceivedSize = readByte;
        return isReadSuccess;
    }

    private boolean readAtOnce(BluetoothGattCharacteristic characteristic, byte[] readBuffer, int readByte, long timeout, TimeUnit timeUnit) {

        byte[] bytes = null;

        // Only the explicit-read characteristic needs a read request; the notify characteristic
        // fills the queue without one.
        if (READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            boolean started = mGatt.readCharacteristic(characteristic);

            if (!started)
                return false;
        }

        // Created after the read request; a callback that arrives before this line still queues
        // its data, and the length check below sees it.
        mReadCountDownLatch = new CountDownLatch(1);

        // When enough bytes are already queued, they are taken at once without waiting.
        if (mReadQueue.getLength() < readByte) {
            final int ReadWaitChance = 3;
            // Gives up to three wake-ups, each waiting up to timeout, so one call can take up to
            // three times timeout.
            for (int i = 0; i < ReadWaitChance; i++) {
                try {
                    boolean noTimeout = mReadCountDownLatch.await(timeout, timeUnit);

                    // After each wake-up the queue is checked first. If it is still short, a
                    // timed-out wait or a non-success read status ends the read; a successful
                    // callback that left the queue short uses one chance.
                    if (mReadQueue.getLength() >= readByte) {
                        bytes = mReadQueue.dequeue(readByte);
                    } else if (!noTimeout || mStatus.mReadStatus != BluetoothGatt.GATT_SUCCESS) {
                        return false;
                    }

                } catch (InterruptedException e) {
                    return false;
                } finally {
                    // Cleared after every wait and recreated below only when another wait follows.
                    mReadCountDownLatch = null;
                }

                if (bytes != null)
                    break;

                // 受信データが足りない場合は再度待機する
                mReadCountDownLatch = new CountDownLatch(1);
            }
        } else {
            bytes = mReadQueue.dequeue(readByte);
            mReadCountDownLatch = null;
        }

        // Still null after three wake-ups that each left the queue short.
        if (bytes == null)
            return false;

        // At most readByte bytes are copied, fewer if the dequeued array is shorter, and
        // mReceivedSize records the count.
        int length = readByte < bytes.length ? readByte : bytes.length;
        System.arraycopy(bytes, 0, readBuffer, 0, length);
        mStatus.mReceivedSize = length;

        return true;
    }

    /**
     * Prefers the write-without-response characteristic, switching it to WRITE_TYPE_NO_RESPONSE
     * and enabling its notifications, and otherwise falls back to the acknowledged write
     * characteristic. A null result is not cached, so the lookup repeats on the next call.
     */
    private BluetoothGattCharacteristic getWriteCharacteristic() {
        if (mWriteCharacteristic == null) {
            mWriteCharacteristic = getCharacteristic(WRITE_WOR_NOTIFY1_CHARACTERISTIC_UUID);
            if (mWriteCharacteristic != null) {
                mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                setNotifyForCharacteristic(mWriteCharacteristic);
            } else {
                mWriteCharacteristic = getCharacteristic(WRITE_CHARACTERISTIC_UUID);
            }
        }

        return mWriteCharacteristic;
    }

    /**
     * Prefers the notify characteristic, enabling its notifications, and otherwise falls back to
     * the explicit-read characteristic; readAtOnce behaves differently for each.
     */
    private BluetoothGattCharacteristic getReadCharacteristic() {
        if (mReadCharacteristic == null) {
            mReadCharacteristic = getCharacteristic(NOTIFY2_CHARACTERISTIC_UUID);
            if (mReadCharacteristic != null) {
                setNotifyForCharacteristic(mReadCharacteristic);
            } else {
                mReadCharacteristic = getCharacteristic(READ_CHARACTERISTIC_UUID);
            }
        }

        return mReadCharacteristic;
    }

    private void setNotifyForCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Enables notification locally first; the descriptor is written only if that succeeds.
        boolean success = mGatt.setCharacteristicNotification(characteristic, true);
        if (success) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_NOTIFY);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

            // The descriptor and latch are set before writeDescriptor, so a very fast callback still
            // finds them.
            mChangingDescriptor = descriptor;
            mChangeDescriptorCountDownLatch = new CountDownLatch(1);
            mGatt.writeDescriptor(descriptor);

            try {
                // Waits up to 5 seconds for onDescriptorWrite. A timeout or interrupt is not
                // reported, and setup continues either way.
                mChangeDescriptorCountDownLatch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            } finally {
                mChangeDescriptorCountDownLatch = null;
            }
        }
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID characteristicId) {
        // Returns null before a connection exists or when the target service is missing.
        if (mGatt == null)
            return null;

        BluetoothGattService service = mGatt.getService(TARGET_SERVICE_UUID);

        if (service == null)
            return null;

        return service.getCharacteristic(characteristicId);
    }

    private void requestMtu(final BluetoothGatt gatt) {
        final Context context = getContext();
        // Follows the same main-thread rule as connect: the call is made directly on the main
        // thread, otherwise it is posted without waiting.
        if (isMainThread(context))
            gatt.requestMtu(MAX_MTU);
        else {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    gatt.requestMtu(MAX_MTU);
                }
            });
        }
    }

    private void discoverServices(final BluetoothGatt gatt) {
        final Context context = getContext();
        if (isMainThread(context))
            gatt.discoverServices();
        else {
            runOnMainThread(context , new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            });
        }
    }

    /**
     * Callbacks form the connection sequence: connected, then requestMtu, then onMtuChanged, then
     * discoverServices, then onServicesDiscovered releasing connect. They also complete reads,
     * writes and descriptor writes by releasing their latches.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // Nothing happens on disconnect, so a link lost during setup leaves connect
                    // waiting until its timeout.
                    requestMtu(gatt);
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Released whatever the discovery status is; connect then checks for the target
            // service itself.
            if (mConnectCountDownLatch != null)
                mConnectCountDownLatch.countDown();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            if (READ_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {

                boolean retryStarted = false;

                // Issues the read again and queues nothing, so readAtOnce keeps waiting within its
                // own timeout.
                if (status == NO_DATA_STATUS) {
                    // いつのレスポンスが所定時間応答はないが、失敗した訳ではないので受信は続ける
                    // （受信タイムアウトはここではなく、呼び出し元でカウントされしている）
                    retryStarted = mGatt.readCharacteristic(characteristic);

                }

                // 再読込を開始しなかった場合のみReadQueueに格納する
                if (status != NO_DATA_STATUS || (status == NO_DATA_STATUS && !retryStarted)) {
                    // A no-data result whose re-read could not start is also stored here, so its
                    // status makes a short readAtOnce fail.
                    mStatus.mReadStatus = status;
                    byte[] byteChara = characteristic.getValue();
                    mReadQueue.enqueue(byteChara);

                    CountDownLatch latch = mReadCountDownLatch;
                    if (latch != null)
                        latch.countDown();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Stored before countDown; the latch makes the value visible to the thread returning
            // from await.
            mStatus.mWriteStatus = status;

            // Read into a local because the waiting thread may set the field to null at any time.
            CountDownLatch latch = mWriteCountDownLatch;
            if (latch != null)
                latch.countDown();

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from this characteristic feed the same queue that explicit reads use.
            if (NOTIFY2_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                // 通知による受信は成功として扱う
                mStatus.mReadStatus = BluetoothGatt.GATT_SUCCESS;
                byte[] byteChara = characteristic.getValue();
                mReadQueue.enqueue(byteChara);

                CountDownLatch latch = mReadCountDownLatch;
                if (latch != null)
                    latch.countDown();
            } else if (WRITE_WOR_NOTIFY1_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                byte[] byteChara = characteristic.getValue();
                // No module exists until the first send; an answer before then has no one waiting.
                BLEWriteWithoutResponseModule module = mBLEWriteWithoutResponseModule;
                if (module != null)
                    module.notifyResponse(byteChara);
            }
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the descriptor recorded in mChangingDescriptor releases the wait.
            CountDownLatch latch = mChangeDescriptorCountDownLatch;
            if (latch != null && mChangingDescriptor.getUuid().equals(descriptor.getUuid()))
                latch.countDown();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            // A failed MTU request falls back to 23, which limits write packets to 20 bytes.
            if (status == BluetoothGatt.GATT_SUCCESS)
                mStatus.mMTU = mtu;
            else
                mStatus.mMTU = DEFAULT_MTU;

            // Discovery always follows, so the connect latch is released even when the MTU request
            // fails.
            discoverServices(gatt);
        }
    };

    private Context getContext(){
        return mConnectionSetting.context;
    }

    private boolean isMainThread(Context context) {
        // Compares the current thread with the thread of the context's main looper.
        return Thread.currentThread().equals(context.getMainLooper().getThread());
    }

    private void runOnMainThread(Context context, Runnable runnable) {
        // Only posts the task; the caller continues without waiting for it to run.
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Plain fields shared across threads. Values written in callbacks are read after the
     * corresponding latch releases the waiting thread.
     */
    static class BLEStatus {
        int mMTU = DEFAULT_MTU;
        int mWriteStatus = BluetoothGatt.GATT_SUCCESS;
        int mReadStatus = BluetoothGatt.GATT_SUCCESS;
        int mReceivedSize = 0;
    }
}
