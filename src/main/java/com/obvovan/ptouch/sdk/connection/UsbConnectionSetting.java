package com.obvovan.ptouch.sdk.connection;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obvovan.ptouch.sdk.PrinterSpec;

////////////////////////////////////////////////////////////////
//Connection Information class for USB
public class UsbConnectionSetting {

	/**
	 * Must be set before open(), since the device lookup reads it.
	 */
	private static UsbManager mUsbManager = null;

	/**
	 * The printer's USB device, found on open().
	 */
	public UsbDevice mDevice = null;

	/**
	 * The spec of the model the connection is for.
	 */
	public final PrinterSpec mSpec;

	public UsbConnectionSetting(PrinterSpec spec) {
		mSpec = spec;
	}

	/**
	 * Returns the static manager, so every setting shares whatever the last setUsbManager call
	 * stored.
	 */
	public UsbManager getUsbManager() {
		return mUsbManager;
	}

	/**
	 * Replaces the manager for all instances at once, including ones already built.
	 */
	public static void setUsbManager(UsbManager usbManager) {
		mUsbManager = usbManager;
	}
}
