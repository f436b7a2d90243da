/*
 * Scans for Bluetooth LE devices that advertise the SUPPORTED_SERVICE UUID and, optionally, a
 * given local name, and passes each match to a BLEDeviceSearcherCallback. startScan stores the
 * name and the callback in fields that the single shared mScanCallback reads, so one instance runs
 * one scan at a time, and a new startScan redirects a scan that is already running. Both scanSync
 * methods start the scan from a new thread, block the caller on a CountDownLatch for up to the
 * timeout, call stopScan and then return what the callback collected.
 */
package com.obvovan.ptouch.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("MissingPermission")
class BLEDeviceSearcher {

    /**
     * Only service UUID the scan filter accepts; advertisements without it never reach
     * mScanCallback.
     */
    private static final String SUPPORTED_SERVICE = "";

    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Both fields are set by startScan before the scan begins and are read by mScanCallback for
     * every result.
     */
    private BLEDeviceSearcherCallback mCallback;
    private String mTargetLocalName;

    public BLEDeviceSearcher(BluetoothAdapter adapter) {
        mBluetoothAdapter = adapter;
    }

    /**
     * デバイスを検索する
     * ここではLocal Nameでのフィルターは行わない
     *
     * @param callback {@link BLEDeviceSearcherCallback}
     */
    public void startScan(BLEDeviceSearcherCallback callback) {
        // A null name makes mScanCallback accept any advertisement that carries a device name.
        startScan(null, callback);
    }

    /**
     * デバイス検索を行う
     *
     * @param targetLocalName Local Nameが分かっている場合のみ指定すること
     *                        nullの場合はServiceFilterのみを用いる
     * @param callback {@link BLEDeviceSearcherCallback}
     */
    public void startScan(String targetLocalName, BLEDeviceSearcherCallback callback) {
        // The fields are set before scanner.startScan so that even the first result sees the new
        // name and callback.
        mTargetLocalName = targetLocalName;
        mCallback = callback;
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off; then no scan starts, nothing
        // is reported and scanSync simply waits out its timeout.
        if (scanner != null) {
            scanner.startScan(getScanFilter(), getScanSettings(), mScanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            // The platform identifies the scan to stop by its callback object, so the same
            // mScanCallback that started it must be passed here.
            scanner.stopScan(mScanCallback);
        }
    }

    /**
     * 検索＆デバイスリストの返却を一括で行う
     * このメソッドは内部でCountDownLatchを使用してタイムアウトまで現在のスレッドを止める
     * コールバックで受け取る方が良い場合は{@link com.obvovan.ptouch.sdk.BLEDeviceSearcher#startScan(BLEDeviceSearcherCallback)}を使う
     * also {@link com.obvovan.ptouch.sdk.BLEDeviceSearcher#startScan(String, BLEDeviceSearcherCallback)}
     *
     * @param timeout スキャンの時間 msec
     * @return 発見された{@link BLEDeviceSearcherResult} リスト
     */
    public List<BLEDeviceSearcherResult> scanSync(final long timeout) {
        final List<BLEDeviceSearcherResult> results = new ArrayList<>();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                startScan(null, new BLEDeviceSearcherCallback() {
                    @Override
                    void onFound(BLEDeviceSearcherResult result) {
                        // The list is shared with the caller's thread.
                        synchronized (results) {
                            // contains uses BLEDeviceSearcherResult.equals, which compares
                            // advertised names only, so repeated advertisements are stored once
                            // and two devices sharing a name keep only the first one seen.
                            if (!results.contains(result)) {
                                results.add(result);
                            }
                        }
                    }
                });
            }
        };
        t.start();
        // Nothing counts this latch down, so the wait always lasts the full timeout unless the
        // thread is interrupted, which just ends it early.
        try {
            // 待機
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        // 終了
        stopScan();
        // Results are copied under the lock because the callback may still add to the list until
        // the scan has fully stopped.
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    /**
     * 設定データ作成のためのデバイス検索
     * 該当のデバイスを見つけると、{@link CountDownLatch#countDown()}を行い確認できるようにする
     *
     * @param targetLocalName Local Name
     * @param timeout 最大スキャン時間
     * @return 発見されたプリンタ or {@code null}
     */
    public BLEDeviceSearcherResult scanSync(final String targetLocalName, final long timeout) {
        final List<BLEDeviceSearcherResult> results = new ArrayList<>();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                startScan(targetLocalName, new BLEDeviceSearcherCallback() {
                    @Override
                    void onFound(BLEDeviceSearcherResult result) {
                        synchronized (results) {
                            results.add(result);
                        }
                        // The first match releases the caller at once: with a 5000 ms timeout and
                        // a match after 800 ms, the call returns after about 800 ms; later matches
                        // may still be appended, but only index 0 is returned.
                        countDownLatch.countDown();
                    }
                });
            }
        };
        t.start();
        try {
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        stopScan();
        synchronized (results) {
            // null means no matching device was seen before the timeout.
            return results.isEmpty() ? null : results.get(0);
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecord = result.getScanRecord();

            // Results without a scan record or advertised name are dropped, which also keeps
            // getLocalName non-null for BLEDeviceSearcherResult.equals and hashCode.
            if (scanRecord != null && scanRecord.getDeviceName() != null) {
                // The name match is exact and case-sensitive.
                if (mTargetLocalName == null || scanRecord.getDeviceName().equals(mTargetLocalName)) {
                    BLEDeviceSearcherResult searcherResult = new BLEDeviceSearcherResult(device, scanRecord);
                    mCallback.onFound(searcherResult);
                }
            }
        }

        // Batch results and scan failures are ignored; with the default zero report delay, matches
        // arrive through onScanResult, and a failed scan leaves the sync methods to time out with
        // nothing found.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    private List<ScanFilter> getScanFilter() {
        ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(SUPPORTED_SERVICE)).build();
        return Arrays.asList(scanFilter);
    }

    /**
     * Low-latency mode scans continuously, finding devices fastest at the highest power cost.
     */
    private ScanSettings getScanSettings() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }


}
