/*
 * Robolectric tests of the Printer API over Bluetooth and BLE. printerFor links a StandInPrinter
 * into PrinterLinks.BLUETOOTH under one fixed address, bonds a shadow device with that address and
 * name, and grants BLUETOOTH_CONNECT. It then returns a Printer set to that model, the Bluetooth
 * port and the address. tearDown clears the link map after each test. The tests cover reading and
 * updating the MW preferences with a round trip, finding a BLE printer from one advertised scan
 * result, and refusing the preferences for a QL model.
 */
package com.obvovan.ptouch.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.obvovan.standin.PrinterLinks;
import com.obvovan.standin.ShadowPrinterGatt;
import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The older API over Bluetooth: an MW printer's Bluetooth preferences, and BLE printers found by a scan. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothOlderApiTest {
    /**
     * All tests share this address; it is both the link map key and the shadow device's address.
     */
    static final String ADDRESS = "00:80:77:AB:CD:01";

    @After
    public void tearDown() {
        // PrinterLinks.BLUETOOTH is static, so without clearing, a later test could reach the
        // previous test's StandInPrinter.
        PrinterLinks.BLUETOOTH.clear();
    }

    private static Printer printerFor(PrinterInfo.Model model, StandInPrinter standIn, String name) {
        Printer.setUserPrinterInfo(null);
        PrinterLinks.BLUETOOTH.put(ADDRESS, standIn);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        // The bonded set holds only this one device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Printer printer = new Printer();
        printer.setBluetooth(adapter);
        PrinterInfo info = printer.getPrinterInfo();
        info.printerModel = model;
        info.port = PrinterInfo.Port.BLUETOOTH;
        info.macAddress = ADDRESS;
        printer.setPrinterInfo(info);
        return printer;
    }

    @Test
    public void readsAndUpdatesThePreferences() {
        StandInPrinter standIn = new StandInPrinter("MW-260", 2);
        Printer printer = printerFor(PrinterInfo.Model.MW_260, standIn, "MW-260");

        BluetoothPreference read = new BluetoothPreference();
        // Before any update, the MW-260 StandInPrinter reports SSP enabled and standard power
        // mode.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.getBluetoothPreference(read).errorCode);
        assertSame(BluetoothPreference.SSP.ENABLE, read.enableSsp);
        assertSame(BluetoothPreference.PowerSaveMode.STANDARD_MODE, read.powerMode);

        BluetoothPreference update = new BluetoothPreference();
        update.enableSsp = BluetoothPreference.SSP.DISABLE;
        update.powerMode = BluetoothPreference.PowerSaveMode.ECO_MODE;
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.updateBluetoothPreference(update).errorCode);
        // Reads the stored value from the StandInPrinter itself, so the test does not rest only on
        // the SDK reporting success.
        assertEquals(0x31, standIn.bluetoothPreference(0x0A));

        BluetoothPreference after = new BluetoothPreference();
        // Reading back through the SDK gives the updated values, which proves the round trip.
        printer.getBluetoothPreference(after);
        assertSame(BluetoothPreference.SSP.DISABLE, after.enableSsp);
        assertSame(BluetoothPreference.PowerSaveMode.ECO_MODE, after.powerMode);
    }

    @Test
    public void findsAdvertisingBlePrinters() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                ShadowPrinterGatt.advertisement(adapter.getRemoteDevice(ADDRESS), "PT-P910BT1234"));
        // The scan needs only BLUETOOTH_SCAN; this test never connects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        List<BLEPrinter> found = new Printer().getBLEPrinters(adapter, 500);
        assertEquals(1, found.size());
        // localName is the name carried in the advertisement.
        assertEquals("PT-P910BT1234", found.get(0).localName);
    }

    @Test
    public void aModelWithoutThemIsRefused() {
        // The link and bonding are set up just as for the MW test, so the refusal comes from the
        // model alone, not from a missing connection.
        Printer printer = printerFor(PrinterInfo.Model.QL_820NWB, new StandInPrinter("QL-820NWB", 53), "QL-820NWB");
        assertSame(PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED,
                printer.getBluetoothPreference(new BluetoothPreference()).errorCode);
    }
}
