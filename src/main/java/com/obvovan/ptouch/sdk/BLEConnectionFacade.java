/*
 * Turns a name-filtered BLE scan into a BLEConnectionSetting. BLEDeviceSearcher.scanSync blocks
 * for at most scanDuration milliseconds, and the address of the first matching device is used,
 * with lastConnectedAddress as the fallback when nothing is found.
 */
package com.obvovan.ptouch.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.obvovan.ptouch.sdk.connection.BLEConnectionSetting;

class BLEConnectionFacade{

    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public static BLEConnectionSetting createBLEConnectionSetting(Context context, BluetoothAdapter bluetoothAdapter, String localName, String lastConnectedAddress, long scanDuration) {
        BLEDeviceSearcher searcher = new BLEDeviceSearcher(bluetoothAdapter);
        // A null localName matches any advertiser that has a device name. A SecurityException
        // raised on the scan thread is rethrown by scanSync and is not caught here, so it leaves
        // this method.
        BLEDeviceSearcherResult result = searcher.scanSync(localName, scanDuration);

        String address;
        if(result == null){
            // When the scan finds nothing within scanDuration, a non-empty lastConnectedAddress is
            // used as the device address; null or empty gives null.
            if(lastConnectedAddress != null && lastConnectedAddress.length() > 0 ){
                address = lastConnectedAddress;
            }else{
                return null;
            }
        }else{
            address = result.device.getAddress();
        }
        return new BLEConnectionSetting(context, bluetoothAdapter, address);
    }

}
