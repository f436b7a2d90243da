/*
 * STAND-IN wiring (part of the printer stand-in): a Robolectric shadow of UsbDeviceConnection,
 * named in robolectric.properties, whose bulk transfers reach the StandInPrinter in
 * PrinterLinks.usb: OUT endpoints write to it, IN endpoints read its answers. device() builds a
 * USB printer device with one interface and a bulk OUT and a bulk IN endpoint.
 */
package com.obvovan.standin;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class ShadowPrinterUsb extends ShadowUsbDeviceConnection {
    private PrinterLinks.Link link;

    /** A device of the given vendor with a printer's bulk endpoints (64-byte packets). */
    public static UsbDevice device(String productName, int vendorId) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x2000, 0, 0, 0, "Stand-in", productName, "1.0",
                new UsbConfiguration[]{configuration}, "E0000001", false, false, false, false, false)
                .build((IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                        new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null));
    }

    private synchronized PrinterLinks.Link link() {
        if (link == null) {
            link = new PrinterLinks.Link(PrinterLinks.usb);
        }
        return link;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (PrinterLinks.usb == null) {
            return -1;
        }
        // An OUT transfer here always takes all length bytes at once and ignores the timeout,
        // whereas on Android it can time out and return a negative value.
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            link().write(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
        return link().read(buffer, offset, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
