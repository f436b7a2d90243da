package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.connection.UsbConnection;
import com.obvovan.ptouch.sdk.connection.UsbConnectionSetting;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.standin.PrinterLinks;
import com.obvovan.standin.ShadowPrinterUsb;
import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search, open, print and status over USB, the printer behind Robolectric's USB shadows. */
@RunWith(RobolectricTestRunner.class)
public class UsbDriverTest {
    /** The vendor id the library looks for. */
    static final int VENDOR = 0x04F9;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter printer;
    private UsbManager usbManager;

    @Before
    public void setUp() {
        Printer.setUserPrinterInfo(null);
        printer = new StandInPrinter("QL-820NWB", WifiDriverTest.QL_820NWB);
        // A static link, shared by every test in the process, which is why tearDown sets it back
        // to null.
        PrinterLinks.usb = printer;
        usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    @After
    public void tearDown() {
        PrinterLinks.usb = null;
    }

    @Test
    public void searchFindsTheVendorsDeviceOnlyWithPermission() {
        // A device with another vendor id is ignored even with permission, so the search finds
        // nothing.
        shadowOf(usbManager).addOrUpdateUsbDevice(ShadowPrinterUsb.device("Mouse", 0x046D), true);
        assertTrue(PrinterSearcher.startUSBSearch(RuntimeEnvironment.getApplication()).getChannels().isEmpty());

        // An app that targets Android 14, where a receiver needs an export flag.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
        UsbDevice device = ShadowPrinterUsb.device("QL-820NWB", VENDOR);
        // The last argument withholds permission, so the search reports NotPermitted instead of
        // listing the device.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        assertSame(PrinterSearchError.ErrorCode.NotPermitted,
                PrinterSearcher.startUSBSearch(RuntimeEnvironment.getApplication()).getError().getCode());

        // Granting permission to the same device turns the search into a result with one USB
        // channel.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        PrinterSearchResult result = PrinterSearcher.startUSBSearch(RuntimeEnvironment.getApplication());
        assertSame(PrinterSearchError.ErrorCode.NoError, result.getError().getCode());
        assertSame(Channel.ChannelType.USB, result.getChannels().get(0).getChannelType());
        assertEquals("QL-820NWB", result.getChannels().get(0).getExtraInfo().get(Channel.ExtraInfoKey.ModelName));
    }

    @Test
    public void opensPrintsReadsStatusAndCloses() {
        shadowOf(usbManager).addOrUpdateUsbDevice(ShadowPrinterUsb.device("QL-820NWB", VENDOR), true);
        PrinterDriverGenerateResult open = PrinterDriverGenerator.openChannel(Channel.newUsbChannel(usbManager));
        assertSame(OpenChannelError.ErrorCode.NoError, open.getError().getCode());
        PrinterDriver driver = open.getDriver();

        QLPrintSettings settings = WifiDriverTest.qlSettings(tmp);
        assertSame(PrintError.ErrorCode.NoError, driver.printImage(WifiDriverTest.image(16, 14), settings).getCode());
        // The 14-row image arrives as 14 raster lines.
        assertEquals(14, printer.rasterLines());

        // The error bit is set after the print, so only the status read afterwards sees it, as
        // NoPaper.
        printer.setErrorBits(StandInPrinter.ERR_NO_MEDIA);
        GetStatusResult status = driver.getPrinterStatus();
        assertSame(PrinterModel.QL_820NWB, status.getPrinterStatus().getModel());
        assertSame(PrinterStatus.ErrorCode.NoPaper, status.getPrinterStatus().getErrorCode());
        driver.closeChannel();
    }

    @Test
    public void readThatDoesNotWaitEndsWithWhatCame() {
        shadowOf(usbManager).addOrUpdateUsbDevice(ShadowPrinterUsb.device("QL-820NWB", VENDOR), true);
        // The manager is set statically before the connection is built, since the connection gets
        // it from no other source shown here.
        UsbConnectionSetting.setUsbManager(usbManager);
        com.obvovan.ptouch.sdk.PrinterStatus result = new com.obvovan.ptouch.sdk.PrinterStatus();
        UsbConnection connection = new UsbConnection(new UsbConnectionSetting(Printer.getSpec()), result, new TimeoutSetting());
        assertTrue(connection.open());
        assertTrue(connection.send(StandInPrinter.STATUS_REQUEST, 3, 5000));
        // The printer answers 32 of the 64 bytes asked for, then nothing until the read times out.
        byte[] answer = new byte[64];
        assertTrue(connection.receive(answer, 64, 20000, false));
        // The read returns true with the 32 bytes that came, and the status object keeps
        // ERROR_NONE.
        assertEquals(32, connection.getReceivedSize());
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, result.errorCode);
        connection.close();
    }
}
