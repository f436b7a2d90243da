package com.obvovan.ptouch.sdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CustomPaperInfo
 */
public final class CustomPaperInfo{

    public final PrinterInfo.Model printerModel;

    /**
     * papertype
     */
    public final PaperKind paperKind;


    /**
     * <p> Unit flag of dot,mm,inch</p>
     * unit。<br>
     * It can be set any unit between DOT, MM and INCH.<br>
     * <b> If unit is DOT, there is rounding error.</b>
     */
    public final Unit unit;


    /**
     * <p> width of tape</p>
     */
    public final float tapeWidth;
    /**
     * <p> length of paper</p>
     * <p>It is 0 unless paperKind is DIE_CUT or MARKED_ROLL.</p>
     */
    public final float tapeLength;
    /**
     * <p>Right margin</p>
     */
    public final float rightMargin;
    /**
     * Left margin
     */
    public final float leftMargin;
    /**
     * top margin
     */
    public final float topMargin;

    /**
     * bottom margin
     */
    public final float bottomMargin;

    /** Pitch of two adjacent labels (valid only for DIE_CUT) */
    public final float labelPitch;

    /** Position of mark (valid only for CutMark roll) */
    public final float markPosition;

    /** Height of mark (valid only for CutMark roll) */
    public final float markHeight;

    /**
     * Error information on parameters to set to CustomPaperInfo.
     */
    public enum ErrorParameter {
        /**
         * Internal processing error.
         */
        InternalError(-1),
        /**
         * There is no error parameter.
         */
        NoErrorParameters(0),
        /**
         * tapeWidth parameter.
         */
        TapeWidth(1),
        /**
         * tapeLength parameter.
         */
        TapeLength(2),
        /**
         * rightMargin parameter.
         */
        RightMargin(3),
        /**
         * leftMargin parameter.
         */
        LeftMargin(4),
        /**
         * topMargin parameter.
         */
        TopMargin(5),
        /**
         * bottomMargin parameter.
         */
        BottomMargin(6),
        /**
         * labelPitch parameter
         */
        LabelPitch(7),
        /**
         * Position of mark.
         */
        MarkPosition(8),
        /**
         * Height of mark.
         */
        MarkHeight(9),
        /**
         * The printer name is invalid.
         */
        PrinterName(40),
        /**
         * The printer is not supported.
         */
        NotSupportPrinter(99);

        public final int id;

        ErrorParameter(int id) {
            this.id = id;
        }

        /**
         * Unknown ids map to InternalError instead of null.
         */
        static ErrorParameter valueOf(int id) {
            for (ErrorParameter v : values()) {
                if (v.id == id) return v;
            }
            return ErrorParameter.InternalError;
        }
    }

    /**
     * ErrorDetail
     */
    public enum ErrorDetail{
        /**
         * no error.
         */
        NoError(0),
        /**
         * expectation error.
         */
        ExpectionError(1),
        /**
         * over the upper limit.
         */
        OverTheUpperLimit(2),
        /**
         * below the lower limit.
         */
        BelowTheLowerLimit(3),
        /**
         * could not create PTD data.
         */
        FailToCreatePTDFile(7),
        /**
         * unsupported.
         */
        UnSuppoted(11);

        public final int id;

        /**
         *
         * @param id id
         */
        ErrorDetail(int id){
            this.id = id;
        }

        /**
         * Unknown ids map to ExpectionError instead of null.
         */
        static ErrorDetail valueOf(int id) {
            for (ErrorDetail v : values()) {
                if (v.id == id) return v;
            }
            return ErrorDetail.ExpectionError;
        }
    }


