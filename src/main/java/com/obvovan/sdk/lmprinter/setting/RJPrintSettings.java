/*
 * Holds print-job options bound to one PrinterModel. It shares the PrintSettings and
 * PrintImageSettings options and their null-fallback getters with its sibling settings classes,
 * and adds paper size, density, 180-degree rotation and peel-label options. The constructor
 * applies defaults and then replaces the print quality with Fast, so a fresh instance differs from
 * setDefaultPrintSettings in that one field. customPaperSize is the one object-valued option with
 * no fallback on read. copyPrintSettings clones the options onto a new instance for another model,
 * and the Density enum lists the density values.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class RJPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

    /**
     * Set only in the constructor, with no setter, so copyPrintSettings is the way to reuse these
     * options with another model.
     */
    private PrinterModel printerModel;
    private ScaleMode scaleMode;
    private float scaleValue;
    private Orientation printOrientation;
    private Rotation imageRotation;
    private Halftone halftone;
    private HorizontalAlignment hAlignment;
    private VerticalAlignment vAlignment;
    private CompressMode compress;
    /**
     * Starts at 128 and, like numCopies, is stored without any range check.
     */
    private int halftoneThreshold;
    private int numCopies;
    private boolean skipStatusCheck;
    private PrintQuality printQuality;
    /**
     * Starts as the roll size built in setDefaultPrintSettings. A null passed to the setter is
     * kept, and getCustomPaperSize then returns null because it has no fallback.
     */
    private CustomPaperSize customPaperSize;
    private Density density;
    private boolean rotate180degrees;
    private boolean peelLabel;
    /**
     * Not assigned by the defaults, so it stays null until setWorkPath is called.
     */
    private String workPath;
    
    /**
     * The Fast assignment must come after setDefaultPrintSettings, which sets Best. Swapping the
     * two lines would leave new instances at Best.
     */
    public RJPrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
        setDefaultPrintSettings();
        this.printQuality = PrintQuality.Fast;
    }

    @Override
    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    @Override
    public ScaleMode getScaleMode() {
        if (scaleMode == null) {
            return ScaleMode.FitPageAspect;
        } else {
            return scaleMode;
        }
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
        if (printOrientation == null) {
            return Orientation.Portrait;
        } else {
            return printOrientation;
        }
    }

    @Override
    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    @Override
    public Rotation getImageRotation() {
        if (imageRotation == null) {
            return Rotation.Rotate0;
        } else {
            return imageRotation;
        }
    }

    @Override
    public void setImageRotation(Rotation imageRotation) {
        this.imageRotation = imageRotation;
    }

    @Override
    public Halftone getHalftone() {
        if (halftone == null) {
            return Halftone.Threshold;
        } else {
            return halftone;
        }
    }

    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    @Override
    public HorizontalAlignment getHAlignment() {
        if (hAlignment == null) {
            return HorizontalAlignment.Left;
        } else {
            return hAlignment;
        }
    }

    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) {
        this.hAlignment = hAlignment;
    }

    @Override
    public VerticalAlignment getVAlignment() {
        if (vAlignment == null) {
            return VerticalAlignment.Top;
        } else {
            return vAlignment;
        }
    }

    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    @Override
    public CompressMode getCompress() {
        if (compress == null) {
            return CompressMode.Mode9;
        } else {
            return compress;
        }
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
        // The null fallback is Best, not the Fast the constructor assigns. So
        // setPrintQuality(null) followed by getPrintQuality returns Best.
        if (printQuality == null) {
            return PrintQuality.Best;
        } else {
            return printQuality;
        }
    }

    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }

    /**
     * Returns the stored reference directly with no default substitution, so callers must handle
     * null if a caller has set it.
     */
    public CustomPaperSize getCustomPaperSize() {
        return customPaperSize;
    }

    public void setCustomPaperSize(CustomPaperSize customPaperSize) {
        this.customPaperSize = customPaperSize;
    }

    /**
     * A null density reads as UsePrinterSetting, the same value the defaults assign.
     */
    public Density getDensity() {
        if (density == null) {
            return Density.UsePrinterSetting;
        } else {
            return density;
        }
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    /**
     * Kept separate from imageRotation, and this class never combines the two.
     */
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
     * The constructor called here sets Fast, but the copied printQuality overwrites it, so the
     * copy keeps this instance's quality even when that is null. customPaperSize is copied by
     * reference, so both instances hold the same CustomPaperSize object. Calling
     * setCustomPaperSize on one replaces only that instance's field.
     */
    public RJPrintSettings copyPrintSettings(PrinterModel printerModel) {
        RJPrintSettings rjPrintSettings = new RJPrintSettings(printerModel);
        rjPrintSettings.scaleMode = this.scaleMode;
        rjPrintSettings.scaleValue = this.scaleValue;
        rjPrintSettings.printOrientation = this.printOrientation;
        rjPrintSettings.imageRotation = this.imageRotation;
        rjPrintSettings.halftone = this.halftone;
        rjPrintSettings.hAlignment = this.hAlignment;
        rjPrintSettings.vAlignment = this.vAlignment;
        rjPrintSettings.compress = this.compress;
        rjPrintSettings.halftoneThreshold = this.halftoneThreshold;
        rjPrintSettings.numCopies = this.numCopies;
        rjPrintSettings.skipStatusCheck = this.skipStatusCheck;
        rjPrintSettings.printQuality = this.printQuality;
        rjPrintSettings.customPaperSize = this.customPaperSize;
        rjPrintSettings.density = this.density;
        rjPrintSettings.rotate180degrees = this.rotate180degrees;
        rjPrintSettings.peelLabel = this.peelLabel;
        // A new option field must also be copied here, or the copy keeps its constructor default
        // instead of this instance's value.
        rjPrintSettings.workPath = this.workPath;
        return rjPrintSettings;
    }

    /**
     * Private and called only from the constructor. It sets every field except printerModel and
     * workPath, and the constructor replaces the Best quality set here right after.
     */
    private void setDefaultPrintSettings() {
        this.scaleMode = ScaleMode.FitPageAspect;
        this.scaleValue = 1.0f;
        this.printOrientation = Orientation.Portrait;
        this.imageRotation = Rotation.Rotate0;
        this.halftone = Halftone.Threshold;
        this.hAlignment = HorizontalAlignment.Left;
        this.vAlignment = VerticalAlignment.Top;
        this.compress = CompressMode.Mode9;
        this.halftoneThreshold = 128;
        this.numCopies = 1;
        this.skipStatusCheck = false;
        this.printQuality = PrintQuality.Best;
        // Defaults to a roll paper size built from the value 2 in inch units, with all four
        // margins 0.
        this.customPaperSize = CustomPaperSize.newRollPaperSize(2, new CustomPaperSize.Margins(0, 0, 0, 0), CustomPaperSize.Unit.Inch);
        this.density = Density.UsePrinterSetting;
        this.rotate180degrees = false;
        this.peelLabel = false;
    }

    /**
     * Ordered from WeakLevel5 through Neutral to StrongLevel5, with UsePrinterSetting last as both
     * the default and the null fallback of getDensity.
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
        UsePrinterSetting
    }

}
