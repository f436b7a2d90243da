package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.obvovan.ptouch.sdk.BatteryInfo;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader;
import com.obvovan.ptouch.sdk.PtouchTemplateInfo;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLTemplatePrintSettings;
import com.obvovan.standin.StandInPrinter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The driver's other jobs over Wi-Fi against the stand-in printer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter printer;
    private PrinterDriver driver;

    @Before
    public void setUp() throws Exception {
        // Resets the library's process-wide PrinterInfo so settings left by an earlier case do not
        // carry into this one.
        Printer.setUserPrinterInfo(null);
        printer = new StandInPrinter("QL-820NWB", WifiDriverTest.QL_820NWB).start();
        driver = PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.1")).getDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.closeChannel();
        printer.close();
    }

    private QLPrintSettings settings() {
        return WifiDriverTest.qlSettings(tmp);
    }

    /** A PDF of two pages, 100 points wide; page 2 is twice as tall as page 1. */
    private String twoPagePdf() throws Exception {
        File file = tmp.newFile("two.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Both pages are 100 points wide, so each is scaled by the same factor of 6.96 to fit
            // the label: 50 points give 348 lines and 100 points give 696.
            for (int height : new int[]{50, 100}) {
                PDPage page = new PDPage(new PDRectangle(100, height));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(10, 10, 30, 20);
                    content.fill();
                }
            }
            doc.save(file);
        }
        return file.getPath();
    }

    @Test
    public void printsPdfPages() throws Exception {
        String pdf = twoPagePdf();
        // Without a page list, every page of the file is printed.
        assertSame(PrintError.ErrorCode.NoError, driver.printPDF(pdf, settings()).getCode());
        assertEquals(2, printer.pages());
        int linesOfBoth = printer.rasterLines();
        // 100 points scaled to the 696 dots of the label: 348 and 696 lines.
        assertEquals(348 + 696, linesOfBoth);

        // pages() and rasterLines() count everything received since the last clear, so each job
        // starts from zero.
        printer.clearReceived();
        // Page numbers start at 1: {2} picks only the taller page, so 696 lines and one page
        // arrive.
        assertSame(PrintError.ErrorCode.NoError, driver.printPDF(pdf, new int[]{2}, settings()).getCode());
        assertEquals(1, printer.pages());
        assertEquals(696, printer.rasterLines());

        printer.clearReceived();
        // The files are printed one after another, two pages each, so four pages arrive.
        assertSame(PrintError.ErrorCode.NoError, driver.printPDF(new String[]{pdf, pdf}, settings()).getCode());
        assertEquals(4, printer.pages());

        // An empty page list and a path with no file both give PDFPageError rather than an empty
        // job.
        assertSame(PrintError.ErrorCode.PDFPageError, driver.printPDF(pdf, new int[0], settings()).getCode());
        assertSame(PrintError.ErrorCode.PDFPageError, driver.printPDF(tmp.getRoot() + "/missing.pdf", settings()).getCode());
    }

    @Test
    public void sendsPrnFilesAndRawDataAsTheyAre() throws Exception {
        File a = tmp.newFile("a.prn");
        File b = tmp.newFile("b.prn");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});

        // A PRN file goes to the printer byte for byte, with no header or end command added.
        assertSame(PrintError.ErrorCode.NoError, driver.sendPRNFile(a.getPath()).getCode());
        assertArrayEquals(new byte[]{1, 2, 3}, printer.received());
        printer.clearReceived();
        // Several files are sent in the given order and arrive as one run of bytes.
        assertSame(PrintError.ErrorCode.NoError, driver.sendPRNFile(new String[]{a.getPath(), b.getPath()}).getCode());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, printer.received());
        printer.clearReceived();
        assertSame(PrintError.ErrorCode.NoError, driver.sendRawData(new byte[]{9, 8}).getCode());
        assertArrayEquals(new byte[]{9, 8}, printer.received());

        // An empty path and an empty byte array are both refused with FilepathURLError before
        // anything is sent.
        assertSame(PrintError.ErrorCode.FilepathURLError, driver.sendPRNFile("").getCode());
        assertSame(PrintError.ErrorCode.FilepathURLError, driver.sendRawData(new byte[0]).getCode());

        // A second channel has a connection of its own: closing it leaves this channel's open.
        printer.clearReceived();
        PrinterDriverGenerator.openChannel(Channel.newWifiChannel("127.0.0.1")).getDriver().closeChannel();
        assertSame(PrintError.ErrorCode.NoError, driver.sendRawData(new byte[]{7}).getCode());
        assertArrayEquals(new byte[]{7}, printer.received());
    }

    @Test
    public void cancelEndsALongPrint() throws Exception {
        QLPrintSettings many = settings();
        // Sixty copies keep printImage busy long enough for the cancel, 700 ms later on another
        // thread, to land mid-job.
        many.setNumCopies(60);
        new Thread(() -> {
            WifiDriverTest.sleep(700);
            driver.cancelPrinting();
        }).start();
        PrintError error = driver.printImage(WifiDriverTest.image(16, 20), many);
        assertSame(PrintError.ErrorCode.Canceled, error.getCode());
        assertTrue(printer.pages() < 60);
    }

    @Test
    public void requestsReadWhatThePrinterHolds() {
        // A template with key 10, three bytes of data and a modified time of 86,400,000 ms, which
        // the template list must report back.
        printer.addTemplate(10, "shelf.blf", new byte[]{1, 2, 3}, 86_400_000L);

        assertEquals("1.04", driver.requestMainFirmVersion().getPrinterInfo());
        assertEquals("2.10", driver.requestBluetoothFirmVersion().getPrinterInfo());
        assertEquals("1.01", driver.requestMediaVersion().getPrinterInfo());
        assertEquals("E0000001", driver.requestSerialNumber().getPrinterInfo());
        // The system report counts the one template added above.
        assertTrue(driver.requestSystemReport().getPrinterInfo().contains("Templates: 1"));
        assertEquals(Integer.valueOf(3), driver.requestInternalModelFlag().getPrinterInfo());

        BatteryInfo battery = driver.requestBatteryInfo().getPrinterInfo();
        assertEquals(80, battery.batteryChargeLevel);
        assertEquals(90, battery.batteryHealthLevel);
        assertSame(BatteryInfo.HealthStatus.Excellent, battery.batteryHealthStatus);

        List<PtouchTemplateInfo> templates = driver.requestTemplateInfoList().getPrinterInfo();
        assertEquals(1, templates.size());
        assertEquals(10, templates.get(0).getKey());
        assertEquals(3, templates.get(0).getFileSize());
        // The checksum 6 equals 1 + 2 + 3, the template's three bytes added up.
        assertEquals(6, templates.get(0).getCheckSum());
        assertEquals(86_400_000L, templates.get(0).getModifiedDate().getTime());
        assertEquals("shelf.blf", templates.get(0).getFileName());

        List<PtouchDeviceDependedDataHeader> headers = driver.requestPtouchDeviceDependedDataHeaderList().getPrinterInfo();
        // The main firmware header comes first, followed by the template's header.
        assertSame(PtouchDeviceDependedDataHeader.DataKind.MainFirm, headers.get(0).getDataKind());
        assertSame(PtouchDeviceDependedDataHeader.DataKind.Template, headers.get(1).getDataKind());
        assertEquals("shelf.blf", headers.get(1).getName());

        // With the Bluetooth firmware info removed, that request reports Unsupported rather than a
        // connection failure.
        printer.setInfo(StandInPrinter.INFO_BLUETOOTH_FIRMWARE, null);
        assertSame(RequestPrinterInfoErrorCode.Unsupported, driver.requestBluetoothFirmVersion().getError().getCode());
    }

    @Test
    public void requestToAPrinterThatDoesNotAnswerFails() throws Exception {
        printer.close();
        assertSame(RequestPrinterInfoErrorCode.ConnectionFailed, driver.requestMainFirmVersion().getError().getCode());
    }

    @Test
    public void printsTemplateWithReplacedTexts() {
        ArrayList<TemplateObjectReplacer> replacers = new ArrayList<>();
        // This replacer picks its object by the name "title"; the one below picks object index 2.
        replacers.add(new TemplateObjectReplacer("title", "Tea", TemplateObjectReplacer.Encode.UTF_8));
        // A replacer handed on in a parcel, as in an Intent, keeps what it replaces.
        Parcel parcel = Parcel.obtain();
        new TemplateObjectReplacer(2, "茶", TemplateObjectReplacer.Encode.SHIFT_JIS).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        replacers.add(TemplateObjectReplacer.CREATOR.createFromParcel(parcel));
        PrintError error = driver.printTemplate(12, new QLTemplatePrintSettings(PrinterModel.QL_820NWB), replacers);
        assertSame(PrintError.ErrorCode.NoError, error.getCode());

        byte[] sjis = "茶".getBytes(Charset.forName("SJIS"));
        // The expected stream is ESC @, then ESC i T with key 12 as two bytes low first and a 1;
        // then 'N', the name length 5, "title", the text length 3 as two bytes and "Tea"; then
        // 'I', index 2, the Shift_JIS length as two bytes and those bytes; then 0x1A.
        byte[] expected = concat(new byte[]{0x1B, 0x40, 0x1B, 'i', 'T', 12, 0, 1, 'N', 5}, "title".getBytes(StandardCharsets.UTF_8),
                new byte[]{3, 0}, "Tea".getBytes(StandardCharsets.UTF_8), new byte[]{'I', 2, (byte) sjis.length, 0}, sjis, new byte[]{0x1A});
        assertArrayEquals(expected, printer.received());

        // Key 0 and null settings are each refused with PrintSettingsError.
        assertSame(PrintError.ErrorCode.PrintSettingsError,
                driver.printTemplate(0, new QLTemplatePrintSettings(PrinterModel.QL_820NWB), replacers).getCode());
        assertSame(PrintError.ErrorCode.PrintSettingsError, driver.printTemplate(12, null, replacers).getCode());
        printer.clearReceived();
        // Null replacers are accepted: the stream then holds only the start command and the 0x1A
        // end.
        assertSame(PrintError.ErrorCode.NoError, driver.printTemplate(12, new QLTemplatePrintSettings(PrinterModel.QL_820NWB), null).getCode());
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 'i', 'T', 12, 0, 1, 0x1A}, printer.received());
    }

    @Test
    public void failedPrintCarriesTheLibrarysLogs() {
        printer.setErrorBits(StandInPrinter.ERR_JAM);
        PrintError error = driver.printImage(WifiDriverTest.image(8, 8), settings());
        assertSame(PrintError.ErrorCode.PrinterStatusErrorPaperJam, error.getCode());

        // A null bitmap fails inside the library, which records an Error-level log whose code is
        // FilepathURLError's id and whose place is "printImage".
        PrintError noBitmap = driver.printImage((android.graphics.Bitmap) null, settings());
        assertFalse(noBitmap.getAllLogs().isEmpty());
        Log main = noBitmap.getErrorLog();
        assertNotNull(main);
        assertSame(Log.Level.Error, main.getLevel());
        assertEquals(PrintError.ErrorCode.FilepathURLError.getID(), main.getErrorCode());
        assertEquals("printImage", main.getWhereCause());
    }

    /**
     * Joins the arrays in order; the first loop sums their lengths to size the result, the second
     * copies each one after the last. No parts give an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, at, p.length);
            at += p.length;
        }
        return all;
    }
}
