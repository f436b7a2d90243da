/*
 * Holds the print settings for PJ printers as a mutable bean. The constructor stores the printer
 * model and then applies defaults both to the image settings required by PrintSettings and
 * PrintImageSettings and to PJ-only options such as paper size, paper type, feed mode, density,
 * roll case and print speed. Setters replace one field each without validation. copyPrintSettings
 * builds a fresh instance for a given model and copies every other field across. None of these
 * defaults depend on the printer model.
 */
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

/**
 * PJ印刷機能のプリント設定。
 */
public class PJPrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    /**
     * ロールの種類。
     */
    public enum RollCase {
        /**
         * 指定なし.
         */
        None,

        /**
         * 頭反り防止なしのPARC001。
         */
        PARC001_NoAntiCurl,

        /**
         * 頭反り防止ありのPARC001。
         */
        PARC001,
    }

    /**
     * 紙の種類。
     */
    public enum PaperType {
        /**
         * ロール紙。
         */
        Roll,

        /**
         * カット済み用紙。
         */
        CutSheet,
    }

    /**
     * 紙の挿入位置。
     */
    public enum PaperInsertionPosition {
        /**
         * 左側。
         */
        Left,

        /**
         * 中央。
         */
        Center,

        /**
         * 右側。
         */
        Right,
    }

    /**
     * 用紙送り方式。
     */
    public enum FeedMode {
        /**
         * 送りなし.
         */
        NoFeed,

        /**
         * 固定長の送り.
         */
        FixedPage,

        /**
         * カット位置へ.
         */
        EndOfPage,

        /**
         * カット位置へ+サーマル部の先頭位置へバックフィード.
         */
        EndOfPageRetract,
    }

    /**
     * 印刷濃度。
     */
    public enum Density {
        /**
         * 濃度弱い5
         */
        WeakLevel5,

        /**
         * 濃度弱い4
         */
        WeakLevel4,

        /**
         * 濃度弱い3
         */
        WeakLevel3,

        /**
         * 濃度弱い2
         */
        WeakLevel2,

        /**
         * 濃度弱い1
         */
        WeakLevel1,

        /**
         * 濃度中
         */
        Neutral,

        /**
         * 濃度強い1
         */
        StrongLevel1,

        /**
         * 濃度強い2
         */
        StrongLevel2,

        /**
         * 濃度強い3
         */
        StrongLevel3,

        /**
         * 濃度強い4
         */
        StrongLevel4,

        /**
         * 濃度強い5
         */
        StrongLevel5,

        /**
         * printerの設定を利用して印刷する。
         */
        UsePrinterSetting,
    }

    /**
     * 印刷速度。
     */
    public enum PrintSpeed {
        /**
         * 約2.5インチ / 秒
         */
        Speed_2_5inchPerSec,

        /**
         * 約1.9インチ / 秒
         */
        Speed_1_9inchPerSec,

        /**
         * 約1.6インチ / 秒
         */
        Speed_1_6inchPerSec,

        /**
         * 約1.1インチ / 秒
         */
        Speed_1_1inchPerSec,
    }

    /**
     * Assigned only by the constructor, and no setter exists. Moving settings to another model
     * goes through copyPrintSettings, which returns a new instance.
     */
    private PrinterModel printerModel;
    private ScaleMode scaleMode;
    private float scaleValue;
    private Orientation printOrientation;
    private Halftone halftone;
    private HorizontalAlignment hAlignment;
    private VerticalAlignment vAlignment;
    private CompressMode compress;
    private int halftoneThreshold;
    private int numCopies;
    private boolean skipStatusCheck;
    private PrintQuality printQuality;
    /**
     * A PJPaperSize is held rather than an enum, so this one field covers both the standard sizes
     * and a custom size given in dots.
     */
    private PJPaperSize paperSize;
    private PaperType paperType;
    private PaperInsertionPosition paperInsertionPosition;
    private FeedMode feedMode;
    private Density density;
    private RollCase rollCase;
    private PrintSpeed printSpeed;
    private boolean usingCarbonCopyPaper;
    private boolean printDashLine;
    /**
     * setDefaultPrintSettings never assigns this, so it is null until setWorkPath is called.
     */
    private String workPath;

    /**
     * 当クラスのインスタンスを生成する。
     *
     * @param printerModel プリンターモデル。当クラスのインスタンスは不可変です。
     */
    public PJPrintSettings(PrinterModel printerModel) {
        // Stored before the defaults run, though setDefaultPrintSettings here does not read it.
        // The starting values are therefore the same for every model, null included.
        this.printerModel = printerModel;
        setDefaultPrintSettings();
    }

    /**
     * プリンターモデル。、当クラスのインスタンスは不可変です。
     * @return プリンターモデル。
     */
    @Override
    public PrinterModel getPrinterModel() { return printerModel; }

    /**
     * 画像を拡大または縮小するためのモード。 defaultの設定では、FitPageAspectです。
     * @return 画像拡大/縮小モード。
     */
    @Override
    public ScaleMode getScaleMode() { return scaleMode; }

    /**
     * 画像を拡大または縮小するためのモード。
     * @param scaleMode 画像拡大/縮小モード。
     */
    @Override
    public void setScaleMode(ScaleMode scaleMode) { this.scaleMode = scaleMode; }

    /**
     * 画像の拡大または縮小のスケーリング値。
     * @return スケーリング値。
     */
    @Override
    public float getScaleValue() { return scaleValue; }

    /**
     * 画像の拡大または縮小のスケーリング値。、 defaultの設定では、1.0fです。
     *
     * @param scaleValue スケーリング値。
     */
    @Override
    public void setScaleValue(float scaleValue) { this.scaleValue = scaleValue; }

    /**
     * 印刷出力の画像方向。
     * @return 印刷出力の画像方向。
     */
    @Override
    public Orientation getPrintOrientation() { return printOrientation; }

    /**
     * 印刷出力の画像方向。defaultの設定では、Portraitです。
     * @param printOrientation 印刷出力の画像方向。
     */
    @Override
    public void setPrintOrientation(Orientation printOrientation) { this.printOrientation = printOrientation; }

    /**
     * ハーフトーンの設定。
     * @return ハーフトーンの設定。
     */
    @Override
    public Halftone getHalftone() { return halftone; }

    /**
     * ハーフトーンの設定。defaultの設定では、Thresholdです。
     * @param halftone ハーフトーンの設定。
     */
    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    /**
     * 印刷対象の画像に対する出力用紙の左右の配置。defaultの設定では、leftです。
     * @return 印刷対象の画像に対する出力用紙の左右の配置。
     */
    @Override
    public HorizontalAlignment getHAlignment() { return hAlignment; }

    /**
     * 印刷対象の画像に対する出力用紙の左右の配置。defaultの設定では、leftです。
     * @param hAlignment 印刷対象の画像に対する出力用紙の左右の配置。
     */
    @Override
    public void setHAlignment(HorizontalAlignment hAlignment) { this.hAlignment = hAlignment; }

    /**
     * 印刷対象の画像に対する出力用紙の上下の配置。defaultの設定では、topです。
     * @return 印刷対象の画像に対する出力用紙の上下の配置。
     */
    @Override
    public VerticalAlignment getVAlignment() {
        return vAlignment;
    }

    /**
     * 印刷対象の画像に対する出力用紙の上下の配置。defaultの設定では、topです。
     * @param vAlignment 印刷対象の画像に対する出力用紙の上下の配置。
     */
    @Override
    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    /**
     * 画像の圧縮比。defaultの設定では、Mode9.
     * @return 画像の圧縮比。
     */
    @Override
    public CompressMode getCompress() {
        return compress;
    }

    /**
     * 画像の圧縮比。
     * @param compress 画像の圧縮比。
     */
    @Override
    public void setCompress(CompressMode compress) {
        this.compress = compress;
    }

    /**
     * 二色化しきい値。defaultの設定では、128です。
     * @return 二色化しきい値。
     */
    @Override
    public int getHalftoneThreshold() {
        return halftoneThreshold;
    }

    /**
     * 二色化しきい値。
     * @param halftoneThreshold 二色化しきい値。
     */
    @Override
    public void setHalftoneThreshold(int halftoneThreshold) {
        // Any int is stored, with no range check.
        this.halftoneThreshold = halftoneThreshold;
    }

    /**
     * 印刷コピー枚数。defaultの設定では、1;
     * @return 印刷コピー枚数。
     */
    @Override
    public int getNumCopies() {
        return numCopies;
    }

    /**
     * 印刷コピー枚数。
     *
     * @param numCopies 印刷コピー枚数。
     */
    @Override
    public void setNumCopies(int numCopies) {
        // Zero or negative counts are stored as given.
        this.numCopies = numCopies;
    }

    /**
     * 印刷実行指示時に、事前のPrinterStatus確認を行うか否か。 defaultの場合は、事前のPrinterStatus確認を行います。
     * @return 事前のPrinterStatus確認を行うか否か。
     */
    @Override
    public boolean isSkipStatusCheck() {
        return skipStatusCheck;
    }

    /**
     * 印刷実行指示時に、事前のPrinterStatus確認を行うか否か。 defaultの場合は、事前のPrinterStatus確認を行います。
     *
     * @param skipStatusCheck 事前のPrinterStatus確認を行うか否か。
     */
    @Override
    public void setSkipStatusCheck(boolean skipStatusCheck) {
        this.skipStatusCheck = skipStatusCheck;
    }

    /**
     * サーマルプリンターの印刷品質（速度・密度など）。、 defaultの設定では、Bestです。
     * @return サーマルプリンターの印刷品質
     */
    @Override
    public PrintQuality getPrintQuality() {
        return printQuality;
    }

    /**
     * サーマルプリンターの印刷品質（速度・密度など）。、defaultの設定では、Bestです。
     * @param printQuality サーマルプリンターの印刷品質（速度・密度など）。
     */
    @Override
    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }

    /**
     * ペーパーサイズ。
     * @return ペーパーサイズ
     */
    public PJPaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * ペーパーサイズ。、defaultの設定では、PaperSize.A4.
     * @param paperSize ペーパーサイズ。
     */
    public void setPaperSize(PJPaperSize paperSize) {
        // Replaces the whole PJPaperSize object. A null argument is stored as well, since no null
        // check is made.
        this.paperSize = paperSize;
    }

    /**
     * 紙の種類。defaultの設定では、PaperType.Roll.
     * @return 紙の種類
     */
    public PaperType getPaperType() {
        return paperType;
    }

    /**
     * 紙の種類。
     * @param paperType 紙の種類。
     */
    public void setPaperType(PaperType paperType) {
        // Stored apart from paperSize; nothing ties the paper type to the size that was chosen.
        this.paperType = paperType;
    }

    /**
     * 紙の挿入位置。defaultの設定では、PaperInsertionPosition.Left.
     * @return 紙の挿入位置。
     */
    public PaperInsertionPosition getPaperInsertionPosition() {
        return paperInsertionPosition;
    }

    /**
     * 紙の挿入位置。
     * @param paperInsertionPosition 紙の挿入位置。
     */
    public void setPaperInsertionPosition(PaperInsertionPosition paperInsertionPosition) {
        // Stored as given; nothing checks it against paperType or paperSize.
        this.paperInsertionPosition = paperInsertionPosition;
    }

    /**
     * 用紙送り方式。defaultの設定では、FeedMode.NoFeed
     * @return 用紙送り方式。
     */
    public FeedMode getFeedMode() {
        return feedMode;
    }

    /**
     * 用紙送り方式。
     * @param feedMode 用紙送り方式。
     */
    public void setFeedMode(FeedMode feedMode) {
        this.feedMode = feedMode;
    }

    /**
     * 印刷濃度。defaultの設定では、Density.UsePrinterSetting
     * @return 印刷濃度。
     */
    public Density getDensity() {
        return density;
    }

    /**
     * 印刷濃度。
     * @param density 印刷濃度。
     */
    public void setDensity(Density density) {
        // UsePrinterSetting, the default, is separate from the eleven fixed levels. Choosing
        // Neutral therefore sets the middle level rather than deferring to the printer.
        this.density = density;
    }

    /**
     * ロールの種類。defaultの設定では、RollCase.None.
     * @return ロールの種類。
     */
    public RollCase getRollCase() {
        return rollCase;
    }

    /**
     * ロールの種類。
     * @param rollCase ロールの種類。
     */
    public void setRollCase(RollCase rollCase) {
        this.rollCase = rollCase;
    }

    /**
     * 印刷速度。defaultの設定では、PrintSpeed.Speed_2_5inchPerSec.
     * @return 印刷速度。
     */
    public PrintSpeed getPrintSpeed() {
        return printSpeed;
    }

    /**
     * 印刷速度。
     * @param printSpeed 印刷速度。
     */
    public void setPrintSpeed(PrintSpeed printSpeed) {
        // Any of the four speeds, or null, is accepted.
        this.printSpeed = printSpeed;
    }

    /**
     * 複写紙を利用するか否か。defaultの設定では、使用しません。
     * @return 複写紙を利用するか否か。
     */
    public boolean isUsingCarbonCopyPaper() {
        return usingCarbonCopyPaper;
    }

    /**
     * 複写紙を利用するか否か。defaultの設定では、使用しません
     * @param usingCarbonCopyPaper 複写紙を利用するか否か。
     */
    public void setUsingCarbonCopyPaper(boolean usingCarbonCopyPaper) {
        this.usingCarbonCopyPaper = usingCarbonCopyPaper;
    }

    /**
     * 切り取り線を印刷するか否か。defaultの設定では、印刷しません。
     * @return 切り取り線を印刷するか否か。
     */
    public boolean isPrintDashLine() {
        return printDashLine;
    }

    /**
     * 切り取り線を印刷するか否か。defaultの設定では、印刷しません。
     * @param printDashLine 切り取り線を印刷するか否か。
     */
    public void setPrintDashLine(boolean printDashLine) {
        this.printDashLine = printDashLine;
    }

    /**
     * 作業用フォルダのパス。
     * @return 作業用フォルダパス
     */
    public String getWorkPath() {
        return workPath;
    }

    /**
     * 作業用フォルダのパス。
     * @param workPath 作業用フォルダパス
     */
    public void setWorkPath(String workPath) {
        // The path is kept as a String and is not checked for existence.
        this.workPath = workPath;
    }

    /**
     * プリンター設定のコピー。
     * @param printerModel プリンターモデル。
     * @return プリンター設定インスタンス。
     */
    public PJPrintSettings copyPrintSettings(PrinterModel printerModel) {
        // 印刷画像設定（PrintSettings & PrintImageSettings）
        PJPrintSettings copiedPrintSettings = new PJPrintSettings(printerModel);
        // The constructor has already applied defaults for the passed model, and each assignment
        // here overwrites one default with this object's value. The copy ends up matching this
        // instance field for field, apart from printerModel.
        copiedPrintSettings.scaleMode = this.scaleMode;
        copiedPrintSettings.scaleValue = this.scaleValue;
        copiedPrintSettings.printOrientation = this.printOrientation;
        copiedPrintSettings.halftone = this.halftone;
        copiedPrintSettings.hAlignment = this.hAlignment;
        copiedPrintSettings.vAlignment = this.vAlignment;
        copiedPrintSettings.compress = this.compress;
        copiedPrintSettings.halftoneThreshold = this.halftoneThreshold;
        copiedPrintSettings.numCopies = this.numCopies;
        copiedPrintSettings.skipStatusCheck = this.skipStatusCheck;
        copiedPrintSettings.printQuality = this.printQuality;
        // SDK固有設定
        copiedPrintSettings.paperSize = this.paperSize;
        // The paperSize just assigned is the same PJPaperSize object in both instances, not a
        // duplicate. Because neither it nor its PJCustomPaperSize has a setter, the sharing cannot
        // let one instance change the other's size.
        copiedPrintSettings.paperType = this.paperType;
        copiedPrintSettings.paperInsertionPosition = this.paperInsertionPosition;
        copiedPrintSettings.feedMode = this.feedMode;
        copiedPrintSettings.density = this.density;
        copiedPrintSettings.rollCase = this.rollCase;
        copiedPrintSettings.printSpeed = this.printSpeed;
        copiedPrintSettings.usingCarbonCopyPaper = this.usingCarbonCopyPaper;
        // This reads the printDashLine field of this instance, just as the surrounding lines do
        // with an explicit this.
        copiedPrintSettings.printDashLine = printDashLine;
        // SDK共通設定
        copiedPrintSettings.workPath = this.workPath;

        // Any field added to the class must also be copied above, or the copy keeps the
        // constructor default for it.
        return copiedPrintSettings;
    }

    /**
     * Called only from the constructor. It assigns every field except printerModel and workPath
     * and takes no input, so each new instance starts from the same values.
     */
    private void setDefaultPrintSettings() {
        // 印刷画像設定
        scaleMode = ScaleMode.FitPageAspect;
        scaleValue = 1.0f;
        printOrientation = Orientation.Portrait;
        halftone = Halftone.Threshold;
        hAlignment = HorizontalAlignment.Left;
        vAlignment = VerticalAlignment.Top;
        compress = CompressMode.Mode9;
        halftoneThreshold = 128;
        numCopies = 1;
        skipStatusCheck = false;
        printQuality = PrintQuality.Best;
        // SDK固有設定
        paperSize = PJPaperSize.newPaperSize(PJPaperSize.PaperSize.A4);
        paperType = PaperType.Roll;
        paperInsertionPosition = PaperInsertionPosition.Left;
        feedMode = FeedMode.NoFeed;
        // Leaves density to the printer rather than fixing the Neutral level.
        density = Density.UsePrinterSetting;
        rollCase = RollCase.None;
        // The fastest of the four listed speeds, at about 2.5 inches per second.
        printSpeed = PrintSpeed.Speed_2_5inchPerSec;
        usingCarbonCopyPaper = false;
        // Carbon copy paper and the dashed cut line both start off, and only their setters turn
        // them on.
        printDashLine = false;
    }
}
