/*
 * Declares the image-related print options that the PT, QL and RJ settings classes share, as
 * paired getters and setters, together with the enums those options take. The printer model has
 * only a getter, so implementations fix it when the object is created.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public interface PrintImageSettings {

    PrinterModel getPrinterModel();

    ScaleMode getScaleMode();
    void setScaleMode(ScaleMode scaleMode);

    float getScaleValue();
    void setScaleValue(float scaleValue);

    Orientation getPrintOrientation();
    void setPrintOrientation(Orientation orientation);

    Halftone getHalftone();
    void setHalftone(Halftone halftone);

    HorizontalAlignment getHAlignment();
    void setHAlignment(HorizontalAlignment hAlignment);

    VerticalAlignment getVAlignment();
    void setVAlignment(VerticalAlignment vAlignment);

    CompressMode getCompress();
    void setCompress(CompressMode compress);

    int getHalftoneThreshold();
    void setHalftoneThreshold(int halftoneThreshold);

    int getNumCopies();
    void setNumCopies(int numCopies);

    boolean isSkipStatusCheck();
    void setSkipStatusCheck(boolean skipStatusCheck);

    PrintQuality getPrintQuality();
    void setPrintQuality(PrintQuality printQuality);

    /**
     * Enums nested in an interface are implicitly public and static, so the implementing classes
     * name them without qualification.
     */
    enum CompressMode {
        None,
        Tiff,
        Mode9,
    }

    enum Halftone {
        Threshold,
        ErrorDiffusion,
        PatternDither,
    }

    enum HorizontalAlignment {
        Left,
        Center,
        Right,
    }

    enum VerticalAlignment {
        Top,
        Center,
        Bottom,
    }

    enum Orientation {
        Portrait,
        Landscape,
    }

    enum PrintQuality {
        Best,
        Fast,
    }
    /**
     * No method in this interface uses Resolution. The PT and QL settings classes each hold it as
     * their own field.
     */
    enum Resolution {
        Low,
        Normal,
        High
    }

    enum ScaleMode {
        ActualSize,
        FitPageAspect,
        FitPaperAspect,
        ScaleValue,
    }
}
