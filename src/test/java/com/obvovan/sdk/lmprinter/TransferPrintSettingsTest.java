/*
 * Checks that TransferPrintSettings.transferSettings copies QL and PJ settings, each wrapped in
 * GeneralPrintSettings, onto the matching fields of a new PrinterInfo, and that
 * Log.Companion.pickMainLog picks the main log from a list. These cases run on plain JUnit,
 * without the Robolectric runner the other classes use.
 */
package com.obvovan.sdk.lmprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.sdk.lmprinter.setting.PJPaperSize;
import com.obvovan.sdk.lmprinter.setting.PJPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class TransferPrintSettingsTest {

    @Test
    public void qlSettingsReachPrinterInfo() {
        QLPrintSettings ql = new QLPrintSettings(PrinterModel.QL_1110NWB);
        ql.setLabelSize(QLPrintSettings.LabelSize.RollW102);
        ql.setHAlignment(PrintImageSettings.HorizontalAlignment.Right);
        ql.setVAlignment(PrintImageSettings.VerticalAlignment.Center);
        ql.setScaleMode(PrintImageSettings.ScaleMode.ScaleValue);
        // Scale mode ScaleValue becomes PrintMode.SCALE, and the value 1.5 is carried over
        // unchanged.
        ql.setScaleValue(1.5f);
        // Mode9 compression sets mode9 and leaves rawMode false; compression None in the PJ case
        // does the opposite.
        ql.setCompress(PrintImageSettings.CompressMode.Mode9);
        ql.setWorkPath("/tmp/ql");
        PrinterInfo info = new PrinterInfo();

        TransferPrintSettings.transferSettings(new GeneralPrintSettings(ql), info);

        assertSame(PrinterInfo.Model.QL_1110NWB, info.printerModel);
        // QL-1110NWB labels come from the QL-1100 table; the QL-700 table has no W102.
        assertEquals(17, info.labelNameIndex);
        assertSame(PrinterInfo.Align.RIGHT, info.align);
        assertSame(PrinterInfo.VAlign.MIDDLE, info.valign);
        assertSame(PrinterInfo.PrintMode.SCALE, info.printMode);
        assertEquals(1.5, info.scaleValue, 0.0);
        assertTrue(info.mode9);
        assertFalse(info.rawMode);
        assertEquals("/tmp/ql", info.workPath);
    }

    @Test
    public void pjSettingsReachPrinterInfo() {
        PJPrintSettings pj = new PJPrintSettings(PrinterModel.PJ_763MFi);
        pj.setPaperSize(PJPaperSize.newPaperSize(PJPaperSize.PaperSize.Letter));
        // The test pins these choices to their PrinterInfo values: StrongLevel2 to pjDensity 7,
        // PARC001 to the anti-curl roll case, and Speed_1_9inchPerSec to pjSpeed 1.
        pj.setDensity(PJPrintSettings.Density.StrongLevel2);
        pj.setRollCase(PJPrintSettings.RollCase.PARC001);
        pj.setPrintSpeed(PJPrintSettings.PrintSpeed.Speed_1_9inchPerSec);
        pj.setCompress(PrintImageSettings.CompressMode.None);
        PrinterInfo info = new PrinterInfo();

        TransferPrintSettings.transferSettings(new GeneralPrintSettings(pj), info);

        assertSame(PrinterInfo.Model.PJ_763MFi, info.printerModel);
        assertSame(PrinterInfo.PaperSize.LETTER, info.paperSize);
        assertEquals(7, info.pjDensity);
        assertSame(PrinterInfo.PjRollCase.PJ_ROLLCASE_WITH_ANTICURL, info.rollPrinterCase);
        assertEquals(1, info.pjSpeed);
        assertTrue(info.rawMode);
        assertFalse(info.mode9);
    }

    @Test
    public void mainLogIsTheLastOfTheHighestLevel() {
        Log notice = new Log("t1", Log.Level.Notice, "n", 1, "w", "i");
        Log firstError = new Log("t2", Log.Level.Error, "e1", 2, "w", "i");
        Log warning = new Log("t3", Log.Level.Warning, "w", 3, "w", "i");
        Log lastError = new Log("t4", Log.Level.Error, "e2", 4, "w", "i");

        // Two logs share the highest level, Error; the later one, t4, wins over t2, while Notice
        // and Warning are never picked. An empty list gives null.
        assertSame(lastError, Log.Companion.pickMainLog(Arrays.asList(notice, firstError, warning, lastError)));
        assertNull(Log.Companion.pickMainLog(Collections.<Log>emptyList()));
    }
}
