/*
 * Runs one full print against a StandInPrinter on the loopback address. A network search finds the
 * printer, and the first channel it returns supplies the address for a new Wi-Fi channel. The
 * driver opened on that channel prints a small black bitmap with QL-820NWB settings, then reads
 * the printer status. The steps must run in this order: the broadcast property is set before the
 * search, the driver needs the found channel, and the channel is closed before the try block
 * closes the printer.
 */
package com.obvovan.example;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.GetStatusResult;
import com.obvovan.sdk.lmprinter.NetworkSearchOption;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerateResult;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.obvovan.sdk.lmprinter.PrinterSearchResult;
import com.obvovan.sdk.lmprinter.PrinterSearcher;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import jp.co.obvovan.adev.devicefinder.lib.DeviceFinder;

/**
 * The example: the host's part of a print. Robolectric is the Android host; the stand-in printer
 * listens on 127.0.0.1. Finds it by a network search, opens a Wi-Fi channel, prints an image and
 * reads the status. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

    @Test
    public void run() throws Exception {
        // DeviceFinder.discoverDevice reads this property instead of its broadcast default, so the
        // SNMP discovery request goes to loopback, where the StandInPrinter answers; it must be
        // set before the search starts.
        System.setProperty(DeviceFinder.BROADCAST_PROPERTY, "127.0.0.1");
        // The try-with-resources closes the StandInPrinter only after the channel to it has been
        // closed inside the block.
        try (StandInPrinter printer = new StandInPrinter("QL-820NWB", 53).start()) {
            PrinterSearchResult search = PrinterSearcher.startNetworkSearch(RuntimeEnvironment.getApplication(),
                    new NetworkSearchOption(2, false), null);
            System.out.println("search: " + search.getError().getCode());
            // Takes the first channel found; if nothing answered there is no channel to take, so
            // the rest of the run depends on the search finding the printer.
            Channel found = search.getChannels().get(0);
            System.out.println("found: " + found.getExtraInfo().get(Channel.ExtraInfoKey.ModelName)
                    + " at " + found.getChannelInfo());

            // Builds a fresh Wi-Fi channel from the found channel's info rather than reusing the
            // search result's channel.
            PrinterDriverGenerateResult open = PrinterDriverGenerator.openChannel(Channel.newWifiChannel(found.getChannelInfo()));
            System.out.println("open channel: " + open.getError().getCode());
            PrinterDriver driver = open.getDriver();

            QLPrintSettings settings = new QLPrintSettings(PrinterModel.QL_820NWB);
            settings.setLabelSize(QLPrintSettings.LabelSize.RollW62);
            // A new temporary directory gives the driver a writable work path;
            // PrintError.ErrorCode has WorkPathError for a path it cannot use.
            settings.setWorkPath(Files.createTempDirectory("example").toString());
            Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            // Filled entirely black, so every pixel of the 64x32 image prints.
            image.eraseColor(Color.BLACK);
            PrintError print = driver.printImage(image, settings);
            // rasterLines() is counted on the StandInPrinter's side, so the output shows whether
            // the raster data actually arrived.
            System.out.println("print: " + print.getCode() + " (" + printer.rasterLines() + " lines received)");

            // Uses the same driver and channel as the print, after it has finished.
            GetStatusResult status = driver.getPrinterStatus();
            System.out.println("status: " + status.getError().getCode() + ", model "
                    + status.getPrinterStatus().getModel() + ", error " + status.getPrinterStatus().getErrorCode());
            driver.closeChannel();
        }
    }
}
