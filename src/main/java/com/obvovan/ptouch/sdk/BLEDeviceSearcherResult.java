/*
 * Pairs a found device with its advertisement; equality and hashing use only the advertised local
 * name, which is what lets scanSync drop duplicates by name.
 */
package com.obvovan.ptouch.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BLEDeviceSearcherResult {

    public final BluetoothDevice device;
    public final ScanRecord scanRecord;

    public BLEDeviceSearcherResult(BluetoothDevice device, ScanRecord scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BLEDeviceSearcherResult that = (BLEDeviceSearcherResult) o;

        return getLocalName().equals(that.getLocalName());
    }

    @Override
    public int hashCode() {
        return getLocalName().hashCode();
    }

    /**
     * getDeviceName can return null, but mScanCallback only builds results with a non-null name,
     * so equals and hashCode call it without a check.
     */
    private String getLocalName() {
        return scanRecord.getDeviceName();
    }
}
