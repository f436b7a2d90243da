package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

/**
 * Settings shared by PJPrintSettings and PTPrintSettings. In both, each enum getter returns a
 * fixed fallback when its field is null: FitPageAspect, Portrait, Rotate0, Threshold, Left, Top,
 * Mode9 and Best. Through this interface, only getPrinterModel can return null. Numeric values
 * have no fallback or range check. Copying is not part of this interface and needs the concrete
 * type. Both implementations are Serializable, and Java serializes these enum constants by name,
 * so renaming a constant breaks reading stored settings.
 */
public interface PrintImageSettings {

    /**
     * Gets the printer model.
     *
     * @return The printer model.
     */
    PrinterModel getPrinterModel();

    /**
     * Gets the scaling mode.
     *
     * @return The scaling mode.
     */
    ScaleMode getScaleMode();

    /**
     * Sets the scaling mode.
     *
     * @param mode The scaling mode.
     */
    void setScaleMode(ScaleMode mode);

    /**
     * Gets the scaling ratio which will be used if ScaleMode::ScaleValue selected.
     *
     * @return The scaling ratio.
     */
    float getScaleValue();

    /**
     * Sets the scaling ratio which will be used if ScaleMode::ScaleValue selected.
     *
     * @param value The scaling ratio.
     */
    void setScaleValue(float value);

    /**
     * Gets the print orientation.
     *
     * @return The print orientation.
     */
    Orientation getPrintOrientation();

    /**
     * Sets the print orientation.
     *
     * @param orientation The print orientation.
     */
    void setPrintOrientation(Orientation orientation);

    /**
     * Gets the image rotation.
     *
     * @return The image rotation.
     */
    Rotation getImageRotation();

    /**
     * Sets the image rotation.
     *
     * @param rotation The image rotation.
     */
    void setImageRotation(Rotation rotation);

    /**
     * Gets the halftone method.
     *
     * @return The halftone method.
     */
    Halftone getHalftone();

    /**
     * Sets the halftone method.
     *
     * @param newHalftone The halftone method.
     */
    void setHalftone(Halftone newHalftone);

    /**
     * Gets the horizontal alignment of page without extended area.
     *
     * @return The horizontal alignment of page without extended area.
     */
    HorizontalAlignment getHAlignment();

    /**
     * Sets the horizontal alignment of page without extended area.
     *
     * @param alignment The horizontal alignment of page without extended area.
     */
    void setHAlignment(HorizontalAlignment alignment);

    /**
     * Gets the vertical alignment of page without extended area.
     *
     * @return The vertical alignment of page without extended area.
     */
    VerticalAlignment getVAlignment();

    /**
     * Sets the vertical alignment of page without extended area.
     *
     * @param alignment The vertical alignment of page without extended area.
     */
    void setVAlignment(VerticalAlignment alignment);

    /**
     * Gets the compression method of data from image bytes to printer.
     *
     * @return The compression method of data from image bytes to printer.
     */
    CompressMode getCompress();

    /**
     * Sets the compression method of data from image bytes to printer.
     *
     * @param mode The compression method of data from image bytes to printer.
     */
    void setCompress(CompressMode mode);

    /**
     * Gets the threshold value for halftone.
     *
     * @return The threshold value for halftone.
     */
    int getHalftoneThreshold();

    /**
     * Sets the threshold value for halftone.
     *
     * @param newHalftoneThreshold The threshold value for halftone.
     */
    void setHalftoneThreshold(int newHalftoneThreshold);

    /**
     * Gets the number of copies to print.
     *
     * @return The number of copies to print.
     */
    int getNumCopies();

    /**
     * Sets the number of copies to print.
     *
     * @param value The number of copies to print.
     */
    void setNumCopies(int value);

    /**
     * Returns if skips printer status checking (if true).
     *
     * @return if skips printer status checking (if true).
     */
    boolean isSkipStatusCheck();

    /**
     * Sets skips printer status checking (if true).
     *
     * @param value skips printer status checking (if true).
     */
    void setSkipStatusCheck(boolean value);

    /**
     * Gets the print quality.
     *
     * @return The print quality.
     */
    PrintQuality getPrintQuality();

    /**
     * Sets the print quality.
     *
     * @param quality The print quality.
     */
    void setPrintQuality(PrintQuality quality);

    /** The scaling mode. */
    enum ScaleMode {
        /** Print with actual size. */
        ActualSize,
        /** Print with page aspect fit. */
        FitPageAspect,
        /** Print with paper aspect fit. */
        FitPaperAspect,
        /** Scale the image in predetermined scale value. */
        ScaleValue,

    }

    /** The print orientation. */
    enum Orientation {
        /** Portrait */
        Portrait,
        /** Landscape */
        Landscape,

    }

    /** The image rotation. */
    enum Rotation {
        /** Rotate 0 */
        Rotate0,
        /** Rotate 90 */
        Rotate90,
        /** Rotate 180 */
        Rotate180,
        /** Rotate 270 */
        Rotate270,

    }

    /** The halftone method. */
    enum Halftone {
        /** Defined threshold halftone. */
        Threshold,
        /** Error diffusion halftone. */
        ErrorDiffusion,
        /** Dither pattern halftone. */
        PatternDither,

    }

    /** The horizontal alignment of page without extended area. */
    enum HorizontalAlignment {
        /**
         * Left is both the constructor default and the null fallback in both implementations.
         */
        Left,
        Center,
        Right,

    }

    /** The vertical alignment of page without extended area. */
    enum VerticalAlignment {
        /**
         * Top is both the constructor default and the null fallback in both implementations.
         */
        Top,
        Center,
        Bottom,

    }

    /** The compression method of data from image bytes to printer. */
    enum CompressMode {
        /** No compression. */
        None,
        /** TIFF compression. */
        Tiff,
        /** Mode9 compression. */
        Mode9,

    }

    /** The print quality. */
    enum PrintQuality {
        /** Print with best quality. */
        Best,
        /** Print with a fast speed. */
        Fast,

    }

    /** The resolution of printing. */
    enum Resolution {
        /** Printing with Low resolution. */
        Low,
        /** Printing with Normal resolution. */
        Normal,
        /** Printing with High resolution. */
        High,

    }

}
