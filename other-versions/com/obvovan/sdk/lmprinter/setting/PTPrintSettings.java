/*
 * Holds one mutable set of print options for a PT printer model. It combines the shared image
 * options declared by PrintImageSettings with tape options such as label size, the cutting flags,
 * resolution and margin handling. The constructor records the model and then gives every option
 * except workPath a fixed default, so a new instance can be used without further calls. The
 * getters and setters only read and write fields. copyPrintSettings builds a fresh instance for
 * another model and overwrites each of its options with this one's values.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class PTPrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    /**
     * Set only by the constructor and never changed afterwards, because there is no setter.
     * copyPrintSettings takes the model from its argument instead of copying this field.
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

    // Limited PTPrintSettings
    private LabelSize labelSize;
    private boolean cutmarkPrint;
    private boolean autoCut;
    private boolean halfCut;
    private boolean chainPrint;
    private boolean specialTapePrint;
    private Resolution resolution;
    private boolean forceVanishingMargin;
    /**
     * No default is assigned, so this stays null until setWorkPath is called. Copies carry over
     * whatever value is here, including null.
     */
    private String workPath;

    /**
     * Label sizes that can be chosen through setLabelSize. Width6mm is the default set in
     * setDefaultPrintSettings.
     */
    public enum LabelSize {
        Width3_5mm,
        Width6mm,
        Width9mm,
        Width12mm,
        Width18mm,
        Width24mm,
        Width36mm,
        WidthHS_5_8mm,
        WidthHS_8_8mm,
        WidthHS_11_7mm,
        WidthHS_17_7mm,
        WidthHS_23_6mm,
        WidthFL_21x45mm,
    }

    /**
     * Defaults are applied right after the model is stored, so every field except workPath holds a
     * non-null value before any setter runs. A null model is stored as given.
     */
    public PTPrintSettings(PrinterModel printerModel) {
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
     * Stored as given, with no range check here. The default of 128 comes from
     * setDefaultPrintSettings.
     */
    @Override
    public void setHalftoneThreshold(int halftoneThreshold) {
        this.halftoneThreshold = halftoneThreshold;
    }

    @Override
    public int getNumCopies() {
        return numCopies;
    }

    /**
     * Any int is accepted here, including zero or negative counts. The default is 1.
     */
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

    public boolean isCutmarkPrint() {
        return cutmarkPrint;
    }

    public void setCutmarkPrint(boolean cutmarkPrint) {
        this.cutmarkPrint = cutmarkPrint;
    }

    public boolean isAutoCut() {
        return autoCut;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public boolean isHalfCut() {
        return halfCut;
    }

    public void setHalfCut(boolean halfCut) {
        this.halfCut = halfCut;
    }

    public boolean isChainPrint() {
        return chainPrint;
    }

    public void setChainPrint(boolean chainPrint) {
        this.chainPrint = chainPrint;
    }

    public boolean isSpecialTapePrint() {
        return specialTapePrint;
    }

    public void setSpecialTapePrint(boolean specialTapePrint) {
        this.specialTapePrint = specialTapePrint;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public boolean isForceVanishingMargin() {
        return forceVanishingMargin;
    }

    public void setForceVanishingMargin(boolean forceVanishingMargin) {
        this.forceVanishingMargin = forceVanishingMargin;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * Starts from a new instance, whose constructor first applies defaults, then overwrites every
     * option field. The result therefore matches this object in everything except printerModel.
     * All copied values are enums, primitives or a String, and each setter replaces its field, so
     * a later change to either object never alters the other. Example: copying an instance set to
     * Width12mm with autoCut true gives a new object for toPrinterModel with Width12mm and autoCut
     * true.
     */
    public PTPrintSettings copyPrintSettings(PrinterModel toPrinterModel) {
        PTPrintSettings ss = new PTPrintSettings(toPrinterModel);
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
        ss.cutmarkPrint = this.cutmarkPrint;
        ss.autoCut = this.autoCut;
        ss.halfCut = this.halfCut;
        ss.chainPrint = this.chainPrint;
        ss.specialTapePrint = this.specialTapePrint;
        ss.resolution = this.resolution;
        ss.forceVanishingMargin = this.forceVanishingMargin;
        ss.workPath = this.workPath;
        return ss;
    }

    /**
     * Called only from the constructor, and writes every field except printerModel and workPath. A
     * change here alters the starting state of every new instance. Copies overwrite these values
     * straight away, so copies are not affected.
     */
    private void setDefaultPrintSettings() {
        scaleMode = ScaleMode.FitPageAspect;
        // Kept at 1.0 even though the default mode is FitPageAspect. Switching the mode to
        // ScaleValue without also setting a value therefore leaves 1.0 stored.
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

        labelSize = PTPrintSettings.LabelSize.Width6mm;
        cutmarkPrint = false;
        autoCut = false;
        halfCut = false;
        chainPrint = false;
        specialTapePrint = false;
        resolution = Resolution.Normal;
        forceVanishingMargin = false;
    }
}
