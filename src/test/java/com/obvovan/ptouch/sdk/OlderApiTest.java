package com.obvovan.ptouch.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** The older API, com.obvovan.ptouch.sdk.Printer, over Wi-Fi against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class OlderApiTest {
    /**
     * Holds generated images, files and the printer's work path, and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter standIn;
    private Printer printer;

    @Before
    public void setUp() throws Exception {
        // The user printer info is set through a static method, so it outlives a test; clearing it
        // first keeps an earlier test's settings out of this one.
        Printer.setUserPrinterInfo(null);
        standIn = new StandInPrinter("QL-820NWB", 53).start();
        printer = new Printer();
        PrinterInfo info = printer.getPrinterInfo();
        info.printerModel = PrinterInfo.Model.QL_820NWB;
        info.port = PrinterInfo.Port.NET;
        info.ipAddress = "127.0.0.1";
        info.labelNameIndex = LabelInfo.QL700.W62.ordinal();
        info.workPath = tmp.getRoot().getPath();
        // The W62 index set here is what configuresLabelsPapersAndSpec expects back as the paper
        // id.
        assertTrue(printer.setPrinterInfo(info));
    }

    @After
    public void tearDown() throws Exception {
        printer.endCommunication();
        standIn.close();
    }

    /**
     * White with a single black pixel, so each row still becomes a raster line and the line count
     * equals the height.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the temporary folder and returns its path, for the printFile
     * calls that pick a handler by file name.
     */
    private String file(String name, Bitmap bitmap) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Writes the bytes unchanged, for raw .prn, .bin, database and invalid-image files.
     */
    private String file(String name, byte[] data) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    @Test
    public void configuresLabelsPapersAndSpec() {
        LabelParam param = printer.getLabelParam();
        assertEquals(LabelInfo.QL700.W62.getId(), param.paperID);
        // Fails with -1 if the paper width is not positive, so the check covers both a set width
        // and 732 head pins.
        assertEquals(732, param.paperWidth > 0 ? param.headPinNum : -1);

        ArrayList<LabelParam> labels = Printer.getLabelParamList(PrinterInfo.Model.QL_820NWB);
        // The list holds one entry fewer than the QL700 constants.
        assertEquals(LabelInfo.QL700.values().length - 1, labels.size());
        assertEquals(300, printer.getPrinterSpec().mXDpi);
        assertTrue(printer.getPaperList().length > 0);

        LabelInfo dieCut = new LabelInfo();
        dieCut.labelNameIndex = LabelInfo.QL700.W62H29.ordinal();
        assertTrue(printer.setLabelInfo(dieCut));
        // getPaper reflects the die-cut label chosen by setLabelInfo.
        assertEquals(LabelInfo.QL700.W62H29.getId(), printer.getPaper().mPaperId);
        LabelInfo none = new LabelInfo();
        none.labelNameIndex = LabelInfo.QL700.UNSUPPORT.ordinal();
        // The UNSUPPORT entry is rejected, so setLabelInfo returns false.
        assertFalse(printer.setLabelInfo(none));

        // The custom paper file given is the one the printer info keeps.
        assertTrue(printer.setCustomPaper(PrinterInfo.Model.RJ_4040, "/paper/rj.bin"));
        assertEquals("/paper/rj.bin", printer.getPrinterInfo().customPaper);
    }

    @Test
    public void progressMessagesReachTheHandler() {
        List<PrinterInfo.Msg> messages = new ArrayList<>();
        // Messages are posted to the main looper, so they arrive only when the looper is idled
        // below.
        printer.setMessageHandle(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The second argument of setMessageHandle comes back as what on every message.
                assertEquals(7, msg.what);
                messages.add((PrinterInfo.Msg) msg.obj);
            }
        }, 7);
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printImage(image(8, 8)).errorCode);
        // Runs the messages the print posted; without this the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.containsAll(Arrays.asList(PrinterInfo.Msg.MESSAGE_START_CREATE_DATA,
                PrinterInfo.Msg.MESSAGE_START_SEND_DATA, PrinterInfo.Msg.MESSAGE_END_SEND_DATA)));
    }

    @Test
    public void sessionKeepsOneConnectionForTwoPrints() {
        // Opens one connection that both prints below reuse.
        assertTrue(printer.startCommunication());
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printImage(image(8, 5)).errorCode);
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printImage(image(8, 6)).errorCode);
        assertTrue(printer.endCommunication());
        assertEquals(1, standIn.connections());
        // The heights 5 and 6 add up to 11 lines over the single connection.
        assertEquals(11, standIn.rasterLines());
    }

    @Test
    public void printsFilesImagesListsAndPdfs() throws Exception {
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printFile(file("a.png", image(8, 4))).errorCode);
        // Four raster lines, one for each row of the 8 by 4 PNG.
        assertEquals(4, standIn.rasterLines());
        standIn.clearReceived();
        // A .prn file reaches the printer byte for byte, with nothing added around it.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printFile(file("a.prn", new byte[]{7, 7})).errorCode);
        assertArrayEquals(new byte[]{7, 7}, standIn.received());
        // A .txt file is refused before anything is sent.
        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.printFile(file("a.txt", new byte[]{1})).errorCode);

        // Soft focusing converts the image to a JPEG fitted to the label's 696-dot width first.
        PrinterInfo info = printer.getPrinterInfo();
        info.softFocusing = true;
        printer.setPrinterInfo(info);
        standIn.clearReceived();
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printFile(file("d.png", image(8, 4))).errorCode);
        // Scaling the 8-dot-wide image to 696 dots multiplies by 87, so its 4 rows become 4 × 87 =
        // 348 lines.
        assertEquals(348, standIn.rasterLines());
        info.softFocusing = false;
        // Switches soft focusing back off so the list and supplier prints below send their images
        // at their own size.
        printer.setPrinterInfo(info);

        standIn.clearReceived();
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE,
                printer.printFileList(Arrays.asList(file("b.png", image(8, 2)), file("c.png", image(8, 3)))).errorCode);
        // Heights 2 and 3 give 5 lines, spread over 2 pages, one per file.
        assertEquals(5, standIn.rasterLines());
        assertEquals(2, standIn.pages());

        standIn.clearReceived();
        List<Function0<Bitmap>> suppliers = Arrays.asList(() -> image(8, 9), () -> image(8, 1));
        // Each supplier is called to get the bitmap for its page.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printImagesWithFunction(suppliers).errorCode);
        // Heights 9 and 1 give 10 lines.
        assertEquals(10, standIn.rasterLines());

        standIn.clearReceived();
        File pdf = tmp.newFile("one.pdf");
        // Builds a one-page PDF with a 100 by 100 page.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(100, 100)));
            doc.save(pdf);
        }
        assertEquals(1, printer.getPDFFilePages(pdf.getPath()));
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printPdfFile(pdf.getPath(), 1).errorCode);
        // The square page scaled to the 696-dot width becomes 696 lines high.
        assertEquals(696, standIn.rasterLines());
        // Page 2 of a one-page PDF is refused as an invalid parameter.
        assertSame(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER, printer.printPdfFile(pdf.getPath(), 2).errorCode);
    }

    @Test
    public void failedPrintsReleaseTheirConnection() throws Exception {
        // As on a device, a file that is no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String bad = file("bad.png", new byte[]{1, 2, 3});
        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.printFile(bad).errorCode);
        PrinterInfo info = printer.getPrinterInfo();
        info.softFocusing = true;
        printer.setPrinterInfo(info);
        // With soft focusing on, the same invalid file is still refused.
        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.printFile(bad).errorCode);
        info.softFocusing = false;
        printer.setPrinterInfo(info);
        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.printFileList(Arrays.asList(bad)).errorCode);
        standIn.setErrorBits(StandInPrinter.ERR_COVER_OPEN);
        List<Function0<Bitmap>> suppliers = Arrays.asList(() -> image(8, 1));
        assertSame(PrinterInfo.ErrorCode.ERROR_COVER_OPEN, printer.printImagesWithFunction(suppliers).errorCode);
        standIn.setErrorBits(0);
        // Once the bit is cleared the printer prints again, which shows the earlier failures left
        // it usable.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.printImage(image(8, 1)).errorCode);
        // Each job opened a connection of its own, as none was left open.
        assertEquals(5, standIn.connections());
    }

    @Test
    public void savesTheHalftonedPreview() {
        Bitmap bitmap = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(1, 0, Color.rgb(100, 100, 100));
        bitmap.setPixel(2, 0, Color.rgb(200, 200, 200));
        bitmap.setPixel(3, 0, Color.WHITE);
        // With threshold 150, the gray of level 100 and the black pixel become black, and the gray
        // of level 200 and the white pixel become white.
        Bitmap preview = printer.saveBitmap(bitmap, PrinterInfo.Halftone.THRESHOLD.getId(), 150, 0);
        int[] pixels = new int[4];
        preview.getPixels(pixels, 0, 4, 0, 0, 4, 1);
        // The expected values are 0 and 0xFFFFFF with no alpha byte set.
        assertArrayEquals(new int[]{0, 0, 0xFFFFFF, 0xFFFFFF}, pixels);
    }

    @Test
    public void sendsBinaryFilesDataAndDatabases() throws Exception {
        // Without an open session, sendBinaryFile opens and closes a connection of its own.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.sendBinaryFile(file("x.bin", new byte[]{1, 2})).errorCode);
        // sendBinary writes on the open connection of a session.
        assertTrue(printer.startCommunication());
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.sendBinary(new byte[]{3}).errorCode);
        printer.endCommunication();
        // The two file bytes and the one sent in the session arrive in order as 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, standIn.received());
        // A send that fails keeps its error, though the status read after it would succeed.
        assertTrue(printer.startCommunication());
        standIn.dropConnections();
        // Large enough that the writes still go on when the reset arrives.
        assertSame(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR, printer.sendBinary(new byte[1_000_000]).errorCode);

        standIn.clearReceived();
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.sendDatabase(file("shop.csv", "a,b\n".getBytes())).errorCode);
        // The database header is ESC i D, the name length 4, the name shop taken from the file
        // name without its extension, then the data length 4 as four little-endian bytes, then the
        // 4 data bytes a,b and newline.
        assertArrayEquals(new byte[]{0x1B, 'i', 'D', 4, 's', 'h', 'o', 'p', 4, 0, 0, 0, 'a', ',', 'b', '\n'}, standIn.received());
        // Only .csv files are accepted as databases.
        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.sendDatabase(file("shop.txt", new byte[]{1})).errorCode);
        // A null path is refused as an invalid parameter.
        assertSame(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER, printer.sendBinaryFile(null).errorCode);
    }

    @Test
    public void statusLabelAndModelComeFromThePrinter() throws Exception {
        standIn.setErrorBits(StandInPrinter.ERR_COVER_OPEN);
        assertSame(PrinterInfo.ErrorCode.ERROR_COVER_OPEN, printer.getPrinterStatus().errorCode);
        standIn.setErrorBits(0);
        standIn.setMedia(StandInPrinter.MEDIA_DIE_CUT, 62, 29, LabelInfo.QL700.W62H29.getId(), 0x01, 0x04);
        LabelInfo label = printer.getLabelInfo();
        assertEquals(LabelInfo.QL700.W62H29.ordinal(), label.labelNameIndex);
        assertSame(LabelInfo.LabelColor.RED, label.labelFontColor);
        // checkLabelInPrinter gives the same ordinal as getLabelInfo.
        assertEquals(LabelInfo.QL700.W62H29.ordinal(), printer.checkLabelInPrinter());

        standIn.setModel("QL-810W", 52);
        PrinterInfo info = printer.getPrinterInfo();
        info.setPrinterModelFromStatus(printer.getPrinterStatus());
        assertSame(PrinterInfo.Model.QL_810W, info.printerModel);

        Printer.setUserPrinterInfo(null);
        // With no user printer info set, the status request is refused before connecting.
        assertSame(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER, printer.getPrinterStatus().errorCode);
        Printer.setUserPrinterInfo(info);
        standIn.close();
        assertSame(PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED, printer.getPrinterStatus().errorCode);
    }

    @Test
    public void readsPrinterAndFileInformation() throws Exception {
        assertEquals("1.04", printer.getFirmVersion());
        assertEquals("1.01", printer.getMediaVersion());
        assertEquals("E0000001", printer.getSerialNumber());
        assertTrue(printer.getSystemReport().startsWith("Model: Brother QL-820NWB"));
        assertEquals(3, printer.getInternalModelFlag());
        assertEquals(0, printer.getBootMode());
        assertEquals(80, printer.getBatteryInfo().batteryChargeLevel);
        assertEquals(0, printer.getBatteryWeak());
        standIn.setErrorBits(StandInPrinter.ERR_BATTERY_WEAK);
        // The battery-weak bit makes getBatteryWeak return 1.
        assertEquals(1, printer.getBatteryWeak());
        standIn.setInfo(StandInPrinter.INFO_INTERNAL_MODEL_FLAG, null);
        standIn.setErrorBits(0);
        assertEquals(Printer.PrinterInternalModelTypeFlagUnsupported, printer.getInternalModelFlag());

        // The version is read from the VER= line of a .blf file, for both firmware and media.
        String firm = file("main.blf", "HEAD\nVER=1.10\n".getBytes());
        assertEquals("1.10", printer.getFirmFileVer(firm));
        assertEquals("1.10", printer.getMediaFileVer(firm));
        // A file that is not a .blf gives null.
        assertEquals(null, printer.getFirmFileVer(file("main.txt", new byte[]{1})));
    }

    @Test
    public void printerSettingsAreWrittenAndReadBack() {
        Map<PrinterInfo.PrinterSettingItem, String> settings = new HashMap<>();
        settings.put(PrinterInfo.PrinterSettingItem.NET_SSID, "shop-net");
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.updatePrinterSettings(settings).errorCode);
        assertEquals("shop-net", standIn.setting(PrinterInfo.PrinterSettingItem.NET_SSID.getId()));

        Map<PrinterInfo.PrinterSettingItem, String> read = new HashMap<>();
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE,
                printer.getPrinterSettings(Arrays.asList(PrinterInfo.PrinterSettingItem.NET_SSID), read).errorCode);
        // Reading the same item back fills the map with the value written.
        assertEquals(settings, read);

        assertSame(PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED,
                printer.getPrinterSettings(Arrays.asList(PrinterInfo.PrinterSettingItem.NET_BOOTMODE), new HashMap<>()).errorCode);
    }
}
