package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;
import java.util.Objects;

/**
 * Defines custom paper sizes for a printer job.
 *
 * */
public class PJCustomPaperSize implements Serializable {

    private int widthDots;
    private int lengthDots;

    /**
     * Constructor
     * @param widthDots Custom paper width
     * @param lengthDots Custom paper length
     */
    public PJCustomPaperSize(int widthDots, int lengthDots) {
        // Both values are stored as given, so zero or negative dot counts are not rejected.
        this.widthDots = widthDots;
        this.lengthDots = lengthDots;
    }

    /**
     * @return Custom paper width in dots
     */
    public int getWidthDots() {
        return widthDots;
    }

    /**
     * @return Custom paper length in dots
     */
    public int getLengthDots() {
        return lengthDots;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PJCustomPaperSize that = (PJCustomPaperSize) o;
        // Two sizes are equal only when both dot counts match exactly. Hashing uses the same two
        // fields.
        return widthDots == that.widthDots && lengthDots == that.lengthDots;
    }

    @Override
    public int hashCode() {
        return Objects.hash(widthDots, lengthDots);
    }
}
