package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>The CustomPaperSize describes attribute values that are necessary for printing with a Custom Paper size.
 * Select the type of custom paper by setting paperKind to one of the following four.<br>
 *
 * 1. Continuous-length paper (no cut) (PaperKind.Roll) <br>
 *
 * - The paper length is not set (0).<br>
 *
 * 2. Die-cut labels (PaperKind.DieCut) <br>
 *
 * - In case of die-cut labels, specify the gap (length of paper that is not printed) between two neighboring labels.<br>
 * - The value should vary according to the size of the label.<br>
 *
 * 3. Die-cut labels (with trimming marks) (PaperKind.MarkRoll) <br>
 *
 * - Sets the distance (MarkVerticalOffset) from the paper cut position to the trimming mark and the length (MarkLength) of the trimming mark.<br>
 *   - MarkLength is the length of the perpendicular line along the black bar. <br>
 *   - MarkVerticalOffset is the distance from the paper trim position to the end point of the perpendicular line. <br>
 *
 * 4. File-specified paper <br>
 *
 * - The custom paper is set using the file in PaperBinFilePath. <br>
 * - In this mode, all parameters except paperKind and paperBinFilePath are left at zero. <br>
 *
 * </p>
 */
public class CustomPaperSize implements Serializable {

    /**
     * This enum defines the unit of the custom paper size. You can switch the unit to "Inch" or "Millimeter".
     */
    public enum Unit {
        Inch,
        Mm
    }

    /**
     * This enum defines the kinds of custom paper to be set.
     */
    public enum PaperKind {
        /**
         * Continuous-length paper
         */
        Roll,

        /**
         * Die-cut labels
         */
        DieCut,

        /**
         * Die-cut labels with trimming mark
         */
        MarkRoll,

        /**
         * File-specified paper
         */
        ByFile
    }

    /**
     * This class defines the margin of the custom paper size.
     */
    public static class Margins implements Serializable {

        /**
         * Margin specification for the top. Assign the margin value in the top of the paper as a positive number.
         */
        public float top;

        /**
         * Margin specification for the left. Assign the margin value in the left of the paper as a positive number.
         */
        public float left;

        /**
         * Specify the margin for the bottom when cutting paper, such as die-cut labels.
         */
        public float bottom;

        /**
         * Margin specification for the right. Assign the margin value in the right of the paper as a positive number.
         */
        public float right;