    /**
     * Generate an CustomPaperInfo instance.
     */
    private CustomPaperInfo(PrinterInfo.Model printerModel, PaperKind paperKind, Unit unit, float tapeWidth, float tapeLength,
                            float rightMargin, float leftMargin, float topMargin, float bottomMargin, float labelPitch, float markPosition, float markHeight){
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
     * Models with a bundled PTD resource; a model missing here cannot use custom paper and gets
     * NotSupportPrinter from createCommandData.
     */
    private static final HashMap<PrinterInfo.Model,String> ptdMap = new HashMap<PrinterInfo.Model, String>(){
        {
            put(PrinterInfo.Model.RJ_4030, "ptd/bsr403ad.txt");
            put(PrinterInfo.Model.RJ_4030Ai, "ptd/bsr403aiad.txt");
            put(PrinterInfo.Model.RJ_4040, "ptd/bsr404ad.txt");
            put(PrinterInfo.Model.RJ_4230B, "ptd/bsr423ad.txt");
            put(PrinterInfo.Model.RJ_4250WB, "ptd/bsr425ad.txt");
            put(PrinterInfo.Model.RJ_3230B, "ptd/bsr323ad.txt");
            put(PrinterInfo.Model.RJ_3250WB, "ptd/bsr325ad.txt");
            put(PrinterInfo.Model.TD_4000, "ptd/bst40ad.txt");
            put(PrinterInfo.Model.TD_4100N, "ptd/bst41nad.txt");
            put(PrinterInfo.Model.TD_4410D, "ptd/bst441ad.txt");
            put(PrinterInfo.Model.TD_4420DN, "ptd/bst442ad.txt");
            put(PrinterInfo.Model.TD_4510D, "ptd/bst451ad.txt");
            put(PrinterInfo.Model.TD_4520DN, "ptd/bst452ad.txt");
            put(PrinterInfo.Model.TD_4550DNWB, "ptd/bst455ad.txt");
            put(PrinterInfo.Model.TD_2310D_203, "ptd/bst2312ad.txt");
            put(PrinterInfo.Model.TD_2310D_300, "ptd/bst2313ad.txt");
            put(PrinterInfo.Model.TD_2320D_203, "ptd/bst2322ad.txt");
            put(PrinterInfo.Model.TD_2320D_300, "ptd/bst2323ad.txt");
            put(PrinterInfo.Model.TD_2320DF_203, "ptd/bst232f2ad.txt");
            put(PrinterInfo.Model.TD_2320DF_300, "ptd/bst232f3ad.txt");
            put(PrinterInfo.Model.TD_2320DSA_203, "ptd/bst232s2ad.txt");
            put(PrinterInfo.Model.TD_2320DSA_300, "ptd/bst232s3ad.txt");
            put(PrinterInfo.Model.TD_2350D_203, "ptd/bst2352ad.txt");
            put(PrinterInfo.Model.TD_2350D_300, "ptd/bst2353ad.txt");
            put(PrinterInfo.Model.TD_2350DF_203, "ptd/bst235f2ad.txt");
            put(PrinterInfo.Model.TD_2350DF_300, "ptd/bst235f3ad.txt");
            put(PrinterInfo.Model.TD_2350DSA_203, "ptd/bst235s2ad.txt");
            put(PrinterInfo.Model.TD_2350DSA_300, "ptd/bst235s3ad.txt");
            put(PrinterInfo.Model.TD_2350DFSA_203, "ptd/bst235fs2ad.txt");
            put(PrinterInfo.Model.TD_2350DFSA_300, "ptd/bst235fs3ad.txt");


        }
    };

    /**
     *  Create a roll's custom paper info instance.
     * @param printerModel Printer model.
     * @param unit unit type
     * @param tapeWidth tape width
     * @param rightMargin right margin
     * @param leftMargin left margin
     * @param topMargin top margin
     * @return the generated CustomPaperInfo
     */
    public static CustomPaperInfo newCustomRollPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth,
                                                     float rightMargin, float leftMargin, float topMargin){
        // Roll paper has no length, bottom margin, pitch or mark, so those are passed as 0.
        return new CustomPaperInfo(printerModel, PaperKind.ROLL, unit, tapeWidth, 0, rightMargin, leftMargin, topMargin, 0, 0, 0, 0);
    }

