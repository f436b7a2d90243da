package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class defines paper size for a PJ printer job.
 *
 */
public class PJPaperSize implements Serializable {

    /**
     * This enum defines the paper size.
     */
    public enum PaperSize {
        /**
         * A4 paper size
         */
        A4,
        /**
         * Legal paper size
         */
        Legal,
        /**
         * Letter paper size
         */
        Letter,
        /**
         * A5 paper size
         */
        A5,
        /**
         * A5 landscape paper size
         */
        A5_Landscape,
        /**
         * Custom paper size
         */
        Custom
    }

    private PaperSize paperSize;
    private PJCustomPaperSize customPaperSize;

    /**
     * Constructor
     * @param paperSize paper size
     * @param customPaperSize Custom paper size
     */
    private PJPaperSize(PaperSize paperSize, PJCustomPaperSize customPaperSize) {
        // Private so that a custom size is only set through newCustomPaper, and a standard size
        // always has a null custom size.
        this.paperSize = paperSize;
        this.customPaperSize = customPaperSize;
    }

    /**
     * Creates new paper size
     * @param paperSize paper size
     * @return PJPaperSize
     */
    public static PJPaperSize newPaperSize(PaperSize paperSize) {
        // A null custom size marks a standard size. Passing PaperSize.Custom here gives a Custom
        // kind with no dimensions.
        PJPaperSize pjPrintSettingsPaperSize = new PJPaperSize(paperSize, null);
        return pjPrintSettingsPaperSize;
    }

    /**
     * Creates new custom paper size
     * @param customPaperSize custom paper size
     * @return PJPaperSize
     */
    public static PJPaperSize newCustomPaper(PJCustomPaperSize customPaperSize) {
        // The kind is always Custom here. A null customPaperSize is stored as given.
        PJPaperSize pjPrintSettingsCustomPaperSize = new PJPaperSize(PaperSize.Custom, customPaperSize);
        return pjPrintSettingsCustomPaperSize;
    }

    /**
     * @return Paper size
     */
    public PaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * @return Custom paper size
     */
    public PJCustomPaperSize getCustomPaperSize() {
        // Returns null for any instance built through newPaperSize.
        return customPaperSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PJPaperSize that = (PJPaperSize) o;
        // Objects.equals lets two standard sizes, whose custom size is null, compare equal by kind
        // alone.
        return paperSize == that.paperSize && Objects.equals(customPaperSize, that.customPaperSize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paperSize, customPaperSize);
    }
}