        /**
         * Constructor
         * @param top CustomPaperSize.Margins.top
         * @param left CustomPaperSize.Margins.left
         * @param bottom CustomPaperSize.Margins.bottom
         * @param right CustomPaperSize.Margins.right
         */
        public Margins(float top, float left, float bottom, float right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        /**
         *
         * @param o Margins object
         * @return true if the two objects are the same otherwise false
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Margins margins = (Margins) o;
            // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from
            // -0.0f, which keeps equals consistent with hashCode's boxed Float hashing.
            return Float.compare(margins.top, top) == 0 && Float.compare(margins.left, left) == 0 && Float.compare(
                    margins.bottom, bottom) == 0 && Float.compare(margins.right, right) == 0;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal Margins always share a
            // hash code.
            return Objects.hash(top, left, bottom, right);
        }
    }

    /**
     * The fields have no setters, so an instance never changes kind or values after a factory
     * builds it; only the Margins object it holds stays mutable through its public fields.
     */
    private PaperKind paperKind;
    private String paperBinFilePath;
    private float width;
    private float length;
    private Margins margins;
    private float gapLength;

    private float markVerticalOffset;
    private float markLength;
    private Unit unit;

    /**
     * Constructor
     * @param paperKind CustomPaperSize.paperKind
     * @param paperBinFilePath CustomPaperSize.paperBinFilePath
     * @param width CustomPaperSize.width
     * @param length CustomPaperSize.length
     * @param margins CustomPaperSize.margins
     * @param gapLength CustomPaperSize.gapLength
     * @param markVerticalOffset CustomPaperSize.markVerticalOffset
     * @param markLength CustomPaperSize.markLength
     * @param unit CustomPaperSize.unit
     */
    private CustomPaperSize(PaperKind paperKind, String paperBinFilePath, float width, float length, Margins margins, float gapLength, float markVerticalOffset, float markLength, Unit unit) {
        this.paperKind = paperKind;
        this.paperBinFilePath = paperBinFilePath;
        this.width = width;
        this.length = length;
        this.margins = margins;
        this.gapLength = gapLength;
        this.markVerticalOffset = markVerticalOffset;
        this.markLength = markLength;
        this.unit = unit;
    }

    /**
     * Generates CustomPaperSize for continuous-length paper (no cut).
     * @param width paper width (The width of the continuous paper in the unit specified in the unit field)
     * @param margins CustomPaperSize.Margins
     * @param unit paper size unit
     * @return CustomPaperSize
     */
    public static CustomPaperSize newRollPaperSize(float width, Margins margins, Unit unit) {
        // Roll paper has no fixed length, so length, gap and mark values are all zero and the path
        // is an empty string rather than null.
        return new CustomPaperSize(PaperKind.Roll, "", width, 0f, margins, 0f, 0f, 0f, unit);
    }

    /**
     * Generates Custom paper size for die-cut labels
     * @param width paper width
     * @param length paper length
     * @param margins CustomPaperSize.Margins
     * @param gapLength Gap length (between two labels)
     * @param unit paper size unit
     * @return CustomPaperSize
     */
    public static CustomPaperSize newDieCutPaperSize(float width, float length, Margins margins, float gapLength, Unit unit) {
        // A die-cut label uses gapLength but not the mark fields, so both mark values are zero.
        return new CustomPaperSize(PaperKind.DieCut, "", width, length, margins, gapLength, 0f, 0f, unit);
    }

    /**
     * Generates Custom paper size for die-cut labels with trimming mark
     * @param width paper width
     * @param length paper length
     * @param margins CustomPaperSize.Margins
     * @param markVertialOffset distance from the paper cut position to the trimming mark
     * @param markLength length of the trimming mark
     * @param unit paper size unit
     * @return CustomPaperSize
     */
    public static CustomPaperSize newMarkRollPaperSize(float width, float length, Margins margins, float markVertialOffset, float markLength, Unit unit) {
        // MarkRoll uses the mark offset and mark length instead of a gap, so gapLength is zero.
        return new CustomPaperSize(PaperKind.MarkRoll, "", width, length, margins, 0f, markVertialOffset, markLength, unit);
    }

    /**
     * Generates Custom paper size for file-specified paper
     * @param paperBinFilePath file path for the paper size file
     * @return CustomPaperSize
     */
    public static CustomPaperSize newFile(String paperBinFilePath) {
        // Every size value is zero and the unit is fixed to Mm, so two ByFile sizes with the same
        // path are equal. Margins are an all-zero object, not null, so getMargins never returns
        // null for this kind.
        return new CustomPaperSize(PaperKind.ByFile, paperBinFilePath, 0f, 0f, new Margins(0f, 0f, 0f, 0f), 0f, 0f, 0f, Unit.Mm);
    }

    /**
     * Returns the constructed custom paper type
     * @return PaperKind
     */
    public PaperKind getPaperKind() {
        return paperKind;
    }

    /**
     * Returns paper bin file path
     * @return String
     */
    public String getPaperBinFilePath() {
        return paperBinFilePath;
    }

    /**
     * Returns paper width
     * @return float
     */
    public float getWidth() {
        return width;
    }

    /**
     * Returns paper length
     * @return float
     */
    public float getLength() {
        return length;
    }

    /**
     * Returns Margins object
     * @return margins
     */
    public Margins getMargins() {
        // Returns the held Margins itself, so changing its public fields changes this paper size
        // and its equals and hashCode results.
        return margins;
    }

    /**
     * Returns gap length
     * @return float
     */
    public float getGapLength() {
        return gapLength;
    }

    /**
     * Returns markVerticalOffset
     * @return float
     */
    public float getMarkVerticalOffset() {
        return markVerticalOffset;
    }

    /**
     * Returns markLength
     * @return float
     */
    public float getMarkLength() {
        return markLength;
    }

    /**
     * Returns paper measurement unit
     * @return Unit
     */
    public Unit getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomPaperSize that = (CustomPaperSize) o;
        // Compares every field, including ones a factory zeroed, so two sizes are equal only when
        // they have the same kind and identical values. The floats use Float.compare for NaN and
        // signed-zero consistency.
        return Float.compare(that.width, width) == 0 && Float.compare(that.length, length) == 0 && Float.compare(
                that.gapLength, gapLength) == 0 && Float.compare(that.markVerticalOffset, markVerticalOffset) == 0 &&
                Float.compare(that.markLength, markLength) == 0 && paperKind == that.paperKind && Objects.equals(
                paperBinFilePath, that.paperBinFilePath) && Objects.equals(margins, that.margins) && unit == that.unit;
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal sizes always hash alike.
        return Objects.hash(paperKind, paperBinFilePath, width, length, margins, gapLength, markVerticalOffset,
                markLength, unit);
    }
}
