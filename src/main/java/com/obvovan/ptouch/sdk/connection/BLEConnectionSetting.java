package com.obvovan.ptouch.sdk.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Immutable settings for a BLE connection: the context used for GATT calls and the main looper,
 * the adapter, and the printer's address.
 */
public class BLEConnectionSetting {
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public final String macAddress;

    /**
     * @param context Application Context
     * @param bluetoothAdapter instance of BluetoothAdapter class
     * @param macAddress mac address of printer.
     */
    public BLEConnectionSetting(Context context, BluetoothAdapter bluetoothAdapter, String macAddress) {
        // The address is resolved through the adapter's getRemoteDevice when the connection opens.
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.macAddress = macAddress;
    }
}
