/*
 * STAND-IN wiring (part of the printer stand-in): Robolectric shadows of BluetoothDevice and
 * BluetoothSocket, named in robolectric.properties, that connect an RFCOMM socket to the
 * StandInPrinter registered in PrinterLinks.BLUETOOTH under the device's address. A device with no
 * printer there fails to connect. connectGatt starts a ShadowPrinterGatt for the BLE printer.
 */
package com.obvovan.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class ShadowPrinterBluetooth {
    private ShadowPrinterBluetooth() {
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // The service UUID is ignored and the socket finds the printer by address alone, where
            // a device looks the UUID up on the remote side.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            Socket shadow = Shadow.extract(socket);
            shadow.printer = PrinterLinks.BLUETOOTH.get(device.getAddress());
            return socket;
        }

        /** A GATT connection to the BLE printer at this address (see ShadowPrinterGatt). */
        @Implementation
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
            BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
            ShadowPrinterGatt shadow = Shadow.extract(gatt);
            shadow.start(gatt, callback, PrinterLinks.BLUETOOTH.get(device.getAddress()));
            return gatt;
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Insecure and secure sockets are the same here.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        private StandInPrinter printer;
        private PrinterLinks.Link link;

        @Implementation
        protected void connect() throws IOException {
            if (printer == null) {
                throw new IOException("no printer at this address");
            }
            link = new PrinterLinks.Link(printer);
            super.connect();
        }

        @Implementation
        protected void close() throws IOException {
            if (link != null) {
                link.close();
            }
            super.close();
        }

        @Implementation
        protected InputStream getInputStream() {
            return link.inputStream();
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return link.outputStream();
        }
    }
}
