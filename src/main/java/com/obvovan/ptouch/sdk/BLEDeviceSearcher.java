/*
 * Scans for BLE devices that advertise one fixed service UUID, optionally matching an advertised
 * device name, and reports each match through a BLEDeviceSearcherCallback. startScan stores the
 * target name and the callback in fields that mScanCallback reads on every result, so a later
 * startScan replaces them. Both scanSync variants make this blocking: a helper thread starts the
 * scan, and the caller waits on a latch up to the timeout. The caller then stops the scan,
 * rethrows any SecurityException caught on the helper thread, and returns what was collected.
 */
package com.obvovan.ptouch.sdk;

import android.Manifest;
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

import androidx.annotation.RequiresPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("MissingPermission")
class BLEDeviceSearcher {

    private final BluetoothAdapter mBluetoothAdapter;
    private BLEDeviceSearcherCallback mCallback;
    /**
     * Written on the helper thread in scanSync and read by the caller after the latch wait, so it
     * is cleared at the start of each scanSync.
     */
    private SecurityException mSecurityException;
    /**
     * Null means any device with a name is accepted.
     */
    private String mTargetLocalName;


    /**
     * Used as the only scan filter, so only advertisers of this service UUID reach mScanCallback.
     */
    private static final String SUPPORTED_SERVICE = "A76EB9E0-F3AC-4990-84CF-3A94D2426B2B";


    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public BLEDeviceSearcher(BluetoothAdapter bluetoothAdapter) {
        this.mBluetoothAdapter = bluetoothAdapter;
        mSecurityException = null;
    }


    public void startScan(BLEDeviceSearcherCallback callback){
        startScan(null, callback);
    }

    public void startScan(String localName, BLEDeviceSearcherCallback callback){
        mTargetLocalName = localName;
        mCallback = callback;

        // When getBluetoothLeScanner returns null, no scan starts and no error is raised, so
        // scanSync simply finds nothing.
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if(scanner != null) {
            scanner.startScan(getScanFilter(), getScanSettings(), mScanCallback);
        }
    }

    /**
     * The platform identifies the scan to stop by the same mScanCallback instance passed to
     * startScan.
     */
    public void stopScan(){
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if(scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    /**
     * Collects every distinct match over the whole timeout. The latch counts down only when
     * startScan throws, so a normal scan returns after timeoutMillis with a possibly empty list.
     */
    public List<BLEDeviceSearcherResult> scanSync(long timeoutMillis){
        // An exception from an earlier scan is not this scan's.
        mSecurityException = null;
        final ArrayList<BLEDeviceSearcherResult> results = new ArrayList<>();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    BLEDeviceSearcher.this.startScan(new BLEDeviceSearcherCallback() {
                        @Override
                        void onFound(BLEDeviceSearcherResult result) {
                            // Duplicates are dropped by equals, so repeated advertisements of one
                            // device add one entry. The list is shared with the caller's thread.
                            synchronized (results) {
                                if(!results.contains(result))
                                    results.add(result);
                            }
                        }
                    });
                }catch (SecurityException exception){
                    mSecurityException = exception;
                    // Releases the waiting caller at once instead of leaving it to wait out the
                    // full timeout.
                    countDownLatch.countDown();
                }
            }
        }.start();

        try {
            countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        }catch (InterruptedException ignored){
            // Kept for the caller, who can tell a cut-short scan by it.
            Thread.currentThread().interrupt();
        }
        // The scan is stopped even on timeout or interruption. A callback that still comes does
        // not touch the returned copy.
        stopScan();
        // Makes the helper thread's SecurityException surface on the caller's thread.
        if(mSecurityException != null) throw mSecurityException;
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    /**
     * Returns as soon as the first match arrives, because onFound counts the latch down. For
     * example, with a 5000 ms timeout and a match at 800 ms it returns after about 800 ms; with no
     * match it returns null after 5000 ms.
     */
    public BLEDeviceSearcherResult scanSync(String localName, long timeoutMillis){
        // An exception from an earlier scan is not this scan's.
        mSecurityException = null;
        final ArrayList<BLEDeviceSearcherResult> results = new ArrayList<>();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    BLEDeviceSearcher.this.startScan(localName, new BLEDeviceSearcherCallback() {
                       @Override
                       void onFound(BLEDeviceSearcherResult result) {
                           synchronized (results) {
                               // Matches that arrive before stopScan are still appended, but only
                               // the first is returned, and duplicates are not filtered here.
                               results.add(result);
                           }
                           countDownLatch.countDown();
                       }
                    });
                }catch (SecurityException exception){
                    mSecurityException = exception;
                    countDownLatch.countDown();
                }
            }
        }.start();

        try {
            countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        }catch (InterruptedException ignored){
            Thread.currentThread().interrupt();
        }
        stopScan();
        if(mSecurityException != null) throw mSecurityException;
        synchronized (results) {
            return results.isEmpty() ? null : results.get(0);
        }
    }


    /**
     * Runs for each advertisement. It drops results with no scan record or no device name, then
     * requires an exact, case-sensitive name match unless mTargetLocalName is null.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            if(record != null && record.getDeviceName() != null) {
                if (mTargetLocalName == null || record.getDeviceName().equals(mTargetLocalName)) {
                    BLEDeviceSearcherResult r = new BLEDeviceSearcherResult(device, record);
                    mCallback.onFound(r);
                }
            }

        }

        // Batch results only call super and are not forwarded to mCallback.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };



    private List<ScanFilter> getScanFilter(){
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(SUPPORTED_SERVICE)).build();
        return Arrays.asList(filter);
    }
    private ScanSettings getScanSettings(){
        // Low-latency mode, the most frequent scanning the platform offers.
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }
}
