package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * MWPrintSettings class contains MW series printer specific print setting values
 * @see PrintImageSettings
 */
public class MWPrintSettings implements PrintSettings, PrintImageSettings, Serializable {

    /**
     * Paper size
     */
    public enum PaperSize {
        /**
         * A6 paper size
         */
        A6,
        /**
         * A7 paper size
         */
        A7
    }

    /**
     * Printer Model MW Series
     */
    private PrinterModel printerModel;

    /**
     * Defines the Scale mode for the output print.
     */
    private ScaleMode scaleMode;

    /**
     * By setting this ratio, the printed images can be expanded or reduced in the vertical and horizontal directions.
     */
    private float scaleValue;

    /**
     * Defines paper orientation
     */
    private Orientation printOrientation;

    /**
     * Defines image rotation
     */
    private Rotation imageRotation;

    /**
     * Defines halftone value
     */
    private Halftone halftone;

    /**
     * Defines horizontal alignment
     */
    private HorizontalAlignment hAlignment;

    /**
     * Defines vertical alignment
     */
    private VerticalAlignment vAlignment;

    /**
     * Defines compression mode
     */
    private CompressMode compress;

    /**
     * Halftone threshold value
     */
    private int halftoneThreshold;

    /**
     * Number of copies to be printed
     */
    private int numCopies;

    /**
     * Whether to skip printer status check before each print job.
     */
    private boolean skipStatusCheck;

    /**
     * Defines the printing quality
     */
    private PrintQuality printQuality;

    /**
     * Paper size
     */
    private PaperSize paperSize;

    /**
     * A folder path to a folder where the SDK handler can create temporary files
     */
    private String workPath;

    /**
     * Constructor
     * @param printerModel printer model
     */
    public MWPrintSettings(PrinterModel printerModel) {
        // printerModel has to be assigned before setDefaultPrintSettings runs, because the default
        // paper size depends on the model.
        this.printerModel = printerModel;
        setDefaultPrintSettings();
    }


    /**
     * Returns the printer model of the MWPrintSettings
     * @return printerModel
     */
    @Override
    public PrinterModel getPrinterModel() {
        return printerModel;
    }
    /**
     * Returns the scale mode of the MWPrintSettings
     * @return scaleMode
     */
    @Override
    public ScaleMode getScaleMode() {
        // Fields are only null if a setter was passed null, and each getter then falls back to the
        // same value setDefaultPrintSettings assigns. So callers never see null for the enum
        // settings.
        if (scaleMode == null) {
            return ScaleMode.FitPageAspect;
        }
        return scaleMode;
    }

    /**
     * Sets the scale mode of the MWPrintSettings. <br>
     * The default is ScaleMode.FitPageAspect.
     * @param scaleMode scale mode
     */
    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Returns the scale value of the MWPrintSettings
     * @return scaleValue
     */
    @Override
    public float getScaleValue() {
        // Has no null fallback because it is a primitive. Values are stored without range checks,
        // here and in the other numeric setters.
        return scaleValue;
    }

    /**
     * Sets the scale value. By setting this ratio, the printed images can be expanded or reduced in the vertical and horizontal directions. <br>
     * The default is 1.
     * @param scaleValue scale mode value
     */
    @Override
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * Returns the print orientation.
     * @return printOrientation
     */
    @Override
    public Orientation getPrintOrientation() {
        if (printOrientation == null) {
            return Orientation.Portrait;
        }
        return printOrientation;
    }

    /**
     * Sets the print orientation. The default is Orientation.Portrait.
     * @param printOrientation print orientation
     */
    @Override
    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    /**
     * Returns print image rotation
     * @return imageRotation
     */
    @Override
    public Rotation getImageRotation() {
        if (imageRotation == null) {
            return Rotation.Rotate0;
        }
        return imageRotation;
    }

    /**
     * Sets the image rotation. The default is Rotation.Rotate0.
     * @param imageRotation rotation
     */
    @Override
    public void setImageRotation(Rotation imageRotation) {
        this.imageRotation = imageRotation;
    }

    /**
     * Returns the halftone method used for converting the original image to monochrome format.
     * @return halftone
     */
    @Override
    public Halftone getHalftone() {
        if (halftone == null) {
            return Halftone.Threshold;
        }
        return halftone;
    }

    /**
     * Sets the halftone method used for converting the original image to monochrome format. <br>
     * The default is Halftone.Threshold.
     * @param halftone halftone
     */
    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    /**
     * Returns the horizontal alignment used when printing vertical images or images smaller than the printing area.
     * @return hAlignment
     */
    @Override
    public HorizontalAlignment getHAlignment() {
        if (hAlignment == null) {
            return HorizontalAlignment.Left;
        }
        return hAlignment;
    }

