package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * Provides various printer settings for PT printers.
 */
public class PTPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

    /** The printer model. */
    private PrinterModel printerModel;

    /** The scaling mode. */
    private ScaleMode scaleMode;

    /** The scaling ratio which will be used if ScaleMode::ScaleValue selected. */
    private float scaleValue;

    /** The print orientation. */
    private Orientation printOrientation;

    /** The image rotation. */
    private Rotation imageRotation;

    /** The halftone method. */
    private Halftone halftone;

    /** The horizontal alignment of page without extended area. */
    private HorizontalAlignment hAlignment;

    /** The vertical alignment of page without extended area. */
    private VerticalAlignment vAlignment;

    /** The compression method of data from image bytes to printer. */
    private CompressMode compress;

    /** The threshold value for halftone. */
    private int halftoneThreshold;

    /** The number of copies to print. */
    private int numCopies;

    /** Skips printer status checking (if true). */
    private boolean skipStatusCheck;

    /** The print quality. */
    private PrintQuality printQuality;


    /** The paper size (tape size) user set. */
    private LabelSize labelSize;

    /** If print cutmark. */
    private boolean cutmarkPrint;

    /** If using cut pause. */
    private boolean cutPause;
    /** If using auto cut. */
    private boolean autoCut;

    /** If using half cut. */
    private boolean halfCut;

    /** If using Chain printing. */
    private boolean chainPrint;

    /** If special tape printing. */
    private boolean specialTapePrint;

    /** The resolution of printing. */
    private Resolution resolution;

    /**
     * The number of copies for each cut.
     */
    private int autoCutForEachPageCount;

    /** Do not use Auto margin feature (if true). */
    private boolean forceVanishingMargin;

    /**
     * The path where printer driver creates work files temporarily.
     */
    private String workPath;

    /**
     * Initializes a new PTPrintSettings.
     *
     * @param printerModel the printer model
     */
    public PTPrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
        setDefaultPrintSettings();
        // This must run after setDefaultPrintSettings so it overrides the Best assigned there;
        // placed earlier, it would be overwritten. Only PT_P900W and PT_P950NW start with Fast.
        // Every other model, including a null model, starts with Best.
        if (printerModel == PrinterModel.PT_P900W || printerModel == PrinterModel.PT_P950NW) {
            // getPrintQuality still falls back to Best, not Fast. On these two models,
            // setPrintQuality(null) therefore reads back Best, unlike a fresh instance.
            printQuality = PrintQuality.Fast;
        }
    }


    /**
     * Gets the printer model.
     *
     * @return The printer model.
     */
    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    /**
     * Gets the scaling mode.
     *
     * @return The scaling mode.
     */
    public ScaleMode getScaleMode() {
        // Setters accept null, so each enum getter substitutes the value setDefaultPrintSettings
        // assigns. The field itself stays null and is copied as null.
        if (scaleMode == null) {
            return ScaleMode.FitPageAspect;
        }
        return scaleMode;
    }

    /**
     * Sets the scaling mode.
     *
     * @param mode The scaling mode.
     */
    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    /**
     * Gets the scaling ratio which will be used if ScaleMode::ScaleValue selected.
     *
     * @return The scaling ratio.
     */
    public float getScaleValue() {
        return scaleValue;
    }

    /**
     * Sets the scaling ratio which will be used if ScaleMode::ScaleValue selected.
     *
     * @param value The scaling ratio.
     */
    public void setScaleValue(float value) {
        scaleValue = value;
    }

    /**
     * Gets the print orientation.
     *
     * @return The print orientation.
     */
    public Orientation getPrintOrientation() {
        if (printOrientation == null) {
            return Orientation.Portrait;
        }
        return printOrientation;
    }

    /**
     * Sets the print orientation.
     *
     * @param orientation The print orientation.
     */
    public void setPrintOrientation(Orientation orientation) {
        printOrientation = orientation;
    }

    /**
     * Gets the image rotation.
     *
     * @return The image rotation.
     */
    public Rotation getImageRotation() {
        if (imageRotation == null) {
            return Rotation.Rotate0;
        }
        return imageRotation;
    }

    /**
     * Sets the image rotation.
     *
     * @param rotation The image rotation.
     */
    public void setImageRotation(Rotation rotation) {
        imageRotation = rotation;
    }

    /**
     * Gets the halftone method.
     *
     * @return The halftone method.
     */
    public Halftone getHalftone() {
        if (halftone == null) {
            return Halftone.Threshold;
        }
        return halftone;
    }

    /**
     * Sets the halftone method.
     *
     * @param newHalftone The halftone method.
     */
    public void setHalftone(Halftone newHalftone) {
        halftone = newHalftone;
    }

    /**
     * Gets the horizontal alignment of page without extended area.
     *
     * @return The horizontal alignment of page without extended area.
     */
    public HorizontalAlignment getHAlignment() {
        if (hAlignment == null) {
            return HorizontalAlignment.Left;
        }
        return hAlignment;
    }

    /**
     * Sets the horizontal alignment of page without extended area.
     *
     * @param alignment The horizontal alignment of page without extended area.
     */
    public void setHAlignment(HorizontalAlignment alignment) {
        hAlignment = alignment;
    }

    /**
     * Gets the vertical alignment of page without extended area.
     *
     * @return The vertical alignment of page without extended area.
     */
    public VerticalAlignment getVAlignment() {
        if (vAlignment == null) {
            return VerticalAlignment.Top;
        }
        return vAlignment;
    }

    /**
     * Sets the vertical alignment of page without extended area.
     *
     * @param alignment The vertical alignment of page without extended area.
     */
    public void setVAlignment(VerticalAlignment alignment) {
        vAlignment = alignment;
    }

    /**
     * Gets the compression method of data from image bytes to printer.
     *
     * @return The compression method of data from image bytes to printer.
     */
    public CompressMode getCompress() {
        if (compress == null) {
            return CompressMode.Mode9;
        }
        return compress;
    }

    /**
     * Sets the compression method of data from image bytes to printer.
     *
     * @param mode The compression method of data from image bytes to printer.
     */
    public void setCompress(CompressMode mode) {
        compress = mode;
    }

    /**
     * Gets the threshold value for halftone.
     *
     * @return The threshold value for halftone.
     */
    public int getHalftoneThreshold() {
        // Starts at 128. This class applies no range check, so any int set here is returned
        // unchanged.
        return halftoneThreshold;
    }

    /**
     * Sets the threshold value for halftone.
     *
     * @param newHalftoneThreshold The threshold value for halftone.
     */
    public void setHalftoneThreshold(int newHalftoneThreshold) {
        halftoneThreshold = newHalftoneThreshold;
    }

    /**
     * Gets the number of copies to print.
     *
     * @return The number of copies to print.
     */
    public int getNumCopies() {
        // Starts at 1. Zero and negative counts are stored and returned as given, with no
        // validation in this class.
        return numCopies;
    }

    /**
     * Sets the number of copies to print.
     *
     * @param value The number of copies to print.
     */
    public void setNumCopies(int value) {
        numCopies = value;
    }

    /**
     * Returns if skips printer status checking (if true).
     *
     * @return if skips printer status checking (if true).
     */
    public boolean isSkipStatusCheck() {
        return skipStatusCheck;
    }

    /**
     * Sets skips printer status checking (if true).
     *
     * @param value skips printer status checking (if true).
     */
    public void setSkipStatusCheck(boolean value) {
        skipStatusCheck = value;
    }

    /**
     * Gets the print quality.
     *
     * @return The print quality.
     */
    public PrintQuality getPrintQuality() {
        if (printQuality == null) {
            return PrintQuality.Best;
        }
        return printQuality;
    }

    /**
     * Sets the print quality.
     *
     * @param quality The print quality.
     */
    public void setPrintQuality(PrintQuality quality) {
        printQuality = quality;
    }

    /**
     * Gets the labelSize.
     *
     * @return The labelSize.
     */
    public LabelSize getLabelSize() {
        // Falls back to Width6mm, matching the default. After setLabelSize(null) the field stays
        // null and is copied that way.
        if (labelSize == null) {
            return LabelSize.Width6mm;
        }
        return labelSize;
    }

    /**
     * Sets the labelSize.
     *
     * @param newLabelSize The labelSize.
     */
    public void setLabelSize(LabelSize newLabelSize) {
        labelSize = newLabelSize;
    }

    /**
     * Returns if print cutmark.
     *
     * @return if print cutmark.
     */
    public boolean isCutmarkPrint() {
        return cutmarkPrint;
    }

    /**
     * Sets print cutmark.
     *
     * @param value print cutmark.
     */
    public void setCutmarkPrint(boolean value) {
        cutmarkPrint = value;
    }

    /**
     * Returns if using cut pause.
     *
     * @return if using cut pause.
     */
    public boolean isCutPause() {
        return cutPause;
    }

    /**
     * Sets using cut pause.
     *
     * @param value using cut pause.
     */
    public void setCutPause(boolean value) {
        cutPause = value;
    }

    /**
     * Returns if using auto cut.
     *
     * @return if using auto cut.
     */
    public boolean isAutoCut() {
        return autoCut;
    }

    /**
     * Sets using auto cut.
     *
     * @param value using auto cut.
     */
    public void setAutoCut(boolean value) {
        autoCut = value;
    }

    /**
     * Returns if using half cut.
     *
     * @return if using half cut.
     */
    public boolean isHalfCut() {
        return halfCut;
    }

    /**
     * Sets using half cut.
     *
     * @param value using half cut.
     */
    public void setHalfCut(boolean value) {
        halfCut = value;
    }

    /**
     * Returns if using Chain printing.
     *
     * @return if using Chain printing.
     */
    public boolean isChainPrint() {
        return chainPrint;
    }

    /**
     * Sets using Chain printing.
     *
     * @param value using Chain printing.
     */
    public void setChainPrint(boolean value) {
        chainPrint = value;
    }

    /**
     * Returns if special tape printing.
     *
     * @return if special tape printing.
     */
    public boolean isSpecialTapePrint() {
        return specialTapePrint;
    }

    /**
     * Sets special tape printing.
     *
     * @param value special tape printing.
     */
    public void setSpecialTapePrint(boolean value) {
        specialTapePrint = value;
    }

    /**
     * Gets the resolution of printing.
     *
     * @return The resolution of printing.
     */
    public Resolution getResolution() {
        if (resolution == null) {
            return Resolution.Normal;
        }
        return resolution;
    }

    /**
     * Sets the resolution of printing.
     *
     * @param newResolution The resolution of printing.
     */
    public void setResolution(Resolution newResolution) {
        resolution = newResolution;
    }

    /**
     * Gets the number of copies for each cut.
     *
     * @return The number of copies for each cut.
     */
    public int getAutoCutForEachPageCount() {
        // Starts at 1 and is stored without validation, so zero or negative counts are returned
        // unchanged.
        return autoCutForEachPageCount;
    }

    /**
     * Sets the number of copies for each cut.
     *
     * @param newAutoCutForEachPageCount The number of copies for each cut.
     */
    public void setAutoCutForEachPageCount(int newAutoCutForEachPageCount) {
        autoCutForEachPageCount = newAutoCutForEachPageCount;
    }

    /**
     * Returns if Do not use Auto margin feature (if true).
     *
     * @return if Do not use Auto margin feature (if true).
     */
    public boolean isForceVanishingMargin() {
        return forceVanishingMargin;
    }

    /**
     * Sets Do not use Auto margin feature (if true).
     *
     * @param value Do not use Auto margin feature (if true).
     */
    public void setForceVanishingMargin(boolean value) {
        forceVanishingMargin = value;
    }

    /**
     * Gets the path where printer driver creates work files temporarily.
     *
     * @return The path where printer driver creates work files temporarily.
     */
    public String getWorkPath() {
        // The defaults never assign this, so it is null until setWorkPath is called.
        return workPath;
    }

    /**
     * Sets the path where printer driver creates work files temporarily.
     *
     * @param value The path where printer driver creates work files temporarily.
     */
    public void setWorkPath(String value) {
        workPath = value;
    }


    /**
     * Copy PrintSettings with specified printer model.
     *
     * @param printerModel printer model
     * @return The PTPrintSettings
     */
    public PTPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // The new instance gets the model-specific print quality, but printQuality is overwritten
        // below with this object's value. Copying untouched PT_P900W settings (Fast) to another
        // model therefore yields Fast, and copying untouched settings of another model to a
        // PT_P950NW yields Best.
        PTPrintSettings printSettings = new PTPrintSettings(printerModel);
        // Raw fields are copied, not getter results, so a null here stays null in the copy and
        // reads through the same fallback there.
        printSettings.scaleMode = scaleMode;
        printSettings.scaleValue = scaleValue;
        printSettings.printOrientation = printOrientation;
        printSettings.imageRotation = imageRotation;
        printSettings.halftone = halftone;
        printSettings.hAlignment = hAlignment;
        printSettings.vAlignment = vAlignment;
        printSettings.compress = compress;
        printSettings.halftoneThreshold = halftoneThreshold;
        printSettings.numCopies = numCopies;
        printSettings.skipStatusCheck = skipStatusCheck;
        printSettings.printQuality = printQuality;
        printSettings.labelSize = labelSize;
        printSettings.cutmarkPrint = cutmarkPrint;
        printSettings.cutPause = cutPause;
        printSettings.autoCut = autoCut;
        printSettings.halfCut = halfCut;
        printSettings.chainPrint = chainPrint;
        printSettings.specialTapePrint = specialTapePrint;
        printSettings.resolution = resolution;
        printSettings.autoCutForEachPageCount = autoCutForEachPageCount;
        printSettings.forceVanishingMargin = forceVanishingMargin;
        // A field added to this class must also be copied here. Otherwise the copy silently keeps
        // the constructor default instead of the source value.
        printSettings.workPath = workPath;

        return printSettings;
    }

    /**
     * Each enum value must equal its getter's fallback, so a cleared field reads like a fresh
     * instance. Print quality is the exception, because the constructor may replace it afterwards
     * depending on the model. No assignment reads another field, so their order has no effect.
     */
    private void setDefaultPrintSettings() {
        scaleMode = ScaleMode.FitPageAspect;
        scaleValue = 1.0f;
        printOrientation = Orientation.Portrait;
        imageRotation = Rotation.Rotate0;
        halftone = Halftone.Threshold;
        hAlignment = HorizontalAlignment.Left;
        vAlignment = VerticalAlignment.Top;
        compress = CompressMode.Mode9;
        halftoneThreshold = 128;
        numCopies = 1;
        skipStatusCheck = false;
        printQuality = PrintQuality.Best;
        labelSize = LabelSize.Width6mm;
        cutmarkPrint = false;
        autoCut = false;
        halfCut = false;
        chainPrint = false;
        // 1 is the only source of this default; its getter has no fallback.
        autoCutForEachPageCount = 1;
        specialTapePrint = false;
        resolution = Resolution.Normal;
        forceVanishingMargin = false;
        cutPause = false;
    }

    /**
     * Java serializes enum constants by name, so renaming a constant breaks reading previously
     * serialized PTPrintSettings, while reordering does not. Declaration order is not width order:
     * the HS and FL entries follow the plain widths, and the later HS entries are not sorted among
     * the earlier ones.
     */
    public enum LabelSize {
        /** Width 3.5mm */
        Width3_5mm,
        /** Width 6mm */
        Width6mm,
        /** Width 9mm */
        Width9mm,
        /** Width 12mm */
        Width12mm,
        /** Width 18mm */
        Width18mm,
        /** Width 24mm */
        Width24mm,
        /** Width 36mm */
        Width36mm,
        /** Width HS_5_8mm */
        WidthHS_5_8mm,
        /** Width HS_8_8mm */
        WidthHS_8_8mm,
        /** Width HS_11_7mm */
        WidthHS_11_7mm,
        /** Width HS_17_7mm */
        WidthHS_17_7mm,
        /** Width HS_23_6mm */
        WidthHS_23_6mm,
        /** Width 21 x 45mm */
        WidthFL_21x45mm,
        /** Width HS_5_2mm */
        WidthHS_5_2mm,
        /** Width HS_9_0mm */
        WidthHS_9_0mm,
        /** Width HS_11_2mm */
        WidthHS_11_2mm,
        /** Width HS_21_0mm */
        WidthHS_21_0mm,
        /** Width HS_31_0mm */
        WidthHS_31_0mm,

    }

}