    /**
     * Create a die cut's custom paper info instance.
     * @param printerModel Printer model.
     * @param unit unit type
     * @param tapeWidth tape width
     * @param tapeLength a tape length which can dealed with DieCut, MarkRoll
     * @param rightMargin right margin
     * @param leftMargin left margin
     * @param topMargin top margin
     * @param bottomMargin bottom margin
     * @param labelPitch the distance between two adjacent labels
     * @return the generated CustomPaperInfo
     */
    public static CustomPaperInfo newCustomDieCutPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth, float tapeLength,
                                                        float rightMargin, float leftMargin, float topMargin, float bottomMargin, float labelPitch){
        // Die-cut paper has no mark, so markPosition and markHeight are 0.
        return new CustomPaperInfo(printerModel, PaperKind.DIE_CUT, unit, tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, labelPitch, 0, 0);
    }

    /**
     * Create a CustomPaperInfo for mark roll.
     * @param printerModel Printer model.
     * @param unit unit type
     * @param tapeWidth tape width
     * @param tapeLength a tape length which can deal with DieCut, MarkRoll
     * @param rightMargin right margin
     * @param leftMargin left margin
     * @param topMargin top margin
     * @param bottomMargin bottom margin
     * @param markPosition the travel distance from an edge to the mark
     * @param markHeight the mark length of a traversal direction of tape
     * @return the generated CustomPaperInfo
     */
    public static CustomPaperInfo newCustomMarkRollPaper(PrinterInfo.Model printerModel, Unit unit, float tapeWidth, float tapeLength,
                                                         float rightMargin, float leftMargin, float topMargin, float bottomMargin,
                                                         float markPosition, float markHeight){

        // Marked roll has no label pitch, so labelPitch is 0.
        return new CustomPaperInfo(printerModel, PaperKind.MARKED_ROLL, unit, tapeWidth, tapeLength, rightMargin, leftMargin, topMargin, bottomMargin, 0, markPosition, markHeight);
    }

    /**
     * get the supported printer models which can use a custom paper.
     * @return Set of PrinterInfo.Model
     */
    public static Set<PrinterInfo.Model> getSupportedModels(){
        // Returns the live key set of the shared map; callers should not modify it.
        return ptdMap.keySet();
    }

    /**
     * Loads the model's PTD text and hands it with all parameters to native code, which builds the
     * command and the error list.
     */
    CustomPaperInfoCommandData createCommandData(){
        String s = loadPtdData(printerModel);
        // An unsupported model or an unreadable resource is reported as NotSupportPrinter with
        // FailToCreatePTDFile.
        if(s == null) return new CustomPaperInfoCommandData(ErrorParameter.NotSupportPrinter, ErrorDetail.FailToCreatePTDFile);
        return JNIWrapper.createCustomPaperInfoCommand(printerModel.getId(),s,paperKind.id,unit.id,
                tapeWidth, tapeLength, rightMargin, leftMargin, topMargin,
                bottomMargin, labelPitch, markPosition, markHeight);
    }

    /**
     * validate the information of the CustomPaperInfo whether usable.
     * @return error information for the parameters
     */
    public List<Map<ErrorParameter, ErrorDetail>> validate(){
        // Validation builds the full command and keeps only its error list, so it costs the same
        // as building the command.
        CustomPaperInfoCommandData commandData = createCommandData();
        return commandData.errorInfo;
    }

    /**
     * Returns null for an unmapped model or on IOException so the caller can report one error.
     */
    private String loadPtdData(PrinterInfo.Model printerModel) {
        ResourceLoader loader = new ResourceLoader();
        try {
            String s = ptdMap.get(printerModel);
            if (s == null) return null;
            return loader.loadResourceAsString(s);
        }catch (IOException e){
            return null;
        }
    }
}
