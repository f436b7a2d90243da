/*
 * Holds one mutable set of print options for a QL printer model. It combines the image options
 * declared by PrintImageSettings with label size, two cutting flags and resolution. The
 * constructor stores the model and then assigns a default to every option except workPath. The
 * accessors only read and write fields, with no checks. copyPrintSettings produces a new instance
 * for a given model that carries over every option of this one.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class QLPrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    /**
     * Fixed at construction, because there is no setter. Copies receive the model passed to
     * copyPrintSettings, not this value.
     */
    private PrinterModel printerModel;
    // PrintImageSettings
    private ScaleMode scaleMode;
    private float scaleValue;
    private Orientation printOrientation;
    private Halftone halftone;
    private HorizontalAlignment hAlignment;
    private VerticalAlignment vAlignment;
    private CompressMode compress;
    private int halftoneThreshold;
    private int numCopies;
    private boolean skipStatusCheck;
    private PrintQuality printQuality;

    // Limited QLPrintSettings
    private LabelSize labelSize;
    private boolean autoCut;
    private boolean cutAtEnd;
    private Resolution resolution;
    /**
     * No default is assigned, so this is null until setWorkPath is called.
     */
    private String workPath;

    /**
     * Constants are kept in declaration order, and nothing in this class maps them to dimensions.
     * RollW62 is the default. Reordering changes ordinal() values but not Java serialization,
     * which writes enum constants by name.
     */
    public enum LabelSize {
        DieCutW17H54,
        DieCutW17H87,
        DieCutW23H23,
        DieCutW29H42,
        DieCutW29H90,
        DieCutW38H90,
        DieCutW39H48,
        DieCutW52H29,
        DieCutW62H29,
        DieCutW62H100,
        DieCutW60H86,
        DieCutW54H29,
        DieCutW102H51,
        DieCutW102H152,
        DieCutW103H164,
        RollW12,
        RollW29,
        RollW38,
        RollW50,
        RollW54,
        RollW62,
        RollW62RB,
        RollW102,
        RollW103,
        DTRollW90,
        DTRollW102,
        DTRollW102H51,
        DTRollW102H152,
    }

    /**
     * Defaults are applied after the model is stored, so a fresh instance has non-null values for
     * every option except workPath. A null model is stored as given.
     */
    public QLPrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
        setDefaultPrintSettings();
    }

    @Override
    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public float getScaleValue() {
        return scaleValue;
    }

    @Override
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    @Override
    public Orientation getPrintOrientation() {
        return printOrientation;
    }

    @Override
    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    @Override
    public Halftone getHalftone() {
        return halftone;
    }

    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    @Override
    public HorizontalAlignment getHAlignment() {
        return hAlignment;
    }

    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) {
        this.hAlignment = hAlignment;
    }

    @Override
    public VerticalAlignment getVAlignment() {
        return vAlignment;
    }

    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    @Override
    public CompressMode getCompress() {
        return compress;
    }

    @Override
    public void setCompress(CompressMode compress) {
        this.compress = compress;
    }

    @Override
    public int getHalftoneThreshold() {
        return halftoneThreshold;
    }

    /**
     * Any int is stored, with no range check here. The default is 128.
     */
    @Override
    public void setHalftoneThreshold(int halftoneThreshold) {
        this.halftoneThreshold = halftoneThreshold;
    }

    @Override
    public int getNumCopies() {
        return numCopies;
    }

    @Override
    public void setNumCopies(int numCopies) {
        this.numCopies = numCopies;
    }

    @Override
    public boolean isSkipStatusCheck() {
        return skipStatusCheck;
    }

    @Override
    public void setSkipStatusCheck(boolean skipStatusCheck) {
        this.skipStatusCheck = skipStatusCheck;
    }

    @Override
    public PrintQuality getPrintQuality() {
        return printQuality;
    }

    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }

    public LabelSize getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    public boolean isAutoCut() {
        return autoCut;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public boolean isCutAtEnd() {
        return cutAtEnd;
    }

    public void setCutAtEnd(boolean cutAtEnd) {
        this.cutAtEnd = cutAtEnd;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * Builds a new instance, which first applies its own defaults, then overwrites each option
     * from this object, so none of those defaults survive into the result. Only printerModel
     * differs, and it is taken from toPrinterModel. Every value is an enum, primitive or String,
     * and each setter replaces its field, so a later change to either object does not reach the
     * other. Example: an original with RollW29, autoCut true and cutAtEnd false gives a copy with
     * the same three values for the new model.
     */
    public QLPrintSettings copyPrintSettings(PrinterModel toPrinterModel) {
        QLPrintSettings ss = new QLPrintSettings(toPrinterModel);
        ss.scaleMode = this.scaleMode;
        ss.scaleValue = this.scaleValue;
        ss.printOrientation = this.printOrientation;
        ss.halftone = this.halftone;
        ss.hAlignment = this.hAlignment;
        ss.vAlignment = this.vAlignment;
        ss.compress = this.compress;
        ss.halftoneThreshold = this.halftoneThreshold;
        ss.numCopies = this.numCopies;
        ss.skipStatusCheck = this.skipStatusCheck;
        ss.printQuality = this.printQuality;
        ss.labelSize = this.labelSize;
        ss.autoCut = this.autoCut;
        ss.cutAtEnd = this.cutAtEnd;
        ss.resolution = this.resolution;
        ss.workPath = this.workPath;
        return ss;
    }

    /**
     * Reached only through the constructor. It writes every field except printerModel and
     * workPath.
     */
    private void setDefaultPrintSettings() {
        scaleMode = ScaleMode.FitPageAspect;
        scaleValue = 1.0f;
        printOrientation = Orientation.Portrait;
        halftone = Halftone.Threshold;
        hAlignment = HorizontalAlignment.Left;
        vAlignment = VerticalAlignment.Top;
        compress = CompressMode.Mode9;
        halftoneThreshold = 128;
        numCopies = 1;
        skipStatusCheck = false;
        printQuality = PrintQuality.Best;

        labelSize = QLPrintSettings.LabelSize.RollW62;
        // Both cut flags start false. They are separate fields, and this class does not tie one to
        // the other.
        autoCut = false;
        cutAtEnd = false;
        resolution = Resolution.Normal;
    }
}
