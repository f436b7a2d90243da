package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * Print settings for thermal transfer/direct thermal printers.
 */
public class TDPrintSettings implements PrintSettings, PrintImageSettings, Serializable
{

/**
 * Density of the print.
 */
public enum Density
{
    /** Weak Level 5 */
    WeakLevel5,
    /** Weak Level 4 */
    WeakLevel4,
    /** Weak Level 3 */
    WeakLevel3,
    /** Weak Level 2 */
    WeakLevel2,
    /** Weak Level 1 */
    WeakLevel1,
    /** Neutral */
    Neutral,
    /** Strong Level 1 */
    StrongLevel1,
    /** Strong Level 2 */
    StrongLevel2,
    /** Strong Level 3 */
    StrongLevel3,
    /** Strong Level 4 */
    StrongLevel4,
    /** Strong Level 5 */

    StrongLevel5,
    /** Use printer setting */
    UsePrinterSetting
}

/** Printer model. */
private PrinterModel printerModel;

/** Library scaling mode of the print. */
private ScaleMode scaleMode;

/** Library scaling value. */
private float scaleValue;

/** Print orientation of the label. */
private Orientation printOrientation;

/** Halftone mode of the print. */
private Halftone halftone;

/** Horizontal alignment of the label. */
private HorizontalAlignment hAlignment;

/** Vertical alignment of the label. */
private VerticalAlignment vAlignment;

/** Compress mode of the label. */
private CompressMode compress;

/** Value used by the threshold halftone. */
private int halftoneThreshold;

/** Number of copies. */
private int numCopies;

/** If it is true, the status check of the printer is skipped. */
private boolean skipStatusCheck;

/** Print quality. */
private PrintQuality printQuality;

/** Custom paper size. */
private CustomPaperSize customPaperSize;

/** Density of the print. */
private Density density;

/** Peel mode. */
private boolean peelLabel;

/** Work path for internal data. */
private String workPath;

/** Automatic cutting. */
private boolean autoCut;

/** Cut at end. */
private boolean cutAtEnd;

/**
 * Create an instance of TDPrintSettings.
 * 
 * @param printerModel Printer model.
 */
public TDPrintSettings(PrinterModel printerModel)
{
    // The model is stored before the defaults are applied, and the defaults never read it, so
    // every model starts from the same values.
    this.printerModel = printerModel;
    // Without this call the enum and object fields would stay null and numCopies would be 0.
    setDefaultPrintSettings();
}

public PrinterModel getPrinterModel()
{
    return printerModel;
}


public ScaleMode getScaleMode()
{
    return scaleMode;
}

public void setScaleMode(ScaleMode scaleMode)
{
    this.scaleMode = scaleMode;
}

public float getScaleValue()
{
    return scaleValue;
}

public void setScaleValue(float scaleValue)
{
    this.scaleValue = scaleValue;
}

public Orientation getPrintOrientation()
{
    return printOrientation;
}

public void setPrintOrientation(Orientation printOrientation)
{
    this.printOrientation = printOrientation;
}

public Halftone getHalftone()
{
    return halftone;
}

public void setHalftone(Halftone halftone)
{
    this.halftone = halftone;
}

public HorizontalAlignment getHAlignment()
{
    return hAlignment;
}

public void setHAlignment(HorizontalAlignment hAlignment)
{
    this.hAlignment = hAlignment;
}

public VerticalAlignment getVAlignment()
{
    return vAlignment;
}

public void setVAlignment(VerticalAlignment vAlignment)
{
    this.vAlignment = vAlignment;
}

public CompressMode getCompress()
{
    return compress;
}

public void setCompress(CompressMode compress)
{
    this.compress = compress;
}

public int getHalftoneThreshold()
{
    return halftoneThreshold;
}

public void setHalftoneThreshold(int halftoneThreshold)
{
    this.halftoneThreshold = halftoneThreshold;
}

public int getNumCopies()
{
    return numCopies;
}

public void setNumCopies(int numCopies)
{
    this.numCopies = numCopies;
}

public boolean isSkipStatusCheck()
{
    return skipStatusCheck;
}

public void setSkipStatusCheck(boolean skipStatusCheck)
{
    this.skipStatusCheck = skipStatusCheck;
}

public PrintQuality getPrintQuality()
{
    return printQuality;
}

public void setPrintQuality(PrintQuality printQuality)
{
    this.printQuality = printQuality;
}

/**
 * Gets a custom paper size.
 * 
 * @return The current custom paper size.
 */
public CustomPaperSize getCustomPaperSize()
{
    return customPaperSize;
}

/**
 * Sets a custom paper size.
 * 
 * @param customPaperSize Custom paper size.
 */
public void setCustomPaperSize(CustomPaperSize customPaperSize)
{
    this.customPaperSize = customPaperSize;
}

/**
 * Gets a Density
 * 
 * @return The density.
 */
public Density getDensity()
{
    return density;
}

/**
 * Sets the density.
 * 
 * @param density Density.
 */
public void setDensity(Density density)
{
    this.density = density;
}

/**
 * Gets whether peel mode is enabled.
 */
public boolean isPeelLabel()
{
    return peelLabel;
}


/**
 * Sets whether peel mode is enabled.
 */
public void setPeelLabel(boolean peelLabel)
{
    this.peelLabel = peelLabel;
}

/**
 * Gets a work path.
 * 
 * @return The current work path.
 */
public String getWorkPath()
{
    return workPath;
}

/**
 * Sets a work path for internal data created while processing.
 * 
 * @param workPath Work path.
 */
public void setWorkPath(String workPath)
{
    this.workPath = workPath;
}


/**
 * Automatic cutting.
 */
public boolean isAutoCut()
{
    return autoCut;
}

/**
 * Automatic cutting.
 */
public void setAutoCut(boolean autoCut)
{
    this.autoCut = autoCut;
}

/**
 * Cut at end.
 */
public boolean isCutAtEnd()
{
    return cutAtEnd;
}

/**
 * Cut at end.
 */
public void setCutAtEnd(boolean cutAtEnd)
{
    this.cutAtEnd = cutAtEnd;
}

/**
 * Copy settings to the specified printer model.
 * 
 * @param printerModel Printer model.
 */
public TDPrintSettings copyPrintSettings(PrinterModel printerModel)
{
    // Builds the copy through the constructor so the new model is set and defaults are applied,
    // then overwrites every field but the model.
    TDPrintSettings printSettings = new TDPrintSettings(printerModel);

    printSettings.scaleMode = scaleMode;
    printSettings.scaleValue = scaleValue;
    printSettings.printOrientation = printOrientation;
    printSettings.halftone = halftone;
    printSettings.hAlignment = hAlignment;
    printSettings.vAlignment = vAlignment;
    printSettings.compress = compress;
    printSettings.halftoneThreshold = halftoneThreshold;
    printSettings.numCopies = numCopies;
    printSettings.skipStatusCheck = skipStatusCheck;
    printSettings.printQuality = printQuality;
    // The custom paper size object is shared, not copied, so both settings refer to the same
    // instance.
    printSettings.customPaperSize = customPaperSize;
    printSettings.density = density;
    printSettings.peelLabel = peelLabel;
    // If a field is added to the class, it must also be copied here, or the copy keeps the default
    // value for it.
    printSettings.workPath = workPath;
    printSettings.autoCut = autoCut;
    printSettings.cutAtEnd = cutAtEnd;

    return printSettings;
}


/**
 * Set default settings.
 */
private void setDefaultPrintSettings() {
    // Defaults set only the fields listed here; workPath stays null and autoCut and cutAtEnd stay
    // false.
    scaleMode = ScaleMode.FitPageAspect;
    scaleValue = 1.0f;

    printOrientation = Orientation.Portrait;
    halftone = Halftone.Threshold;
    hAlignment = HorizontalAlignment.Left;
    vAlignment = VerticalAlignment.Top;
    compress = CompressMode.Mode9;
    // Used only when halftone is Threshold; 128 is the middle of a 0 to 255 range of grey levels.
    halftoneThreshold = 128;
    numCopies = 1;
    skipStatusCheck = false;
    printQuality = PrintQuality.Best;

    // The default is a roll 2.0 inches wide with all four margins at zero.
    customPaperSize = CustomPaperSize.newRollPaperSize(2.0f, new CustomPaperSize.Margins(0f, 0f, 0f, 0f), CustomPaperSize.Unit.Inch);
    // UsePrinterSetting leaves density as set on the printer instead of choosing a level from
    // WeakLevel5 to StrongLevel5.
    density = Density.UsePrinterSetting;
    peelLabel = false;
}

}
