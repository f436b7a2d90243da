package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.standin.PrinterLinks;
import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Search, open, print and status over Bluetooth classic, the printer behind Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDriverTest {
    static final String ADDRESS = "00:80:77:AB:CD:EF";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter printer;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Printer.setUserPrinterInfo(null);
        // Not started, as it is reached through the Bluetooth link registered below.
        printer = new StandInPrinter("QL-820NWB", WifiDriverTest.QL_820NWB);
        PrinterLinks.BLUETOOTH.put(ADDRESS, printer);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // The device name becomes the channel's ModelName extra info.
        shadowOf(device).setName("QL-820NWB");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        // The link map is static, so it is emptied between tests.
        PrinterLinks.BLUETOOTH.clear();
    }

    @Test
    public void searchGivesTheBondedPrinterAndNeedsPermissions() {
        PrinterSearchResult result = PrinterSearcher.startBluetoothSearch(RuntimeEnvironment.getApplication());
        assertSame(PrinterSearchError.ErrorCode.NoError, result.getError().getCode());
        assertEquals(1, result.getChannels().size());
        Channel channel = result.getChannels().get(0);
        assertSame(Channel.ChannelType.Bluetooth, channel.getChannelType());
        assertEquals(ADDRESS, channel.getChannelInfo());
        assertEquals("QL-820NWB", channel.getExtraInfo().get(Channel.ExtraInfoKey.ModelName));

        // Without BLUETOOTH_SCAN the search ends with NotPermitted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        assertSame(PrinterSearchError.ErrorCode.NotPermitted,
                PrinterSearcher.startBluetoothSearch(RuntimeEnvironment.getApplication()).getError().getCode());
    }

    @Test
    public void opensPrintsReadsStatusAndCloses() {
        PrinterDriverGenerateResult open = PrinterDriverGenerator.openChannel(Channel.newBluetoothChannel(ADDRESS, adapter));
        assertSame(OpenChannelError.ErrorCode.NoError, open.getError().getCode());
        PrinterDriver driver = open.getDriver();

        QLPrintSettings settings = WifiDriverTest.qlSettings(tmp);
        assertSame(PrintError.ErrorCode.NoError, driver.printImage(WifiDriverTest.image(16, 25), settings).getCode());
        // 25 raster lines, one for each row of the 16 by 25 image.
        assertEquals(25, printer.rasterLines());

        // The cover-open bit maps to PrinterStatus.ErrorCode.CoverOpen.
        printer.setErrorBits(StandInPrinter.ERR_COVER_OPEN);
        GetStatusResult status = driver.getPrinterStatus();
        assertSame(PrinterModel.QL_820NWB, status.getPrinterStatus().getModel());
        assertSame(PrinterStatus.ErrorCode.CoverOpen, status.getPrinterStatus().getErrorCode());
        driver.closeChannel();

        assertTrue(PrinterDriverGenerator.openChannel(Channel.newBluetoothChannel("00:00:00:00:00:01", adapter))
                .getError().getCode() != OpenChannelError.ErrorCode.NoError);
    }
}
