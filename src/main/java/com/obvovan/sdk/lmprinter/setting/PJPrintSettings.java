package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * Provides various printer settings for PJ printers.
 */
public class PJPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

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


    /** The paper size user set. */
    private PJPaperSize paperSize;

    /** The paper type. */
    private PaperType paperType;

    /** The paper insertion position. */
    private PaperInsertionPosition paperInsertionPosition;

    /** The feed mode. */
    private FeedMode feedMode;

    /** The extra feed dot size. */
    private int extraFeedDots;

    /** The print density. */
    private Density density;

    /** The roll case. */
    private RollCase rollCase;

    /** The print speed. */
    private PrintSpeed printSpeed;

    /** If using special carbon copy paper. */
    private boolean usingCarbonCopyPaper;

    /** If print dash line for easy cut. */
    private boolean printDashLine;

    /**
     * The path where printer driver creates work files temporarily.
     */
    private String workPath;

    /** The flag to enable free printable area. */
    private int forceStretchPrintableArea;

    /**
     * Initializes a new PJPrintSettings.
     *
     * @param printerModel the printer model
     */
    public PJPrintSettings(PrinterModel printerModel) {
        // The model is stored exactly as given, null included. Nothing else in this class reads
        // it, so every model gets the same defaults.
        this.printerModel = printerModel;
        // Assigns every setting except workPath and forceStretchPrintableArea. Those keep the Java
        // field defaults, null and 0.
        setDefaultPrintSettings();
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
        // Setters accept null, so each enum getter substitutes a fallback equal to the value
        // setDefaultPrintSettings assigns. setScaleMode(null) therefore reads back like a fresh
        // instance, while the field itself stays null and is copied as null.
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
        // Returned as stored, starting at 1.0f. This class does no range handling, so zero or
        // negative values pass through unchanged.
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
    public void setPrintOrientation(Orientation orientation) { printOrientation = orientation; }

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
    public void setImageRotation(Rotation rotation) { imageRotation = rotation; }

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
    public void setHalftone(Halftone newHalftone) { halftone = newHalftone; }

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
    public void setHAlignment(HorizontalAlignment alignment) { hAlignment = alignment; }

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
    public void setVAlignment(VerticalAlignment alignment) { vAlignment = alignment; }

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
    public void setCompress(CompressMode mode) { compress = mode; }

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
    public void setHalftoneThreshold(int newHalftoneThreshold) { halftoneThreshold = newHalftoneThreshold; }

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
    public void setNumCopies(int value) { numCopies = value; }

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
    public void setSkipStatusCheck(boolean value) { skipStatusCheck = value; }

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
    public void setPrintQuality(PrintQuality quality) { printQuality = quality; }

    /**
     * Gets the PJPaperSize this print settings applied.
     *
     * @return The PJPaperSize this print settings applied.
     */
    public PJPaperSize getPaperSize() {
        // Unlike the enum getters, this getter has no fallback. The constructor sets an A4 size,
        // but after setPaperSize(null) this returns null.
        return paperSize;
    }

    /**
     * Sets the PJPaperSize this print settings applied.
     *
     * @param paperSize The PJPaperSize this print settings applied.
     */
    public void setPaperSize(PJPaperSize paperSize) { this.paperSize = paperSize; }

    /**
     * Gets the paper type.
     *
     * @return The paper type.
     */
    public PaperType getPaperType() {
        if (paperType == null) {
            return PaperType.Roll;
        }
        return paperType;
    }

    /**
     * Sets the paper type.
     *
     * @param type The paper type.
     */
    public void setPaperType(PaperType type) { paperType = type; }

    /**
     * Gets the paper insertion position.
     *
     * @return The paper insertion position.
     */
    public PaperInsertionPosition getPaperInsertionPosition() {
        if (paperInsertionPosition == null) {
            return PaperInsertionPosition.Left;
        }
        return paperInsertionPosition;
    }

    /**
     * Sets the paper insertion position.
     *
     * @param position The paper insertion position.
     */
    public void setPaperInsertionPosition(PaperInsertionPosition position) { paperInsertionPosition = position; }

    /**
     * Gets the feed mode.
     *
     * @return The feed mode.
     */
    public FeedMode getFeedMode() {
        if (feedMode == null) {
            return FeedMode.NoFeed;
        }
        return feedMode;
    }

    /**
     * Sets the feed mode.
     *
     * @param mode The feed mode.
     */
    public void setFeedMode(FeedMode mode) { feedMode = mode; }

    /**
     * Gets the extra feed dot size.
     *
     * @return The extra feed dot size.
     */
    public int getExtraFeedDots() {
        return extraFeedDots;
    }

    /**
     * Sets the extra feed dot size.
     *
     * @param newExtraFeedDots The extra feed dot size.
     */
    public void setExtraFeedDots(int newExtraFeedDots) { extraFeedDots = newExtraFeedDots; }

    /**
     * Gets the print density.
     *
     * @return The print density.
     */
    public Density getDensity() {
        if (density == null) {
            return Density.UsePrinterSetting;
        }
        return density;
    }

    /**
     * Sets the print density.
     *
     * @param newDensity The print density.
     */
    public void setDensity(Density newDensity) { density = newDensity; }

    /**
     * Gets the roll case.
     *
     * @return The roll case.
     */
    public RollCase getRollCase() {
        if (rollCase == null) {
            return RollCase.None;
        }
        return rollCase;
    }

    /**
     * Sets the roll case.
     *
     * @param newRollCase The roll case.
     */
    public void setRollCase(RollCase newRollCase) { rollCase = newRollCase; }

    /**
     * Gets the print speed.
     *
     * @return The print speed.
     */
    public PrintSpeed getPrintSpeed() {
        if (printSpeed == null) {
            return PrintSpeed.HighSpeed;
        }
        return printSpeed;
    }

    /**
     * Sets the print speed.
     *
     * @param newPrintSpeed The print speed.
     */
    public void setPrintSpeed(PrintSpeed newPrintSpeed) { printSpeed = newPrintSpeed; }

    /**
     * Returns if using special carbon copy paper.
     *
     * @return if using special carbon copy paper.
     */
    public boolean isUsingCarbonCopyPaper() {
        return usingCarbonCopyPaper;
    }

    /**
     * Sets using special carbon copy paper.
     *
     * @param value using special carbon copy paper.
     */
    public void setUsingCarbonCopyPaper(boolean value) { usingCarbonCopyPaper = value; }

    /**
     * Returns if print dash line for easy cut.
     *
     * @return if print dash line for easy cut.
     */
    public boolean isPrintDashLine() {
        return printDashLine;
    }

    /**
     * Sets print dash line for easy cut.
     *
     * @param value print dash line for easy cut.
     */
    public void setPrintDashLine(boolean value) { printDashLine = value; }

    /**
     * Gets the path where printer driver creates work files temporarily.
     *
     * @return The path where printer driver creates work files temporarily.
     */
    public String getWorkPath() {
        // The defaults never assign this, so it is null until setWorkPath is called.
        // copyPrintSettings carries it over as is.
        return workPath;
    }

    /**
     * Sets the path where printer driver creates work files temporarily.
     *
     * @param value The path where printer driver creates work files temporarily.
     */
    public void setWorkPath(String value) { workPath = value; }

    /**
     * Gets the flag to enable free printable area.
     *
     * @return The flag to enable free printable area.
     */
    public int getForceStretchPrintableArea() {
        // The value is 0 only because Java zero-initializes int fields; setDefaultPrintSettings
        // does not assign it.
        return forceStretchPrintableArea;
    }

    /**
     * Sets the flag to enable free printable area.
     *
     * @param value The flag to enable free printable area.
     */
    public void setForceStretchPrintableArea(int value) { forceStretchPrintableArea = value; }


    /**
     * Copy PrintSettings with specified printer model.
     *
     * @param printerModel printer model
     * @return The PJPrintSettings
     */
    public PJPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // The constructor first applies the defaults for the target model, including a new A4
        // paper size. Every line below then overwrites them, so the copy differs from this object
        // only in printerModel.
        PJPrintSettings printSettings = new PJPrintSettings(printerModel);
        // Raw fields are copied, not getter results. A null field stays null in the copy and reads
        // through the same getter fallback there.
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
        // The same PJPaperSize reference is assigned, so the copy and this object share one
        // paper-size instance.
        printSettings.paperSize = paperSize;
        printSettings.paperType = paperType;
        printSettings.paperInsertionPosition = paperInsertionPosition;
        printSettings.feedMode = feedMode;
        printSettings.extraFeedDots = extraFeedDots;
        printSettings.density = density;
        printSettings.rollCase = rollCase;
        printSettings.printSpeed = printSpeed;
        printSettings.usingCarbonCopyPaper = usingCarbonCopyPaper;
        printSettings.printDashLine = printDashLine;
        printSettings.workPath = workPath;
        // A field added to this class must also be copied here. Otherwise the copy silently keeps
        // the constructor default instead of the source value.
        printSettings.forceStretchPrintableArea = forceStretchPrintableArea;

        return printSettings;
    }

    /**
     * Each enum value assigned here must equal the fallback in its getter, so a field cleared with
     * null reads the same as a fresh instance. For example, getPaperType falls back to Roll,
     * matching the assignment below.
     */
    private void setDefaultPrintSettings() {
        scaleMode = ScaleMode.FitPageAspect;
        // The numeric settings have no getter fallback, so these assignments are the only source
        // of their defaults.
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
        paperSize = PJPaperSize.newPaperSize(PJPaperSize.PaperSize.A4);
        paperType = PaperType.Roll;
        paperInsertionPosition = PaperInsertionPosition.Left;
        feedMode = FeedMode.NoFeed;
        extraFeedDots = 0;
        density = Density.UsePrinterSetting;
        rollCase = RollCase.None;
        printSpeed = PrintSpeed.HighSpeed;
        usingCarbonCopyPaper = false;
        printDashLine = false;
    }

    /** The paper type. */
    public enum PaperType {
        /** Roll Paper */
        Roll,
        /** Cut Sheet Paper */
        CutSheet,
        /** Perforated Roll Paper */
        PerforatedRoll,

    }

    /** The feed mode. */
    public enum FeedMode {
        /** No feed after print page. */
        NoFeed,
        /** Fixed page paper length feed. */
        FixedPage,
        /** Feeds to the end of page. */
        EndOfPage,
        /** Feeds to the end of page and retracts. */
        EndOfPageRetract,

    }

    /** The paper insertion position. */
    public enum PaperInsertionPosition {
        /** Left */
        Left,
        /** Center */
        Center,
        /** Right */
        Right,

    }

    /** The print density. */
    public enum Density {
        /** Weak Level5 */
        WeakLevel5,
        /** Weak Level4 */
        WeakLevel4,
        /** Weak Level3 */
        WeakLevel3,
        /** Weak Level2 */
        WeakLevel2,
        /** Weak Level1 */
        WeakLevel1,
        /** Neutral */
        Neutral,
        /** Strong Level1 */
        StrongLevel1,
        /** Strong Level2 */
        StrongLevel2,
        /** Strong Level3 */
        StrongLevel3,
        /** Strong Level4 */
        StrongLevel4,
        /** Strong Level5 */
        StrongLevel5,
        /** Use settings on printer. */
        UsePrinterSetting,

    }

    /** The roll case. */
    public enum RollCase {
        /** No roll case. */
        None,
        /** PARC001 without anti-curl. */
        PARC001_NoAntiCurl,
        /** PARC001 with anti-curl. */
        PARC001,
        /** PARC001 short feed. */
        PARC001_ShortFeed,
        /** Use printer settings. */
        KeepPrinterSetting,

    }

    /** The print speed. */
    public enum PrintSpeed {
        /** High speed. */
        HighSpeed,
        /** Medium-high speed. */
        MediumHighSpeed,
        /** Medium-low speed. */
        MediumLowSpeed,
        /** Low speed. */
        LowSpeed,
        /** Fast, draft quality. */
        Fast_DraftQuality,
        /** Fast, line conversion. */
        Fast_LineConversion,
        /** Keeps the printer setting. */
        UsePrinterSetting,
        /** Prints at a speed of 2.5 inches per second. */
        Speed_2_5inchPerSec,
        /** Prints at a speed of 1.9 inches per second. */
        Speed_1_9inchPerSec,
        /** Prints at a speed of 1.6 inches per second. */
        Speed_1_6inchPerSec,
        /** Prints at a speed of 1.1 inches per second. */
        Speed_1_1inchPerSec,

    }

}
