/*
 * Holds print-job options bound to one PrinterModel, fills them with defaults in the constructor,
 * and exposes them as getter and setter pairs, most of them required by PrintSettings and
 * PrintImageSettings. Object-valued options fall back on read to the same value
 * setDefaultPrintSettings assigns, so passing null to a setter acts like restoring the default.
 * Primitive options have no such fallback and are returned exactly as stored. copyPrintSettings
 * clones every option onto a new instance for a different model, and the LabelSize enum lists the
 * values the labelSize option can take.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public class QLPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

    /**
     * Set only in the constructor and never changed afterwards, since there is no setter;
     * copyPrintSettings is the way to carry the same options over to another model.
     */
    private PrinterModel printerModel;
    private ScaleMode scaleMode;
    /**
     * Starts at 1.0f. No getter fallback and no range check, so 0 or a negative value is returned
     * as set.
     */
    private float scaleValue;
    private Orientation printOrientation;
    private Rotation imageRotation;
    private Halftone halftone;
    private HorizontalAlignment hAlignment;
    private VerticalAlignment vAlignment;
    private CompressMode compress;
    /**
     * Starts at 128; the setter accepts any int without clamping.
     */
    private int halftoneThreshold;
    /**
     * Starts at 1; 0 or negative counts are stored unchanged.
     */
    private int numCopies;
    private boolean skipStatusCheck;
    private PrintQuality printQuality;
    private LabelSize labelSize;
    private boolean autoCut;
    private boolean cutAtEnd;
    private Resolution resolution;
    /**
     * Starts at 1 through setDefaultPrintSettings, and like the other int options it is not
     * validated.
     */
    private int autoCutForEachPageCount;
    /**
     * setDefaultPrintSettings does not assign the three bi-colour enhancement values, so a new
     * instance holds the Java default 0 for each.
     */
    private int biColorRedEnhancement;
    private int biColorGreenEnhancement;
    private int biColorBlueEnhancement;
    /**
     * Not assigned by the defaults and has no getter fallback, so getWorkPath returns null until a
     * value is set.
     */
    private String workPath;

    /**
     * The model is stored as given, including null, and the defaults are applied afterwards
     * regardless of which model it is.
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
        // A null field, for example after setScaleMode(null), reads as FitPageAspect, the same
        // value the constructor assigns. Every enum getter below repeats this pattern with its own
        // default.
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

    public LabelSize getLabelSize() {
        if (labelSize == null) {
            return LabelSize.RollW62;
        } else {
            return labelSize;
        }
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    /**
     * Starts false. autoCut, cutAtEnd and autoCutForEachPageCount are independent fields, and this
     * class never combines them.
     */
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

    /**
     * A null resolution reads as Normal, matching setDefaultPrintSettings.
     */
    public Resolution getResolution() {
        if (resolution == null) {
            return Resolution.Normal;
        } else {
            return resolution;
        }
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public int getAutoCutForEachPageCount() {
        return autoCutForEachPageCount;
    }

    public void setAutoCutForEachPageCount(int autoCutForEachPageCount) {
        this.autoCutForEachPageCount = autoCutForEachPageCount;
    }

    public int getBiColorRedEnhancement() {
        return biColorRedEnhancement;
    }

    public void setBiColorRedEnhancement(int biColorRedEnhancement) {
        this.biColorRedEnhancement = biColorRedEnhancement;
    }

    public int getBiColorGreenEnhancement() {
        return biColorGreenEnhancement;
    }

    public void setBiColorGreenEnhancement(int biColorGreenEnhancement) {
        this.biColorGreenEnhancement = biColorGreenEnhancement;
    }

    public int getBiColorBlueEnhancement() {
        return biColorBlueEnhancement;
    }

    public void setBiColorBlueEnhancement(int biColorBlueEnhancement) {
        this.biColorBlueEnhancement = biColorBlueEnhancement;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * Builds the clone through the constructor, so the defaults run first and then every option
     * field is overwritten from this instance, including nulls and the bi-colour values. Example:
     * if labelSize here is null, the copy's field is also null, but getLabelSize on either returns
     * RollW62. Only printerModel comes from the argument. Setters replace fields rather than
     * change shared objects, so a later setter call on one instance never affects the other.
     */
    public QLPrintSettings copyPrintSettings(PrinterModel printerModel) {
        QLPrintSettings qlPrintSettings = new QLPrintSettings(printerModel);
        qlPrintSettings.scaleMode = this.scaleMode;
        qlPrintSettings.scaleValue = this.scaleValue;
        qlPrintSettings.printOrientation = this.printOrientation;
        qlPrintSettings.imageRotation = this.imageRotation;
        qlPrintSettings.halftone = this.halftone;
        qlPrintSettings.hAlignment = this.hAlignment;
        qlPrintSettings.vAlignment = this.vAlignment;
        qlPrintSettings.compress = this.compress;
        qlPrintSettings.halftoneThreshold = this.halftoneThreshold;
        qlPrintSettings.numCopies = this.numCopies;
        qlPrintSettings.skipStatusCheck = this.skipStatusCheck;
        qlPrintSettings.printQuality = this.printQuality;
        qlPrintSettings.labelSize = this.labelSize;
        qlPrintSettings.autoCut = this.autoCut;
        qlPrintSettings.cutAtEnd = this.cutAtEnd;
        qlPrintSettings.resolution = this.resolution;
        qlPrintSettings.autoCutForEachPageCount = this.autoCutForEachPageCount;
        qlPrintSettings.biColorRedEnhancement = this.biColorRedEnhancement;
        qlPrintSettings.biColorGreenEnhancement = this.biColorGreenEnhancement;
        qlPrintSettings.biColorBlueEnhancement = this.biColorBlueEnhancement;
        // Any option field added to the class must also be copied here. Otherwise the copy
        // silently keeps its constructor default, or the Java default, for that field.
        qlPrintSettings.workPath = this.workPath;
        return qlPrintSettings;
    }

    /**
     * Private and called only from the constructor. It assigns every field except printerModel,
     * the three bi-colour enhancement values and workPath.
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
        this.labelSize = LabelSize.RollW62;
        this.autoCut = false;
        this.cutAtEnd = false;
        this.resolution = Resolution.Normal;
        this.autoCutForEachPageCount = 1;
    }

    /**
     * Value type of the labelSize option. It has no fields or methods, and getLabelSize returns
     * RollW62 for a null field.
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
        DieCutW62H60,
        DieCutW62H75,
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
        RoundW12DIA,
        RoundW24DIA,
        RoundW58DIA
    }

}
