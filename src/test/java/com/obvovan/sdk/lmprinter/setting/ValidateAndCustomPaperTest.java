/*
 * Checks three things: the issue codes ValidatePrintSettings reports for QL, PT and RJ settings,
 * CustomPaperInfo validation against each model's paper limits, and the resolutions
 * PrinterModelSpec gives. Each case resets the shared PrinterInfo first. codes() reduces a report
 * to its sorted code ids, so assertions do not depend on the order in which issues are found.
 */
package com.obvovan.sdk.lmprinter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvovan.ptouch.sdk.CustomPaperInfo;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.Unit;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.obvovan.sdk.lmprinter.PrinterModelSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Print settings validation, custom paper and the model spec, through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ValidateAndCustomPaperTest {

    @Before
    public void freshPrinterInfo() {
        Printer.setUserPrinterInfo(null);
    }

    /**
     * Sorting makes the list comparable with List.of regardless of issue order; a report with no
     * issues gives an empty list.
     */
    private static List<Integer> codes(ValidatePrintSettingsReport report) {
        List<Integer> codes = new ArrayList<>();
        for (ValidatePrintSettingsIssue issue : report.getIssues()) {
            codes.add(issue.getCodeId());
        }
        Collections.sort(codes);
        return codes;
    }

    @Test
    public void validQlSettingsHaveNoIssue() {
        QLPrintSettings ql = new QLPrintSettings(PrinterModel.QL_820NWB);
        ql.setLabelSize(QLPrintSettings.LabelSize.DieCutW62H29);
        assertEquals(Collections.emptyList(), codes(ValidatePrintSettings.validate(ql)));
    }

    @Test
    public void eachBrokenRuleGivesItsIssue() {
        QLPrintSettings ql = new QLPrintSettings(PrinterModel.QL_820NWB);
        ql.setLabelSize(QLPrintSettings.LabelSize.RollW102);
        ql.setNumCopies(0);
        ql.setHalftone(PrintImageSettings.Halftone.Threshold);
        ql.setHalftoneThreshold(20);
        // A 102 mm roll on QL-820NWB, zero copies and threshold 20 together give exactly the codes
        // 1, 4 and 6.
        assertEquals(List.of(1, 4, 6), codes(ValidatePrintSettings.validate(ql)));

        PTPrintSettings pt = new PTPrintSettings(PrinterModel.PT_P750W);
        pt.setLabelSize(PTPrintSettings.LabelSize.Width24mm);
        pt.setChainPrint(true);
        pt.setAutoCut(true);
        pt.setSpecialTapePrint(true);
        pt.setHalfCut(true);
        // Chain print, auto cut, special tape and half cut all set together give the codes 21, 22
        // and 23.
        assertEquals(List.of(21, 22, 23), codes(ValidatePrintSettings.validate(pt)));

        PTPrintSettings tooWide = new PTPrintSettings(PrinterModel.PT_E550W);
        tooWide.setLabelSize(PTPrintSettings.LabelSize.Width36mm);
        // A 36 mm tape on PT-E550W gives only code 1.
        assertEquals(List.of(1), codes(ValidatePrintSettings.validate(tooWide)));
    }

    @Test
    public void customPaperIsCheckedAgainstTheModelsPaperDefinition() {
        // A 100 mm roll with 1 mm margins on RJ-4030 passes with no error.
        CustomPaperInfo roll = CustomPaperInfo.newCustomRollPaper(PrinterInfo.Model.RJ_4030, Unit.Mm, 100, 1, 1, 1);
        assertEquals(Collections.emptyList(), roll.validate());

        CustomPaperInfo dieCut = CustomPaperInfo.newCustomDieCutPaper(PrinterInfo.Model.TD_2320D_203, Unit.Inch,
                3, 1, 0, 0, 0, 0, 0.1f);
        // A 3-inch die-cut label on TD-2320D_203 breaks the upper limit of its tape width.
        assertEquals(List.of(Map.of(CustomPaperInfo.ErrorParameter.TapeWidth, CustomPaperInfo.ErrorDetail.OverTheUpperLimit)),
                dieCut.validate());

        CustomPaperInfo mark = CustomPaperInfo.newCustomMarkRollPaper(PrinterInfo.Model.TD_4550DNWB, Unit.Mm,
                50, 30, 0, 0, 0, 0, 5, 1);
        assertEquals(List.of(Map.of(CustomPaperInfo.ErrorParameter.MarkHeight, CustomPaperInfo.ErrorDetail.BelowTheLowerLimit)),
                mark.validate());

        // QL-820NWB has no custom paper support, so validation reports NotSupportPrinter with
        // FailToCreatePTDFile.
        CustomPaperInfo unsupported = CustomPaperInfo.newCustomRollPaper(PrinterInfo.Model.QL_820NWB, Unit.Mm, 50, 1, 1, 1);
        assertEquals(List.of(Map.of(CustomPaperInfo.ErrorParameter.NotSupportPrinter, CustomPaperInfo.ErrorDetail.FailToCreatePTDFile)),
                unsupported.validate());
        assertTrue(CustomPaperInfo.getSupportedModels().contains(PrinterInfo.Model.RJ_4030));

        RJPrintSettings rj = new RJPrintSettings(PrinterModel.RJ_4030);
        // A 200 mm roll on RJ-4030 gives code 36, where the 100 mm roll above passed.
        rj.setCustomPaperSize(CustomPaperSize.newRollPaperSize(200, new CustomPaperSize.Margins(1, 1, 1, 1), CustomPaperSize.Unit.Mm));
        assertEquals(List.of(36), codes(ValidatePrintSettings.validate(rj)));
    }

    @Test
    public void modelSpecGivesTheModelsResolution() {
        assertEquals(300.0, new PrinterModelSpec(PrinterModel.QL_820NWB).getXdpi(), 0.0);
        assertEquals(300.0, new PrinterModelSpec(PrinterModel.TD_2350D_300).getYdpi(), 0.0);
        assertEquals(203.0, new PrinterModelSpec(PrinterModel.TD_2350D_203).getXdpi(), 0.0);
        // RJ-4030's vertical resolution differs from QL-820NWB's.
        assertNotEquals(new PrinterModelSpec(PrinterModel.RJ_4030).getYdpi(), new PrinterModelSpec(PrinterModel.QL_820NWB).getYdpi(), 0.0);
    }
}
