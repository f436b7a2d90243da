/*
 * Runs one Bluetooth LE scan, filtered to one service UUID in low-latency mode, and turns each
 * newly seen device whose advertisement carries a name into a Bluetooth LE channel. startSearch
 * blocks on a one-shot latch until the search duration passes or cancelSearch counts it down, then
 * stops the scan. Each channel goes into the caller's list and, if a callback was given, to that
 * callback as results arrive. An instance serves a single search.
 */
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PrinterSearcherModuleBLE{
    private final Context _context;
    private final BluetoothAdapter _bluetoothAdapter;
    private final Consumer<Channel> _callback;
    private final double _durationSecond;
    /**
     * Set by the first startSearch and never cleared, so a second call on the same instance
     * returns AlreadySearching.
     */
    private boolean _isSearch = false;
    /**
     * One-shot: a cancelSearch made even before startSearch makes the wait return at once, and the
     * search is then reported as Canceled.
     */
    final CountDownLatch _countDownLatch = new CountDownLatch(1);

    // search service
    final static private String SUPPORTED_SERVICE = "A76EB9E0-F3AC-4990-84CF-3A94D2426B2B";

    /**
     * Constructor of this class
     */
    public PrinterSearcherModuleBLE(Context context, BluetoothAdapter bluetoothAdapter, double searchDurationSecond, Consumer<Channel> callback) {
        this._context = context;
        this._bluetoothAdapter = bluetoothAdapter;
        this._durationSecond = searchDurationSecond;
        this._callback = callback;
    }

    public PrinterSearchError.ErrorCode startSearch(ArrayList<Channel> outputFoundChannels) {
        synchronized (this) {
            if (_isSearch) {
                return PrinterSearchError.ErrorCode.AlreadySearching;
            }
            _isSearch = true;
        }
        ArrayList<BluetoothDevice> foundDevice = new ArrayList<>();

        BluetoothLeScanner bluetoothLeScanner = _bluetoothAdapter.getBluetoothLeScanner();
        // If the adapter gives no scanner, the search ends as InterfaceInactive before any scan
        // starts.
        if (bluetoothLeScanner == null) {
            return PrinterSearchError.ErrorCode.InterfaceInactive;
        }

        ScanCallback scanCallback = new ScanCallback() {
            // Callback when a BLE advertisement has been found.
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                // Each device is recorded on first sight, before its record is checked, so a
                // device whose first result lacks a name is not reported later in this scan.
                if (foundDevice.contains(device)) {
                    return;
                }
                foundDevice.add(device);

                ScanRecord scanRecord = result.getScanRecord();
                // Results without a scan record or an advertised name yield no channel, because
                // that name feeds both the channel and its model name.
                if (scanRecord == null || scanRecord.getDeviceName()==null)
                {
                    return;
                }
                HashMap<Channel.ExtraInfoKey, String> modelInfo = new HashMap<Channel.ExtraInfoKey, String>();
                modelInfo.put(Channel.ExtraInfoKey.ModelName, modelNameforLocalName(scanRecord.getDeviceName()));
                Channel channel = Channel.newBluetoothLowEnergyChannel(scanRecord.getDeviceName(), _context, _bluetoothAdapter, modelInfo);

                outputFoundChannels.add(channel);
                if (_callback != null) {
                    _callback.accept(channel);
                }
            }

            // Callback when batch results are delivered.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            // Callback when scan could not be started.
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };

        // Scanning starts before the wait, and results arrive through scanCallback while this
        // thread blocks.
        bluetoothLeScanner.startScan(getScanFilter(), getScanSettings(), scanCallback);

        boolean canceled = false;
        try {
            // Seconds become truncated milliseconds, so 1.5 gives 1500. await returns true only
            // when cancelSearch counted the latch down, and false on timeout.
            canceled = _countDownLatch.await((int)(_durationSecond * 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The scan is stopped on interruption too, before UnknownError is reported.
            bluetoothLeScanner.stopScan(scanCallback);
            return PrinterSearchError.ErrorCode.UnknownError;
        }
        bluetoothLeScanner.stopScan(scanCallback);

        if (canceled) {
            return PrinterSearchError.ErrorCode.Canceled;
        }
        return PrinterSearchError.ErrorCode.NoError;
    }

    public void cancelSearch(){
        _countDownLatch.countDown();
    }

    private String modelNameforLocalName(String localName) {
        // Drops four trailing digits and one optional underscore before them, keeping a part that
        // must end in a non-underscore character. ABC12_3456 becomes ABC12 and ABC1234 becomes
        // ABC. Names without four trailing digits come back unchanged.
        Pattern modelPattern = Pattern.compile("(.*[^_])_?[0-9]{4}$");
        Matcher modelMatcher = modelPattern.matcher(localName);
        if (modelMatcher.find()) {
            return modelMatcher.replaceFirst("$1");
        } else {
            return localName;
        }
    }

    /**
     * A single filter on SUPPORTED_SERVICE, so only devices advertising that service UUID reach
     * the callback.
     */
    private List<ScanFilter> getScanFilter() {
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(SUPPORTED_SERVICE))
                .build();

        List<ScanFilter> scanFilters = Arrays.asList(scanFilter);
        return scanFilters;
    }

    private ScanSettings getScanSettings() {
        // Scan in low latency mode
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        return scanSettings;
    }
}
