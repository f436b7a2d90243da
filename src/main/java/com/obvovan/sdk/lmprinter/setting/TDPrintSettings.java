package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * Print settings for TD-series printers. Enum fields are stored nullable but every enum getter
 * returns a fixed default on null, so callers never see null from those getters; customPaperSize,
 * workPath and customRecord have no such fallback.
 */
public class TDPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

    /**
     * Supports printing at 12 density levels (-5 to +5).
     */
    public enum Density {

        /**
         * Density level -5
         */
        WeakLevel5,

        /**
         * Density level -4
         */
        WeakLevel4,

        /**
         * Density level -3
         */
        WeakLevel3,

        /**
         * Density level -2
         */
        WeakLevel2,

        /**
         * Density level -1
         */
        WeakLevel1,

        /**
         * Density level 0
         */
        Neutral,

        /**
         * Density level +1
         */
        StrongLevel1,

        /**
         * Density level +2
         */
        StrongLevel2,

        /**
         * Density level +3
         */
        StrongLevel3,

        /**
         * Density level +4
         */
        StrongLevel4,

        /**
         * Density level +5
         */
        StrongLevel5,

        /**
         * Density level UsePrinterSetting
         */
        UsePrinterSetting
    };

    private PrinterModel printerModel;

    /*
    The image scaling method.
     */
    private ScaleMode scaleMode;

    /*
     This option sets the image scaling factor.
      */
    private float scaleValue;

    private String workPath;

    /*
    This option determine the page orientation. It is not used with Label and Ribbon print media.
     */
    private Orientation printOrientation;

    /*
    This option sets the rotation angle of the image.
    The rotation is specified in degrees.
    Here is a list of allowable value:
    0, 90, 180, 270
     */
    private Rotation imageRotation;

    /*
    This option sets the halftone type of monochrome bitmap image.
    Used only with Cutsheet and Long paper mode.
     */
    private Halftone halftone;

    /*
    This option sets horizontal alignment.
     */
    private HorizontalAlignment hAlignment;

    /*
    This option sets vertical alignment.
     */
    private VerticalAlignment vAlignment;

    /*
     This option sets the compress mode.
     */
    private CompressMode compress;

    /*
    This option sets the threshold for halftoning image.
    Used only with Cutsheet and Long paper mode.
     */
    private int halftoneThreshold;

    /*
    This option sets the record on the back of the label.
     */
    private String customRecord;

    /*
    This option determines if the peel mechanism of the Power Touch is activated.
     */
    private boolean peelLabel;

    /*
    This option sets the number of copies.
     */
    private int numCopies;

    /*
    This option determine if a status check is performed at the end of the printing session.
     */
    private boolean skipStatusCheck;

    /*
    This option reflects the printing quality of the image.
     */
    private PrintQuality printQuality;

    private CustomPaperSize customPaperSize;

    /*
    This option activates the auto-cut feature of the printer driver.
     */
    private boolean autoCut;

    /**
     * Not set in the defaults, so it starts at 0 until set.
     */
    private int autoCutForEachPageCount;

    /*
    This option activates the auto-cut feature at the end of the printing session of the printer driver.
     */
    private boolean cutAtEnd;

    private Density density;

    /**
     * The model is stored as given and is not checked for null. Defaults are applied after it is
     * stored.
     */
    public TDPrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
        setDefaultPrintSettings();
    }

    @Override
    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    @Override
    public ScaleMode getScaleMode() {
        // A null from setScaleMode reads back as FitPageAspect, the same value the constructor
        // sets.
        if (scaleMode == null) {
            return ScaleMode.FitPageAspect;
        }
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
        // Null reads back as Portrait, the constructor default.
        if (printOrientation == null) {
            return Orientation.Portrait;
        }
        return printOrientation;
    }

    @Override
    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    @Override
    public Rotation getImageRotation() {
        // Null reads back as Rotate0, so a cleared rotation means no rotation.
        if (imageRotation == null) {
            return Rotation.Rotate0;
        }
        return imageRotation;
    }

    @Override
    public void setImageRotation(Rotation imageRotation) {
        this.imageRotation = imageRotation;
    }

    @Override
    public Halftone getHalftone() {
        // Null reads back as Threshold, the halftone that halftoneThreshold applies to.
        if (halftone == null) {
            return Halftone.Threshold;
        }
        return halftone;
    }

    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    @Override
    public HorizontalAlignment getHAlignment() {
        // Null reads back as Left, the constructor default.
        if (hAlignment == null) {
            return HorizontalAlignment.Left;
        }
        return hAlignment;
    }

    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) {
        this.hAlignment = hAlignment;
    }

    @Override
    public VerticalAlignment getVAlignment() {
        // Null reads back as Top, the constructor default.
        if (vAlignment == null) {
            return VerticalAlignment.Top;
        }
        return vAlignment;
    }

    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    @Override
    public CompressMode getCompress() {
        // Null reads back as Mode9, the constructor default.
        if (compress == null) {
            return CompressMode.Mode9;
        }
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
     * Stored without range checking.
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
     * Stored without validation; zero or negative values pass through unchanged.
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
        // Null reads back as Best, the constructor default.
        if (printQuality == null) {
            return PrintQuality.Best;
        }
        return printQuality;
    }

    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }

    /**
     * May return null if null was set; there is no fallback here, unlike the enum getters.
     */
    public CustomPaperSize getCustomPaperSize() {
        return customPaperSize;
    }

    public void setCustomPaperSize(CustomPaperSize customPaperSize) {
        this.customPaperSize = customPaperSize;
    }

    public Density getDensity() {
        // Null reads back as UsePrinterSetting, so a cleared density defers to the printer.
        if (density == null) {
            return Density.UsePrinterSetting;
        }
        return density;
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    public boolean isPeelLabel() {
        return peelLabel;
    }

    public void setPeelLabel(boolean peelLabel) {
        this.peelLabel = peelLabel;
    }

    /**
     * Null on a new instance, since the defaults never set it.
     */
    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * Defaults to false; the constructor does not set it explicitly.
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

    public int getAutoCutForEachPageCount() {
        return autoCutForEachPageCount;
    }

    public void setAutoCutForEachPageCount(int autoCutForEachPageCount) {
        this.autoCutForEachPageCount = autoCutForEachPageCount;
    }

    /**
     * Null on a new instance, since the defaults never set it.
     */
    public String getCustomRecord() {
        return customRecord;
    }

    public void setCustomRecord(String customRecord) {
        this.customRecord = customRecord;
    }

    /**
     * Returns a new instance bound to the given model with every setting field copied by
     * reference. customPaperSize and the Strings are shared with this instance, not duplicated, so
     * the copy and the source point at the same CustomPaperSize object.
     */
    public TDPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // The constructor applies defaults first; the assignments below then overwrite each of
        // them, so the copy ends up with this instance's values, including any nulls set through
        // the setters.
        TDPrintSettings newInstance = new TDPrintSettings(printerModel);
        newInstance.scaleMode = scaleMode;
        newInstance.scaleValue = scaleValue;
        newInstance.printOrientation = printOrientation;
        newInstance.imageRotation = imageRotation;
        newInstance.halftone = halftone;
        newInstance.hAlignment = hAlignment;
        newInstance.vAlignment = vAlignment;
        newInstance.compress = compress;
        newInstance.halftoneThreshold = halftoneThreshold;
        newInstance.numCopies = numCopies;
        newInstance.skipStatusCheck = skipStatusCheck;
        newInstance.printQuality = printQuality;

        newInstance.customPaperSize = customPaperSize;
        newInstance.density = density;
        newInstance.peelLabel = peelLabel;
        newInstance.workPath = workPath;
        newInstance.autoCut = autoCut;
        newInstance.cutAtEnd = cutAtEnd;
        newInstance.autoCutForEachPageCount = autoCutForEachPageCount;
        newInstance.customRecord = customRecord;

        return newInstance;

    }

    /**
     * Called only from the constructor. Each enum default here matches the fallback its getter
     * returns on null, so a null set later reads the same as a fresh instance. Keep the two in
     * step when changing either.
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
        // Midpoint of the 0-255 gray range. With the Threshold halftone, pixels are split into
        // black and white around this value.
        halftoneThreshold = 128;
        numCopies = 1;
        skipStatusCheck = false;
        printQuality = PrintQuality.Best;

        // Default roll paper is 2 inches wide with zero margins on all four sides.
        customPaperSize = CustomPaperSize.newRollPaperSize(2, new CustomPaperSize.Margins(0, 0, 0, 0), CustomPaperSize.Unit.Inch);
        // Leaves density to the printer's own setting unless a caller picks one of the eleven
        // levels from -5 to +5.
        density = TDPrintSettings.Density.UsePrinterSetting;
        peelLabel = false;
    }
}
