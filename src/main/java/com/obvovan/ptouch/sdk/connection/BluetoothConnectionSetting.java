/*
 * Holds the printer's MAC address and node name, plus one static adapter shared by all instances
 * that BluetoothConnection reads to list paired devices and stop discovery.
 */
package com.obvovan.ptouch.sdk.connection;

import android.bluetooth.BluetoothAdapter;

////////////////////////////////////////////////////////////////
//Connection Information class for Bluetooth

public class BluetoothConnectionSetting {
	private static BluetoothAdapter mBluetoothAdapter = null;
	
	public String macAddress = "";
	public String nodeName = "";
	
	public static BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}
	public static void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
		mBluetoothAdapter = bluetoothAdapter;
	}
	
	

}