    /**
     * Sets horizontal alignment used when printing vertical images or images smaller than the printing area. <br>
     * The default is HorizontalAlignment.Left.
     * @param hAlignment horizontal alignment
     */
    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) {
        this.hAlignment = hAlignment;
    }

    /**
     * Returns the vertical alignment used when printing vertical images or images smaller than the printing area.
     * @return vAlignment
     */
    @Override
    public VerticalAlignment getVAlignment() {
        if (vAlignment == null) {
            return VerticalAlignment.Top;
        }
        return vAlignment;
    }

    /**
     * Sets the vertical alignment used when printing vertical images or images smaller than the printing area. <br>
     * The default is VerticalAlignment.Top.
     * @param vAlignment vertical alignment
     */
    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    /**
     * Returns the current compress mode
     * @return compress
     */
    @Override
    public CompressMode getCompress() {
        if (compress == null) {
            return CompressMode.Mode9;
        }
        return compress;
    }

    /**
     * Sets the compress mode. The default is CompressMode.Mode9.
     * @param compress compress mode
     */
    @Override
    public void setCompress(CompressMode compress) {
        this.compress = compress;
    }

    /**
     * Returns the halftone threshold
     * @return halftoneThreshold
     */
    @Override
    public int getHalftoneThreshold() {
        // Returned as stored. The default is 128, and the setter does not check the range.
        return halftoneThreshold;
    }

    /**
     * Sets the halftone threshold. <br>
     * The default is 128.
     * @param halftoneThreshold halftone threshold
     */
    @Override
    public void setHalftoneThreshold(int halftoneThreshold) {
        this.halftoneThreshold = halftoneThreshold;
    }

    /**
     * Returns the number of copies to be printed
     * @return numCopies
     */
    @Override
    public int getNumCopies() {
        // Stored as given, so zero or negative counts are not rejected here.
        return numCopies;
    }

    /**
     * Specifies the number of copies to be printed. The default is 1.
     * @param numCopies number of copies
     */
    @Override
    public void setNumCopies(int numCopies) {
        this.numCopies = numCopies;
    }

    /**
     * Returns whether the printer status check is skipped before printing.
     * @return skipStatusCheck
     */
    @Override
    public boolean isSkipStatusCheck() {
        return skipStatusCheck;
    }

    /**
     * Specifies whether to skip the printer status check before each print job.
     * If you want to skip it, set the value to true. <br>
     * If you do not want to skip it, set the value to false. <br>
     * The default is false.
     * @param skipStatusCheck skip status check
     */
    @Override
    public void setSkipStatusCheck(boolean skipStatusCheck) {
        this.skipStatusCheck = skipStatusCheck;
    }

    /**
     * Returns the print quality
     * @return printQuality
     */
    @Override
    public PrintQuality getPrintQuality() {
        if (printQuality == null) {
            return PrintQuality.Best;
        }
        return printQuality;
    }

    /**
     * Specifies the print resolution.
     * The default is PrintQuality.Best.
     * @param printQuality print quality
     */
    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }


    /**
     * Returns the paper size
     * @return paperSize
     */
    public PaperSize getPaperSize() {
        if (paperSize == null) {
            // The null fallback is always A6, even for the models whose constructor default is A7,
            // so setPaperSize(null) on an MW-140BT, MW-145BT, MW-145MFi or MW-170 reads back as
            // A6.
            return PaperSize.A6;
        }
        return paperSize;
    }

    /**
     * Sets the paper size.
     * The default is PaperSize.A6, or PaperSize.A7 for MW-140BT, MW-145BT, MW-145MFi and MW-170.
     * @param paperSize paper size
     */
    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    /**
     * Returns the work path
     * @return workPath
     */
    public String getWorkPath() {
        // Can be null, since no default is set and the setter accepts any value.
        return workPath;
    }

    /**
     * Sets the work path to a folder where the SDK handler can create temporary files.
     * @param workPath work path
     */
    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    /**
     * Returns a copy of this MWPrintSettings instance that uses the given printer model.
     * All other setting values are copied from this instance.
     *
     * @param printerModel printer model
     * @return copy of MWPrintSettings
     */
    public MWPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // The constructor first applies the defaults for the new model, and then every field is
        // overwritten. So the copy keeps this instance's paper size even when the new model's
        // default would differ.
        MWPrintSettings copyPrintSettings = new MWPrintSettings(printerModel);
        copyPrintSettings.scaleMode = scaleMode;
        copyPrintSettings.scaleValue = scaleValue;
        copyPrintSettings.printOrientation = printOrientation;
        copyPrintSettings.imageRotation = imageRotation;
        copyPrintSettings.halftone = halftone;
        copyPrintSettings.hAlignment = hAlignment;
        copyPrintSettings.vAlignment = vAlignment;
        copyPrintSettings.compress = compress;
        copyPrintSettings.halftoneThreshold = halftoneThreshold;
        copyPrintSettings.numCopies = numCopies;
        copyPrintSettings.skipStatusCheck = skipStatusCheck;
        copyPrintSettings.printQuality = printQuality;
        copyPrintSettings.paperSize = paperSize;
        // workPath is a String reference and the rest are enums or primitives, so this
        // field-by-field copy shares no mutable state with the original.
        copyPrintSettings.workPath = workPath;
        return copyPrintSettings;
    }

    /**
     * Sets MWPrintSettings to default values.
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
        // A6 is the base value, and the model check below overrides it. Keeping this order lets
        // the listed models end up with A7.
        this.paperSize = PaperSize.A6;
        // Set value according to printer model
        if (printerModel == PrinterModel.MW_140BT ||
                printerModel == PrinterModel.MW_145BT ||
                printerModel == PrinterModel.MW_145MFi ||
                printerModel == PrinterModel.MW_170) {
            // Only these four models default to A7. Any other model, including null, keeps A6.
            this.paperSize = PaperSize.A7;
        }
    }
}
