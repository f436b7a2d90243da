package com.obvovan.ptouch.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvovan.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

/** The older API's templates, firmware update and network discovery against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesFirmwareDiscoveryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInPrinter standIn;
    private Printer printer;

    @Before
    public void setUp() throws Exception {
        System.setProperty(DeviceFinder.BROADCAST_PROPERTY, "127.0.0.1");
        Printer.setUserPrinterInfo(null);
        standIn = new StandInPrinter("QL-820NWB", 53).start();
        printer = new Printer();
        PrinterInfo info = printer.getPrinterInfo();
        info.printerModel = PrinterInfo.Model.QL_820NWB;
        info.port = PrinterInfo.Port.NET;
        info.ipAddress = "127.0.0.1";
        info.workPath = tmp.getRoot().getPath();
        printer.setPrinterInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        standIn.close();
    }

    /**
     * Writes the text as UTF-8 and returns the path.
     */
    private String file(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void transfersListsAndRemovesTemplates() throws Exception {
        // The KEY= line gives the template its key, here 5.
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.transfer(file("shelf.blf", "KEY=5\nshelf label\n")).errorCode);
        File pdz = tmp.newFile("pack.pdz");
        // A .pdz is a zip; the key 9 comes from the .blf inside it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pdz))) {
            zip.putNextEntry(new ZipEntry("price.blf"));
            zip.write("KEY=9\nprice\n".getBytes(StandardCharsets.UTF_8));
        }
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.transfer(pdz.getPath()).errorCode);

        List<TemplateInfo> list = new ArrayList<>();
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.getTemplateList(list).errorCode);
        assertEquals(2, list.size());
        assertEquals(5, list.get(0).key);
        assertEquals("shelf.blf", list.get(0).fileName);
        // 18 bytes: "KEY=5\n" is 6 and "shelf label\n" is 12.
        assertEquals(18, list.get(0).fileSize);
        assertEquals(9, list.get(1).key);
        // The modified date lies within a minute of now.
        assertTrue(Math.abs(list.get(1).modifiedDate.getTime() - System.currentTimeMillis()) < 60_000);

        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.removeTemplate(Collections.singletonList(5)).errorCode);
        // The same list is passed again and ends with one entry, so getTemplateList replaces its
        // content instead of appending.
        printer.getTemplateList(list);
        assertEquals(1, list.size());
        assertEquals(9, list.get(0).key);

        assertSame(PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED, printer.transfer(file("shelf.txt", "KEY=5")).errorCode);
        // An empty key list is refused as an invalid parameter.
        assertSame(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER, printer.removeTemplate(new ArrayList<>()).errorCode);
    }

    @Test
    public void templatePrintSendsKeyAndReplacedTexts() {
        assertTrue(printer.startPTTPrint(7, null));
        assertTrue(printer.replaceText("A"));
        assertTrue(printer.replaceTextIndex("B", 1));
        assertTrue(printer.replaceTextName("C", "name"));
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.flushPTTPrint().errorCode);
        // ESC @ comes first and ESC i T with key 7 next; 'R' precedes replaceText's text, 'I' with
        // index 1 replaceTextIndex's, 'N' with length 4 and the name replaceTextName's, each text
        // after a two-byte length 1, 0; 0x1A ends the job.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 'i', 'T', 7, 0, 1, 'R', 1, 0, 'A', 'I', 1, 1, 0, 'B',
                'N', 4, 'n', 'a', 'm', 'e', 1, 0, 'C', 0x1A}, standIn.received());
    }

    @Test
    public void updatesFirmwareFromOneFileOrAList() throws Exception {
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE, printer.updateFirm(file("main.blf", "VER=1.20\n")).errorCode);
        // The VER= line of the sent file becomes the printer's firmware version.
        assertEquals("1.20", printer.getFirmVersion());
        assertSame(PrinterInfo.ErrorCode.ERROR_NONE,
                printer.updateFirm(new ArrayList<>(Arrays.asList(file("a.blf", "VER=1.30\n"), file("b.blf", "VER=1.31\n")))).errorCode);
        // After a list the version is that of the last file, 1.31.
        assertEquals("1.31", printer.getFirmVersion());

        printer.getPrinterInfo().port = PrinterInfo.Port.BLE;
        // Over BLE, firmware update is refused with ERROR_PORT_NOT_SUPPORTED.
        assertSame(PrinterInfo.ErrorCode.ERROR_PORT_NOT_SUPPORTED, printer.updateFirm(file("c.blf", "VER=2")).errorCode);
    }

    @Test
    public void findsNetworkPrinters() throws Exception {
        NetPrinter[] found = printer.getNetPrinters("QL-820NWB");
        assertEquals(1, found.length);
        assertEquals("127.0.0.1", found[0].ipAddress);
        assertEquals("Brother QL-820NWB", found[0].modelName);
        assertEquals("E0000001", found[0].serNo);
        assertEquals("BRN008077123456", found[0].nodeName);
        assertEquals("0x00:80:77:12:34:56", found[0].macAddress);
        assertEquals("Shelf 1", found[0].location);
        assertEquals(0, printer.getNetPrinters("PT-P750W").length);
        // With several model names, a printer matching any one of them is found.
        assertEquals(1, printer.getNetPrinters(new String[]{"PT-P750W", "QL-820NWB"}).length);

        NetPrinter info = printer.getNetPrinterInfo("127.0.0.1");
        assertEquals("Brother QL-820NWB", info.modelName);
        assertEquals("Shelf 1", info.location);

        // The callback runs on the discovery worker, so the list is thread-safe.
        List<NetPrinter> discovered = new CopyOnWriteArrayList<>();
        NetworkDiscovery discovery = new NetworkDiscovery(discovered::add);
        assertTrue(discovery.start(Collections.singletonList("QL-820NWB")));
        // Waits at most 50 × 100 ms = 5 seconds for the first result.
        for (int i = 0; i < 50 && discovered.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The worker leaves within one discovery round, well before stop's 3-second limit.
        long stopping = System.currentTimeMillis();
        discovery.stop();
        assertTrue(System.currentTimeMillis() - stopping < 2500);
        assertEquals(1, discovered.size());
        assertEquals("127.0.0.1", discovered.get(0).ipAddress);
    }
}
