package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.TimeoutSetting;
import com.obvovan.ptouch.sdk.connection.BLEConnection;
import com.obvovan.ptouch.sdk.connection.BLEConnectionSetting;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.standin.PrinterLinks;
import com.obvovan.standin.ShadowPrinterGatt;
import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Search, open, print and status over BLE, the printer behind the GATT and LE scan shadows. */
@RunWith(RobolectricTestRunner.class)
public class BleDriverTest {
    static final String ADDRESS = "00:80:77:11:22:33";
    static final String LOCAL_NAME = "QL-820NWB_1234";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stands for the app's own worker thread; it is shut down after each test.
     */
    private final ExecutorService app = Executors.newSingleThreadExecutor();
    private StandInPrinter printer;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Printer.setUserPrinterInfo(null);
        // Not started, as no network socket is used; it is reached through the Bluetooth link
        // registered below.
        printer = new StandInPrinter("QL-820NWB", WifiDriverTest.QL_820NWB);
        PrinterLinks.BLUETOOTH.put(ADDRESS, printer);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Adds the advertisement with LOCAL_NAME that the LE search will report.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(ShadowPrinterGatt.advertisement(device, LOCAL_NAME));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // PrinterLinks.BLUETOOTH is static, so the link is removed to keep it out of later tests.
        PrinterLinks.BLUETOOTH.clear();
        app.shutdownNow();
    }

    /** Runs a call off the main thread, as an app does, while the main looper runs what it posts. */
    private <T> T offMainThread(Callable<T> call) throws Exception {
        Future<T> result = app.submit(call);
        // Idling every 5 ms runs the callbacks the call posts to the main looper; without it a
        // call that waits for them would never finish.
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Gives the call's result, or rethrows its failure wrapped in an ExecutionException.
        return result.get();
    }

    @Test
    public void searchGivesTheAdvertisingPrinterAndCancelEndsIt() throws Exception {
        List<Channel> called = new ArrayList<>();
        PrinterSearchResult result = PrinterSearcher.startBLESearch(RuntimeEnvironment.getApplication(), new BLESearchOption(1), called::add);
        assertSame(PrinterSearchError.ErrorCode.NoError, result.getError().getCode());
        assertEquals(1, result.getChannels().size());
        Channel channel = result.getChannels().get(0);
        assertSame(Channel.ChannelType.BluetoothLowEnergy, channel.getChannelType());
        assertEquals(LOCAL_NAME, channel.getChannelInfo());
        assertEquals("QL-820NWB", channel.getExtraInfo().get(Channel.ExtraInfoKey.ModelName));
        // The listener receives exactly the channels the result holds.
        assertEquals(result.getChannels(), called);

        // Cancels from another thread 300 ms in, while the longer search below is running.
        new Thread(() -> {
            WifiDriverTest.sleep(300);
            PrinterSearcher.cancelBLESearch();
        }).start();
        long start = System.currentTimeMillis();
        PrinterSearchResult canceled = PrinterSearcher.startBLESearch(RuntimeEnvironment.getApplication(), new BLESearchOption(30), null);
        assertSame(PrinterSearchError.ErrorCode.Canceled, canceled.getError().getCode());
        // The canceled search returns well within 10 seconds.
        assertTrue(System.currentTimeMillis() - start < 10_000);
    }

    @Test
    public void opensPrintsReadsStatusAndCloses() throws Exception {
        Channel channel = Channel.newBluetoothLowEnergyChannel(LOCAL_NAME, RuntimeEnvironment.getApplication(), adapter);
        PrinterDriverGenerateResult open = offMainThread(() -> PrinterDriverGenerator.openChannel(channel));
        assertSame(OpenChannelError.ErrorCode.NoError, open.getError().getCode());
        PrinterDriver driver = open.getDriver();

        QLPrintSettings settings = WifiDriverTest.qlSettings(tmp);
        PrintError error = offMainThread(() -> driver.printImage(WifiDriverTest.image(16, 300), settings));
        assertSame(PrintError.ErrorCode.NoError, error.getCode());
        // One raster line per row of the 300-row image.
        assertEquals(300, printer.rasterLines());

        // The busy bit maps to PrinterStatus.ErrorCode.Busy.
        printer.setErrorBits(StandInPrinter.ERR_BUSY);
        GetStatusResult status = offMainThread(driver::getPrinterStatus);
        assertSame(PrinterModel.QL_820NWB, status.getPrinterStatus().getModel());
        assertSame(PrinterStatus.ErrorCode.Busy, status.getPrinterStatus().getErrorCode());
        // closeChannel returns nothing, so it is wrapped in a Callable returning null.
        offMainThread(() -> {
            driver.closeChannel();
            return null;
        });
    }

    @Test
    public void connectionOpenedAgainGetsThePrintersAnswers() throws Exception {
        BLEConnection connection = new BLEConnection(new BLEConnectionSetting(RuntimeEnvironment.getApplication(), adapter, ADDRESS),
                new com.obvovan.ptouch.sdk.PrinterStatus(), new TimeoutSetting());
        // Two rounds check that a connection closed and opened again still gets answers.
        for (int i = 0; i < 2; i++) {
            byte[] answer = new byte[32];
            assertTrue(offMainThread(connection::open));
            assertTrue(offMainThread(() -> connection.send(StandInPrinter.STATUS_REQUEST, 3, 3000)));
            assertTrue(offMainThread(() -> connection.receive(answer, 32, 3000, true)));
            assertEquals(WifiDriverTest.QL_820NWB, answer[2]);
            offMainThread(connection::close);
        }
    }
}
