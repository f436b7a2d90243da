package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings;
import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

/** The driver's jobs over Wi-Fi against the stand-in printer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiDriverTest {
    /** PrinterInfo.Model id of QL-820NWB. */
    static final int QL_820NWB = 53;
    /** PrinterInfo.Model id of TD-2125N. */
    static final int TD_2125N = 81;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter printer;
    private PrinterDriver driver;

    @Before
    public void setUp() throws Exception {
        System.setProperty(DeviceFinder.BROADCAST_PROPERTY, "127.0.0.1");
        // The library keeps one PrinterInfo per process; each case starts from a fresh one.
        Printer.setUserPrinterInfo(null);
        printer = new StandInPrinter("QL-820NWB", QL_820NWB).start();
    }

    @After
    public void tearDown() throws Exception {
        // The field stays null in cases that never call open().
        if (driver != null) {
            driver.closeChannel();
        }
        printer.close();
    }

    private PrinterDriver open() {
        PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.1"));
        assertSame(OpenChannelError.ErrorCode.NoError, result.getError().getCode());
        // Stores the driver in the field so tearDown closes it, and returns it for chained calls.
        return driver = result.getDriver();
    }

    private QLPrintSettings qlSettings() {
        return qlSettings(tmp);
    }

    /** QL-820NWB settings for 62 mm roll labels, working in the given folder. */
    static QLPrintSettings qlSettings(TemporaryFolder workPath) {
        QLPrintSettings settings = new QLPrintSettings(PrinterModel.QL_820NWB);
        settings.setLabelSize(QLPrintSettings.LabelSize.RollW62);
        settings.setWorkPath(workPath.getRoot().getPath());
        return settings;
    }

    /**
     * A white bitmap with one black pixel per row at column y % width, so every row holds a dot;
     * at width 16 and height 20, rows 16 to 19 wrap back to columns 0 to 3.
     */
    static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < height; y++) {
            bitmap.setPixel(y % width, y, Color.BLACK);
        }
        return bitmap;
    }

    /**
     * Writes a 40-pixel-wide PNG of the given height into the temporary folder and returns its
     * path; PNG is lossless, so the quality 100 has no effect.
     */
    private String png(String name, int height) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image(40, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void networkSearchFindsThePrinterAndCancelEndsIt() {
        List<Channel> called = new ArrayList<>();
        // called::add receives each channel the search finds; the test then checks that it saw
        // exactly the returned list.
        PrinterSearchResult result = PrinterSearcher.startNetworkSearch(RuntimeEnvironment.getApplication(),
                new NetworkSearchOption(2, false), called::add);

        assertSame(PrinterSearchError.ErrorCode.NoError, result.getError().getCode());
        assertEquals(1, result.getChannels().size());
        Channel channel = result.getChannels().get(0);
        assertEquals("127.0.0.1", channel.getChannelInfo());
        assertSame(Channel.ChannelType.Wifi, channel.getChannelType());
        assertEquals("QL-820NWB", channel.getExtraInfo().get(Channel.ExtraInfoKey.ModelName));
        assertEquals("0x00:80:77:12:34:56", channel.getExtraInfo().get(Channel.ExtraInfoKey.MACAddress));
        assertEquals("E0000001", channel.getExtraInfo().get(Channel.ExtraInfoKey.SerialNubmer));
        assertEquals("BRN008077123456", channel.getExtraInfo().get(Channel.ExtraInfoKey.NodeName));
        assertEquals("Shelf 1", channel.getExtraInfo().get(Channel.ExtraInfoKey.Location));
        assertEquals(result.getChannels(), called);

        // Cancels from another thread 300 ms in, while startNetworkSearch blocks this one.
        new Thread(() -> {
            sleep(300);
            PrinterSearcher.cancelNetworkSearch();
        }).start();
        long start = System.currentTimeMillis();
        PrinterSearchResult canceled = PrinterSearcher.startNetworkSearch(RuntimeEnvironment.getApplication(),
                new NetworkSearchOption(30, false), null);
        assertSame(PrinterSearchError.ErrorCode.Canceled, canceled.getError().getCode());
        // Returning in under 10 s shows the cancel cut the search short instead of letting it run
        // its full course.
        assertTrue(System.currentTimeMillis() - start < 10_000);
    }

    @Test
    public void openChannelFailsWhereNothingListens() throws Exception {
        printer.close();
        printer = new StandInPrinter("QL-820NWB", QL_820NWB).tcpPort(9101).start();
        PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.1"));
        assertSame(OpenChannelError.ErrorCode.OpenStreamFailure, result.getError().getCode());
        assertNull(result.getDriver());
    }

    @Test
    public void printsImagesFromPathsAndBitmaps() throws Exception {
        open();
        // One 30-row image gives 30 raster lines on one page.
        assertSame(PrintError.ErrorCode.NoError, driver.printImage(png("a.png", 30), qlSettings()).getCode());
        assertEquals(30, printer.rasterLines());
        assertEquals(1, printer.pages());

        printer.clearReceived();
        QLPrintSettings twoCopies = qlSettings();
        twoCopies.setNumCopies(2);
        // Two copies of two files give four pages and 2 × (10 + 20) = 60 lines.
        PrintError list = driver.printImage(new String[]{png("b.png", 10), png("c.png", 20)}, twoCopies);
        assertSame(PrintError.ErrorCode.NoError, list.getCode());
        assertEquals(2 * (10 + 20), printer.rasterLines());
        assertEquals(4, printer.pages());

        printer.setModel("PT-P750W", 24);
        printer.clearReceived();
        PTPrintSettings pt = new PTPrintSettings(PrinterModel.PT_P750W);
        pt.setLabelSize(PTPrintSettings.LabelSize.Width24mm);
        pt.setWorkPath(tmp.getRoot().getPath());
        assertSame(PrintError.ErrorCode.NoError, driver.printImage(image(16, 50), pt).getCode());
        assertEquals(50, printer.rasterLines());
    }

    @Test
    public void printsOnCustomPaperWithItsCommand() {
        printer.setModel("RJ-4030", 13);
        open();
        RJPrintSettings rj = new RJPrintSettings(PrinterModel.RJ_4030);
        // A 100 mm roll with margins 1, 2, 1, 2 mm; the bytes checked below show the width the job
        // sends.
        rj.setCustomPaperSize(CustomPaperSize.newRollPaperSize(100, new CustomPaperSize.Margins(1, 2, 1, 2), CustomPaperSize.Unit.Mm));
        rj.setWorkPath(tmp.getRoot().getPath());
        assertSame(PrintError.ErrorCode.NoError, driver.printImage(image(16, 12), rj).getCode());
        byte[] received = printer.received();
        // ESC @, then ESC i U, roll paper (1), the width: 100 mm at 203 dpi is 799 dots.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 'i', 'U', 1, (byte) (799 & 0xFF), (byte) (799 >> 8)},
                Arrays.copyOf(received, 8));
        assertEquals(12, printer.rasterLines());
    }

    @Test
    public void printErrorsNameTheirCause() throws Exception {
        open();
        // An empty path and an empty list both give FilepathURLError.
        assertSame(PrintError.ErrorCode.FilepathURLError, driver.printImage("", qlSettings()).getCode());
        assertSame(PrintError.ErrorCode.FilepathURLError, driver.printImage(new String[0], qlSettings()).getCode());

        QLPrintSettings noWorkPath = new QLPrintSettings(PrinterModel.QL_820NWB);
        // Settings with no work path are refused with WorkPathError.
        assertSame(PrintError.ErrorCode.WorkPathError, driver.printImage(image(8, 8), noWorkPath).getCode());

        printer.setErrorBits(StandInPrinter.ERR_COVER_OPEN);
        PrintError coverOpen = driver.printImage(image(8, 8), qlSettings());
        assertSame(PrintError.ErrorCode.PrinterStatusErrorCoverOpen, coverOpen.getCode());
        assertEquals(0, printer.rasterLines());
    }

    @Test
    public void statusGivesModelAndError() throws Exception {
        open();
        // Set after opening, the error bit is seen by getPrinterStatus and reported as NoPaper.
        printer.setErrorBits(StandInPrinter.ERR_NO_MEDIA);
        GetStatusResult result = driver.getPrinterStatus();
        assertSame(GetStatusError.ErrorCode.NoError, result.getError().getCode());
        PrinterStatus status = result.getPrinterStatus();
        assertNotNull(status);
        assertSame(PrinterModel.QL_820NWB, status.getModel());
        assertSame(PrinterStatus.ErrorCode.NoPaper, status.getErrorCode());

        // A model added at the end of PrinterModel is named too, not reported as MW_140BT.
        driver.closeChannel();
        printer.close();
        printer = new StandInPrinter("TD-2125N", TD_2125N).start();
        assertSame(PrinterModel.TD_2125N, open().getPrinterStatus().getPrinterStatus().getModel());
    }

    /**
     * Sleeps without throwing; on interrupt it sets the thread's interrupt flag again so code
     * after it can still see it.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
