/*
 * STAND-IN wiring (part of the printer stand-in): a Robolectric shadow of BluetoothGatt, named in
 * robolectric.properties, that puts the StandInPrinter registered in PrinterLinks.BLUETOOTH behind
 * a GATT connection. ShadowPrinterBluetooth.Device.connectGatt starts it. The printer offers the
 * service A76EB9E0-... with E3 (write without response, notify) and E4 (notify). Writes to E3 come
 * in blocks: the first write of a block starts with the 4-byte sender header whose third byte
 * counts the writes of the block; the printer takes the block's data, acknowledges it on E3 with
 * RECEIVER_HEADER and 0x01, and notifies its answers on E4. Like a device, it notifies only the
 * characteristics whose notification descriptor was written on this connection. Callbacks come on
 * one thread of their own, as a radio's do.
 */
package com.obvovan.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(BluetoothGatt.class)
public class ShadowPrinterGatt extends ShadowBluetoothGatt {
    public static final UUID SERVICE = UUID.fromString("A76EB9E0-F3AC-4990-84CF-3A94D2426B2B");
    static final UUID E3 = UUID.fromString("A76EB9E3-F3AC-4990-84CF-3A94D2426B2B");
    static final UUID E4 = UUID.fromString("A76EB9E4-F3AC-4990-84CF-3A94D2426B2B");
    static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The headers that the native stand-in gives the library. */
    public static final byte[] SENDER_HEADER = {'B', 'S', 0, 0};
    public static final byte[] RECEIVER_HEADER = {'B', 'R'};

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private final Set<UUID> notifying = ConcurrentHashMap.newKeySet();
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private PrinterLinks.Link link;
    private BluetoothGattService service;
    private int mtu = 23;
    private int writesLeft;

    /** An advertisement of a BLE printer: the printer's service and its local name. */
    public static ScanResult advertisement(BluetoothDevice device, String localName) {
        byte[] name = localName.getBytes(StandardCharsets.UTF_8);
        ByteBuffer bytes = ByteBuffer.allocate(3 + 18 + 2 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        bytes.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        bytes.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        return new ScanResult(device, ScanRecord.parseFromBytes(bytes.array()), -50, System.nanoTime());
    }

    void start(BluetoothGatt gatt, BluetoothGattCallback callback, StandInPrinter printer) {
        this.gatt = gatt;
        this.callback = callback;
        if (printer == null) {
            return;
        }
        link = new PrinterLinks.Link(printer);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{E3, E4}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFY_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        later(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void later(Runnable r) {
        radio.schedule(r, 20, TimeUnit.MILLISECONDS);
    }

    @Implementation
    protected boolean requestMtu(int mtu) {
        // The stub grants the request itself, capped at 512; on a device the MTU is the lower of
        // both sides' values, and Android allows up to 517.
        this.mtu = Math.min(mtu, 512);
        later(() -> callback.onMtuChanged(gatt, this.mtu, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    protected boolean discoverServices() {
        later(() -> callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    protected BluetoothGattService getService(UUID uuid) {
        return service != null && service.getUuid().equals(uuid) ? service : null;
    }

    @Implementation
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return service != null;
    }

    @Implementation
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        // Only enabling is recorded: writing DISABLE_NOTIFICATION_VALUE leaves the characteristic
        // notifying, where a device would stop.
        if (NOTIFY_DESCRIPTOR.equals(descriptor.getUuid())
                && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notifying.add(descriptor.getCharacteristic().getUuid());
        }
        later(() -> callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Writes are queued without limit, unlike Android's BluetoothGatt, which returns false
        // while an earlier operation is still pending.
        if (link == null || !E3.equals(characteristic.getUuid())) {
            return false;
        }
        byte[] value = characteristic.getValue().clone();
        radio.execute(() -> {
            if (writesLeft == 0) {
                writesLeft = value[2];
                block.reset();
                block.write(value, SENDER_HEADER.length, value.length - SENDER_HEADER.length);
            } else {
                block.write(value, 0, value.length);
            }
            callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            if (--writesLeft == 0) {
                link.write(block.toByteArray());
                notify(characteristic, new byte[]{RECEIVER_HEADER[0], RECEIVER_HEADER[1], 0x01});
                BluetoothGattCharacteristic answers = service.getCharacteristic(E4);
                byte[] chunk = new byte[mtu - 3];
                for (int n; (n = link.read(chunk, 0, chunk.length, 0)) > 0; ) {
                    notify(answers, Arrays.copyOf(chunk, n));
                }
            }
        });
        return true;
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!notifying.contains(characteristic.getUuid())) {
            return;
        }
        characteristic.setValue(value);
        callback.onCharacteristicChanged(gatt, characteristic);
    }
}
