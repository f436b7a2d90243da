/*
 * Holds one mutable set of print options for an RJ printer model. It combines the image options
 * from PrintImageSettings with a custom paper size, print density, a 180-degree rotation flag and
 * a peel-label flag. The constructor stores the model and gives every option except workPath a
 * default, including a roll paper size built through CustomPaperSize. The accessors store and
 * return values without checks. copyPrintSettings creates an instance for another model that holds
 * this one's options.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class RJPrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    /**
     * Set only in the constructor. Copies use the model passed to copyPrintSettings instead.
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

    // Limited RJPrintSettings
    private CustomPaperSize customPaperSize;
    private Density density;
    private boolean rotate180degrees;
    private boolean peelLabel;
    /**
     * Left unset by setDefaultPrintSettings, so it remains null until setWorkPath is called.
     */
    private String workPath;

    /**
     * Declaration order runs from WeakLevel5 through Neutral to StrongLevel5, which puts Neutral
     * at ordinal 5. UsePrinterSetting comes after that run at ordinal 11 and is the default.
     * Adding or reordering constants changes ordinal() but not Java serialization, which records
     * enum constants by name.
     */
    public enum Density {
        WeakLevel5,
        WeakLevel4,
        WeakLevel3,
        WeakLevel2,
        WeakLevel1,
        Neutral,
        StrongLevel1,
        StrongLevel2,
        StrongLevel3,
        StrongLevel4,
        StrongLevel5,
        UsePrinterSetting,
    }

    /**
     * Defaults are set right after the model is stored, so a fresh instance already has a paper
     * size and a density. A null model is stored as given.
     */
    public RJPrintSettings(PrinterModel printerModel) {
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

    public CustomPaperSize getCustomPaperSize() {
        return customPaperSize;
    }

    /**
     * Stores the reference passed in, so this settings object and the caller then share the same
     * CustomPaperSize object.
     */
    public void setCustomPaperSize(CustomPaperSize customPaperSize) {
        this.customPaperSize = customPaperSize;
    }

    public Density getDensity() {
        return density;
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    public boolean isRotate180degrees() {
        return rotate180degrees;
    }

    public void setRotate180degrees(boolean rotate180degrees) {
        this.rotate180degrees = rotate180degrees;
    }

    public boolean isPeelLabel() {
        return peelLabel;
    }

    public void setPeelLabel(boolean peelLabel) {
        this.peelLabel = peelLabel;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * After the constructor applies defaults, each option is overwritten from this object, so only
     * printerModel differs. customPaperSize is assigned by reference, so the copy and the original
     * point at the same CustomPaperSize object. Replacing it through setCustomPaperSize on one of
     * them leaves the other unchanged. Example: an original with Density.StrongLevel2 and
     * peelLabel true gives a copy for toPrinterModel with StrongLevel2 and peelLabel true.
     */
    public RJPrintSettings copyPrintSettings(PrinterModel toPrinterModel) {
        RJPrintSettings ss = new RJPrintSettings(toPrinterModel);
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
        ss.customPaperSize = this.customPaperSize;
        ss.density = this.density;
        ss.rotate180degrees = this.rotate180degrees;
        ss.peelLabel = this.peelLabel;
        ss.workPath = this.workPath;
        return ss;
    }

    /**
     * Only the constructor calls this, and workPath is the one option it leaves unset.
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

        // The default paper comes from CustomPaperSize.newRollPaperSize with a first argument of
        // 2.0, zero on all four margins and Unit.Inch.
        customPaperSize = CustomPaperSize.newRollPaperSize(2.0f, new CustomPaperSize.Margins(0.0f, 0.0f, 0.0f, 0.0f), CustomPaperSize.Unit.Inch);
        density = Density.UsePrinterSetting;
        rotate180degrees = false;
        peelLabel = false;
    }
}
