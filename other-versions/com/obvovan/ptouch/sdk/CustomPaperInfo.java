/*
 * Describes a custom paper layout for one printer model and turns it into a printer command
 * through native code. The three static factories fix the paper kind and set to zero the
 * measurements that kind does not use. createCommandData then looks up the model's text resource
 * in ptdMap, loads it and hands it, with every measurement, to JNIWrapper. validate runs the same
 * path and returns only the error list, whose entries use the two nested enums to name the faulty
 * field and the kind of fault.
 */
package com.obvovan.ptouch.sdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CustomPaperInfo {
    /**
     * Field ids as reported by the native check; valueOf(int) scans all constants and falls back
     * to InternalError for any id it does not know, so a lookup never returns null.
     */
    public enum ErrorParameter {
        InternalError(-1),
        TapeWidthError(1),
        TapeLengthError(2),
        RightMarginError(3),
        LeftMarginError(4),
        TopMarginError(5),
        BottomMarginError(6),
        LabelPitchError(7),
        MarkPositionError(8),
        MarkHeightError(9);

        public final int id;

        ErrorParameter(int id) {
            this.id = id;
        }

        static ErrorParameter valueOf(int id) {
            ErrorParameter[] array = values();
            for (ErrorParameter parameter : array) {
                if (id == parameter.id) {
                    return parameter;
                }
            }

            return InternalError;
        }
    }

    /**
     * The ids are not contiguous, e.g. valueOf(1) or valueOf(4) matches no constant and returns
     * InternalError.
     */
    public enum ErrorDetail {
        InternalError(-1, "Ask the support"),
        OverUpperLimitError(2, "Decrease the value"),
        BelowLowerLimitError(3, "Increase the value"),
        InternalPTDError(7, "Ask the support");

        public final int id;
        public final String message;

        ErrorDetail(int id, String message) {
            this.id = id;
            this.message = message;
        }

        static ErrorDetail valueOf(int id) {
            ErrorDetail[] array = values();
            for (ErrorDetail detail : array) {
                if (id == detail.id) {
                    return detail;
                }
            }

            return InternalError;
        }
    }

    public final PrinterInfo.Model printerModel;
    public final PaperKind paperKind;
    public final Unit unit;
    public final float tapeWidth;
    public final float tapeLength;
    public final float rightMargin;
    public final float leftMargin;
    public final float topMargin;
    public final float bottomMargin;
    public final float labelPitch;
    public final float markPosition;
    public final float markHeight;

    private CustomPaperInfo(PrinterInfo.Model printerModel, PaperKind paperKind, Unit unit,
                           float tapeWidth, float tapeLength, float rightMargin, float leftMargin,
                           float topMargin, float bottomMargin, float labelPitch,
                           float markPosition, float markHeight) {
        this.printerModel = printerModel;
        this.paperKind = paperKind;
        this.unit = unit;
        this.tapeWidth = tapeWidth;
        this.tapeLength = tapeLength;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.labelPitch = labelPitch;
        this.markPosition = markPosition;
        this.markHeight = markHeight;
    }

    /**
     * Only models listed here can build a command; any other model ends in the InternalError pair.
     */
    private static final HashMap<PrinterInfo.Model, String> ptdMap = new HashMap<PrinterInfo.Model, String>() {{
        put(PrinterInfo.Model.RJ_4030, "ptd/bsr403ad.txt");
        put(PrinterInfo.Model.RJ_4030Ai, "ptd/bsr403aiad.txt");
        put(PrinterInfo.Model.RJ_4040, "ptd/bsr404ad.txt");
        put(PrinterInfo.Model.RJ_4230B, "ptd/bsr423ad.txt");
        put(PrinterInfo.Model.RJ_4250WB, "ptd/bsr425ad.txt");
        put(PrinterInfo.Model.TD_4000, "ptd/bst40ad.txt");
        put(PrinterInfo.Model.TD_4100N, "ptd/bst41nad.txt");
        put(PrinterInfo.Model.TD_4410D, "ptd/bst441ad.txt");
        put(PrinterInfo.Model.TD_4420DN, "ptd/bst442ad.txt");
        put(PrinterInfo.Model.TD_4510D, "ptd/bst451ad.txt");
        put(PrinterInfo.Model.TD_4520DN, "ptd/bst452ad.txt");
        put(PrinterInfo.Model.TD_4550DNWB, "ptd/bst455ad.txt");
    }};

    /**
     * Roll paper has no fixed length, so tapeLength, bottomMargin, labelPitch and both mark values
     * are passed as 0.
     */
    public static CustomPaperInfo newCustomRollPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth, float rightMargin, float leftMargin, float topMargin) {
        return new CustomPaperInfo(printerModel, PaperKind.ROLL, unit, tapeWidth, 0, rightMargin, leftMargin, topMargin, 0, 0, 0, 0);
    }

    /**
     * Die-cut labels use length, all four margins and pitch; only the two mark values are 0.
     */
    public static CustomPaperInfo newCustomDieCutPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth, float tapeLength, float rightMargin, float leftMargin, float topMargin, float bottomMargin, float labelPitch) {
        return new CustomPaperInfo(printerModel, PaperKind.DIE_CUT, unit, tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, labelPitch, 0, 0);
    }

    /**
     * Marked roll paper uses the mark position and height instead of a pitch, so labelPitch is 0.
     */
    public static CustomPaperInfo newCustomMarkRollPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth, float tapeLength, float rightMargin, float leftMargin, float topMargin, float bottomMargin, float markPosition, float markHeight) {
        return new CustomPaperInfo(printerModel, PaperKind.MARKED_ROLL, unit, tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, 0, markPosition, markHeight);
    }

    /**
     * Returns the map's own key view, so it lists exactly the models that have an entry in ptdMap.
     */
    public static Set<PrinterInfo.Model> getSupportedModels() {
        return ptdMap.keySet();
    }

    CustomPaperInfoCommandData createCommandData() {
        String data = loadPtdData(printerModel);

        // A missing resource skips the native call and yields an empty command with one
        // InternalError/InternalError entry.
        if (data == null) {
            return new CustomPaperInfoCommandData(ErrorParameter.InternalError, ErrorDetail.InternalError);
        }

        // The model reaches the native call as a fixed prefix followed by getName(), not as the
        // enum constant.
        String createPjIni = "Brother " + printerModel.getName();

        return JNIWrapper.createCustomPaperInfoCommand(createPjIni, data, paperKind.id, unit.id, tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, labelPitch, markPosition, markHeight);
    }

    /**
     * Builds the whole command each time, loading the resource and calling native code, then keeps
     * only the list: one single-entry map per reported problem.
     */
    public List<Map<ErrorParameter, ErrorDetail>> validate() {
        CustomPaperInfoCommandData data = createCommandData();
        return data.errorInfo;
    }

    /**
     * Returns null both for a model without a map entry and for an IOException while reading;
     * other exceptions are not caught here.
     */
    private String loadPtdData(PrinterInfo.Model printerModel) {
        ResourceLoader loader = new ResourceLoader();

        try {
            String fileName = ptdMap.get(printerModel);
            if (fileName == null) {
                return null;
            }

            return loader.loadResourceAsString(fileName);
        } catch (IOException ignored) {
            return null;
        }
    }


}
