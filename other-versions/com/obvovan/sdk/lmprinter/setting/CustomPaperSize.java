package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;

/**
 * サポートする印刷対象の用紙のサイズを指定する際に使用する、カスタマイズ用ペーパーサイズ。
 */
public class CustomPaperSize implements Serializable {
    /**
     * 用紙の種類。
     */
    public enum PaperKind {
        /**
         * ロール紙。
         */
        Roll,

        /**
         * ダイカットラベル紙。
         */
        DieCut,

        /**
         * マークラベル紙。
         */
        MarkRoll,

        /**
         * ファイルによる用紙指定。
         */
        ByFile,
    }

    private PaperKind paperKind;
    /**
     * Empty for Roll, DieCut and MarkRoll; set only by newFile.
     */
    private String paperBinFilePath;

    /**
     * 印字可能な用紙の横幅。
     */
    private float width;

    /**
     * 印字可能な用紙の長さ。
     */
    private float length;

    /**
     * 上下左右の余白を [上, 左, 下, 右] という並びで指定する。余白の単位はunitで指定します。
     */
    private Margins margins;

    /**
     * ダイカットラベル用紙の隙間の長さ。
     */
    private float gapLength;

    /**
     * マークラベル用紙のマーク位置の距離オフセット。
     */
    private float markVerticalOffset;
    /**
     * マークラベル用紙のマークの長さ。
     */
    private float markLength;

    /**
     * マージン／用紙幅／用紙長さ／ラベル隙間／マーク幅／マークオフセットの単位。
     */
    private Unit unit;

    /**
     * 上下左右の余白の長さを格納するクラス。
     */
    public static class Margins implements Serializable {
        /**
         * 上下左右の余白の長さを指定する。
         *
         * @param top    印字可能な用紙の上方向のスペース。
         * @param left   印字可能な用紙の左方向のスペース。
         * @param bottom 印字可能な用紙の下方向のスペース。
         * @param right  印字可能な用紙の右方向のスペース。
         */
        public Margins(float top, float left, float bottom, float right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        /**
         * 印字可能な用紙の上方向のスペース。
         */
        public float top;

        /**
         * 印字可能な用紙の左方向のスペース。
         */
        public float left;

        /**
         * 印字可能な用紙の下方向のスペース。
         */
        public float bottom;

        /**
         * 印字可能な用紙の右方向のスペース。
         */
        public float right;
    }

    /**
     * ロール紙のカスタマイズ。
     *
     * @param width   ロール紙の幅。
     * @param margins マージン上下左右。
     * @param unit    マージンの単位。
     * @return ロール紙のカスタマイズ。
     */
    public static CustomPaperSize newRollPaperSize(float width, Margins margins, Unit unit) {
        // Roll paper has no fixed length, so length, gap and both mark values are fixed at 0; only
        // width, margins and unit come from the caller.
        return new CustomPaperSize(PaperKind.Roll, "", width, 0, margins, 0, 0, 0, unit);
    }

    /**
     * ダイカットラベル紙のカスタマイズ。
     *
     * @param width     ダイカットラベル紙の幅。
     * @param length    ダイカットラベル紙の高さ。
     * @param margins   マージン上下左右。
     * @param gapLength ダイカットラベル紙の隙間の長さ。
     * @param unit      マージンの単位。
     * @return ダイカットラベル紙のカスタマイズ。
     */
    public static CustomPaperSize newDieCutPaperSize(float width, float length, Margins margins, float gapLength, Unit unit) {
        // Die-cut paper carries a gap length but no mark values, which stay 0.
        return new CustomPaperSize(PaperKind.DieCut, "", width, length, margins, gapLength, 0, 0, unit);
    }

    /**
     * マークラベル紙のカスタマイズ。
     *
     * @param width               マークラベル紙の幅。
     * @param length             マークラベル紙の長さ。
     * @param margins             マージン上下左右。
     * @param markVertialOffset マークラベル紙のマーク位置の距離オフセット。
     * @param markLength          マークラベル紙のマークの長さ。
     * @param unit                マージンの単位。
     * @return マークラベル紙のカスタマイズ。
     */
    public static CustomPaperSize newMarkRollPaperSize(float width, float length, Margins margins, float markVertialOffset, float markLength, Unit unit) {
        // Mark-roll paper carries a mark offset and mark length but no gap, which stays 0.
        return new CustomPaperSize(PaperKind.MarkRoll, "", width, length, margins, 0, markVertialOffset, markLength, unit);
    }

    /**
     * 印刷用バイナリーファイルパス指定。
     *
     * @param paperBinFilePath バイナリーファイルパス。
     * @return 印刷用バイナリーファイルパス指定。
     */
    public static CustomPaperSize newFile(String paperBinFilePath) {
        // For a file-based size every dimension is 0, margins are all 0 and the unit is fixed to
        // Mm; only the file path has meaning.
        return new CustomPaperSize(PaperKind.ByFile, paperBinFilePath, 0, 0, new Margins(0, 0, 0, 0),
                0, 0, 0, Unit.Mm);
    }

    /**
     * Private so that each instance comes from one of the four factories and its kind matches
     * which fields are filled. The non-file kinds store an empty path rather than null.
     */
    private CustomPaperSize(PaperKind paperKind, String paperBinFilePath, float width, float length,
                            Margins margins, float gapLength, float markVerticalOffset,
                            float markLength,Unit unit) {
        this.paperKind = paperKind;
        this.paperBinFilePath= paperBinFilePath;
        this.width = width;
        this.length = length;
        // The margins object is stored by reference and its fields are public, so a caller who
        // changes it afterwards also changes this size.
        this.margins = margins;
        this.gapLength = gapLength;
        this.markVerticalOffset = markVerticalOffset;
        this.markLength = markLength;
        this.unit = unit;
    }

    /**
     * 用紙の種類。
     * @return 用紙の種類
     */
    public PaperKind getPaperKind() {
        return paperKind;
    }

    /**
     * 印刷用バイナリーファイルパス。
     * @return 印刷用バイナリーファイルパス
     */
    public String getPaperBinFilePath() {
        return paperBinFilePath;
    }

    /**
     * 印字可能な用紙の横幅。
     * @return ロール紙,ラベル紙の横幅
     */
    public float getWidth() {
        return width;
    }

    /**
     * 印字可能な用紙の長さ。
     * @return 印字可能な用紙の長さ
     */
    public float getLength() {
        return length;
    }

    /**
     * 上下左右の余白を [上, 左, 下, 右] という並びで指定する。
     * @return 上下左右の余白を [上, 左, 下, 右] 余白の単位はunitで指定します。
     */
    public Margins getMargins() {
        return margins;
    }

    /**
     * ダイカットラベル用紙の隙間の長さ。
     * @return ダイカットラベル用紙の隙間の長さ
     */
    public float getGapLength() {
        return gapLength;
    }

    /**
     * マークラベル用紙のマーク位置の距離オフセット。
     * @return マークラベル用紙のマーク位置の距離オフセット
     */
    public float getMarkVerticalOffset() {
        return markVerticalOffset;
    }

    /**
     * マークラベル用紙のマークの長さ。
     * @return マークラベル用紙のマークの長さ
     */
    public float getMarkLength() {
        return markLength;
    }

    /**
     * マージン／用紙幅／用紙長さ／ラベル隙間／マーク幅／マークオフセットの単位。
     * @return マージン／用紙幅／用紙長さ／ラベル隙間／マーク幅／マークオフセットの単位
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * マージン／用紙幅／用紙長さ／ラベル隙間／マーク幅／マークオフセットの単位。
     */
    public enum Unit {
        Inch,
        Mm
    }
}
